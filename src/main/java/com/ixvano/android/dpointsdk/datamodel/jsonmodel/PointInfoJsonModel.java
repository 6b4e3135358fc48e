/*
 * Gson model of the point info (v2) response: "common" and "point_info" parsed into PointInfoUnit,
 * whose isInvalid checks that a club number came back. A missing key leaves its field null.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.PointInfoUnit;

/**
 * Response of the point info (v2) API.
 */
public class PointInfoJsonModel {
    @SerializedName("common")
    private Common common;
    @SerializedName("point_info")
    private PointInfoUnit pointInfo;

    public Common getCommon() {
        return common;
    }

    public PointInfoUnit getPointInfo() {
        return pointInfo;
    }
}
