/*
 * Gson model of one v2 stage entry: a division saying whether it is the current or the next term's
 * stage, and a stage code mapped from its three-digit string to StageCode.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.google.gson.annotations.SerializedName;

/**
 * A stage of the member in the point info (v2) response.
 */
public class CommonStageInfo {
    @SerializedName("stage_division")
    private StageInfoDivision stageDivision;
    @SerializedName("stage_code")
    private StageCode stageCode;

    public StageInfoDivision getStageDivision() {
        return stageDivision;
    }

    public StageCode getStageCode() {
        return stageCode;
    }

    public enum StageInfoDivision {
        @SerializedName("01")
        CURRENT_TERM,
        @SerializedName("02")
        NEXT_TERM
    }

    public enum StageCode {
        @SerializedName("001")
        FIRST("001"),
        @SerializedName("002")
        SECOND("002"),
        @SerializedName("003")
        THIRD("003"),
        @SerializedName("004")
        FORTH("004"),
        @SerializedName("005")
        PLATINUM("005");

        private final String code;

        StageCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
