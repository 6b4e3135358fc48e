package com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.constants.SwitchState;
import com.ixvano.android.dpointsdk.constants.UsageFlag;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.GeneralResponseInfoParser;
import java.util.Date;

/**
 * The state of the point limit: usage, limit, and the temporary release.
 */
public class LimitAvailPointInfo {
    @SerializedName("limit_avail_point_state")
    private String limitAvailPointState;
    /**
     * Integer rather than int, so a missing key stays null instead of becoming zero.
     */
    @SerializedName("limit_avail_point")
    private Integer limitAvailPoint;
    @SerializedName("rem_limit_avail_state")
    private String remLimitAvailState;
    @SerializedName("rem_limit_start_time")
    private String remLimitStartTime;
    @SerializedName("rem_limit_ext_time")
    private Integer remLimitExtTime;

    /**
     * The raw string is stored and converted on each call, so reading the JSON never depends on
     * UsageFlag.
     */
    public UsageFlag getLimitAvailPointState() {
        return UsageFlag.fromValue(limitAvailPointState);
    }

    public Integer getLimitAvailPoint() {
        return limitAvailPoint;
    }

    public SwitchState getRemLimitAvailState() {
        return SwitchState.fromValue(remLimitAvailState);
    }

    /**
     * The start of the temporary release ("yyyy-MM-dd HH:mm:ss"), or null.
     */
    public Date getRemLimitStartTime() {
        // Same format and null rules as the v2 named value, since both go through parseDate.
        return GeneralResponseInfoParser.parseDate(remLimitStartTime);
    }

    /**
     * The length of the temporary release in seconds.
     */
    public Integer getRemLimitExtTime() {
        return remLimitExtTime;
    }
}
