/*
 * Gson model of one entry in the v2 point list. The division tells whether the entry's total
 * counts as normal or limited points, and the total stays the string that was sent.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The points of one division in the point info (v2) response.
 */
public class CommonDPointInfo {
    @SerializedName("d_point_division")
    private DPointInfoDivision dPointDivision;
    @SerializedName("total_value_d_point")
    private String totalValueDPoint;
    @SerializedName("invalid_d_point_info_list")
    private List<Object> invalidDPointInfoList;

    public DPointInfoDivision getDPointDivision() {
        return dPointDivision;
    }

    public String getTotalValueDPoint() {
        return totalValueDPoint;
    }

    public List<Object> getInvalidDPointInfoList() {
        return invalidDPointInfoList;
    }

    /**
     * Gson matches the JSON strings "01" and "02" to these constants. Any other value leaves
     * dPointDivision null rather than failing the parse.
     */
    public enum DPointInfoDivision {
        @SerializedName("01")
        NORMAL,
        @SerializedName("02")
        LIMITED
    }
}
