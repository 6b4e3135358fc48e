/*
 * Gson model of the v2 point info: the club number, total and per-division points, stages, and a
 * key/value list that GeneralResponseInfoParser reads for the limit settings. The user info flag
 * stays a raw string.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Point info of the point info (v2) API.
 */
public class PointInfoUnit {
    @SerializedName("d_point_club_info")
    private DPointClubInfo dPointClubInfo;
    @SerializedName("d_point_info")
    private DPointInfo dPointInfo;
    @SerializedName("stage_info")
    private StageInfo stageInfo;
    @SerializedName("general_response_info")
    private List<GeneralResponseInfo> generalResponseInfo;
    @SerializedName("user_info_display_flag")
    private String userInfoDisplayFlag;

    public DPointClubInfo getDPointClubInfo() {
        return dPointClubInfo;
    }

    public DPointInfo getDPointInfo() {
        return dPointInfo;
    }

    public StageInfo getStageInfo() {
        return stageInfo;
    }

    public List<GeneralResponseInfo> getGeneralResponseInfo() {
        return generalResponseInfo;
    }

    public String getUserInfoDisplayFlag() {
        return userInfoDisplayFlag;
    }

    /**
     * True when the club block is missing or its number is null or empty, so "d_point_club_no": ""
     * counts as invalid. No other block is checked, so a valid unit may still have a null
     * dPointInfo or stageInfo.
     */
    public boolean isInvalid() {
        return dPointClubInfo == null || TextUtils.isEmpty(dPointClubInfo.getDPointClubNo());
    }

    public static class DPointClubInfo {
        @SerializedName("d_point_club_no")
        private String dPointClubNo;

        public String getDPointClubNo() {
            return dPointClubNo;
        }
    }

    /**
     * The total and the per-division totals stay strings, and no numeric parsing happens here. The
     * list holds one CommonDPointInfo per division and may be null.
     */
    public static class DPointInfo {
        @SerializedName("total_d_point")
        private String totalDPoint;
        @SerializedName("common_d_point_info")
        private List<CommonDPointInfo> commonDPointInfoList;

        public String getTotalDPoint() {
            return totalDPoint;
        }

        public List<CommonDPointInfo> getCommonDPointInfoList() {
            return commonDPointInfoList;
        }
    }

    /**
     * Wraps the stage list, which may hold current-term and next-term entries. Nothing here
     * enforces their order or that each appears only once.
     */
    public static class StageInfo {
        @SerializedName("common_stage_info")
        private List<CommonStageInfo> commonStageInfoList;

        public List<CommonStageInfo> getCommonStageInfoList() {
            return commonStageInfoList;
        }
    }

}
