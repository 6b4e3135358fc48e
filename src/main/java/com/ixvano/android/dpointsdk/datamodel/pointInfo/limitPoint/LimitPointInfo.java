package com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint;

import com.google.gson.annotations.SerializedName;

/**
 * The point limit part of the set point limit response.
 */
public class LimitPointInfo {
    @SerializedName("limit_avail_point_info")
    private LimitAvailPointInfo limitAvailPointInfo;

    public LimitAvailPointInfo getLimitAvailPointInfo() {
        return limitAvailPointInfo;
    }

    /**
     * Only the nested object is checked; its fields may still be null.
     */
    public boolean isInvalid() {
        return limitAvailPointInfo == null;
    }
}
