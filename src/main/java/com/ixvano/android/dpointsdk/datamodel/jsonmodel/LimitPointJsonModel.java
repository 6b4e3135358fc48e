/*
 * Gson model of the set point limit response. A null limitPointInfo means the key was missing, and
 * LimitPointInfo.isInvalid means the inner limit block was missing, so callers must handle these
 * as two separate cases.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitPointInfo;

/**
 * Response of the set point limit API.
 */
public class LimitPointJsonModel {
    @SerializedName("common")
    private Common common;
    @SerializedName("limit_point_info")
    private LimitPointInfo limitPointInfo;

    public Common getCommon() {
        return common;
    }

    public LimitPointInfo getLimitPointInfo() {
        return limitPointInfo;
    }
}
