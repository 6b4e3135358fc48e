/*
 * Gson model of the legacy stage block: the current stage code and the member division, kept as
 * raw strings rather than mapped to enums as CommonStageInfo does.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import com.google.gson.annotations.SerializedName;

/**
 * Stage of the member in the legacy point info.
 */
public class StageInfoLegacy {
    @SerializedName("current_dstage_code")
    private String currentDStageCode;
    @SerializedName("member_division")
    private String memberDivision;

    public String getCurrentDStageCode() {
        return currentDStageCode;
    }

    public String getMemberDivision() {
        return memberDivision;
    }
}
