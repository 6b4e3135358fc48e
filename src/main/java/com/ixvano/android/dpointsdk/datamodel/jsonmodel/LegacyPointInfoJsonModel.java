/*
 * Gson model of the legacy point info response: the "common" block and a "point_info" object
 * parsed into PointInfoUnitLegacy. Either field is null when its key is missing.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.PointInfoUnitLegacy;

/**
 * Response of the legacy (v1) point info API.
 */
public class LegacyPointInfoJsonModel {
    @SerializedName("common")
    private Common common;
    @SerializedName("point_info")
    private PointInfoUnitLegacy pointInfo;

    public Common getCommon() {
        return common;
    }

    public PointInfoUnitLegacy getPointInfo() {
        return pointInfo;
    }
}
