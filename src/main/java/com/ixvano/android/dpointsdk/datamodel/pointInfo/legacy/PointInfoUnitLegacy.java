/*
 * Gson model of the legacy point info: a stage block, the point totals with two lists of untyped
 * entries, the user's point figures and a display flag. All amounts stay strings as sent, and any
 * missing key leaves its field null.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Point info of the legacy (v1) API.
 */
public class PointInfoUnitLegacy {
    @SerializedName("stage_info")
    private StageInfoLegacy stageInfo;
    @SerializedName("d_point_info")
    private DPointInfo dPointInfo;
    @SerializedName("user_point_info")
    private UserPointInfo userPointInfo;
    @SerializedName("user_info_display_flg")
    private String userInfoDisplayFlg;

    public StageInfoLegacy getStageInfo() {
        return stageInfo;
    }

    public DPointInfo getDPointInfo() {
        return dPointInfo;
    }

    public UserPointInfo getUserPointInfo() {
        return userPointInfo;
    }

    public String getUserInfoDisplayFlg() {
        return userInfoDisplayFlg;
    }
    /**
     * Shares its name with PointInfoUnit.DPointInfo but is a separate type read with the legacy
     * keys.
     */
    public static class DPointInfo {
        @SerializedName("d_point_club_no")
        private String dPointClubNo;
        @SerializedName("avail_d_point")
        private String availDPoint;
        @SerializedName("total_lmt_d_point")
        private String totalLmtDPoint;
        /**
         * Declared as List<Object>, so Gson builds each element from its JSON shape: objects
         * become LinkedTreeMap, numbers become Double. Callers must cast each element.
         */
        @SerializedName("invalid_dpoint_list")
        private List<Object> invalidDpointList;
        @SerializedName("limited_dpoint_list")
        private List<Object> limitedDpointList;

        public String getDPointClubNo() {
            return dPointClubNo;
        }

        public String getAvailDPoint() {
            return availDPoint;
        }

        public String getTotalLmtDPoint() {
            return totalLmtDPoint;
        }

        public List<Object> getInvalidDpointList() {
            return invalidDpointList;
        }

        public List<Object> getLimitedDpointList() {
            return limitedDpointList;
        }
    }

    /**
     * Holds the user's available and invalid points and the point period, all as unparsed text
     * with no number or date conversion done here.
     */
    public static class UserPointInfo {
        @SerializedName("avail_point")
        private String availPoint;
        @SerializedName("invalid_point")
        private String invalidPoint;
        @SerializedName("point_period")
        private String pointPeriod;

        public String getAvailPoint() {
            return availPoint;
        }

        public String getInvalidPoint() {
            return invalidPoint;
        }

        public String getPointPeriod() {
            return pointPeriod;
        }
    }

}
