/*
 * Names stage levels by three-digit codes, with EXCLUDED for the empty code and for anything
 * unknown.
 */
package com.ixvano.android.dpointsdk.model;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.CommonStageInfo;

public enum StageLevel
{
    EXCLUDED(""),/*対象外*/
    FIRST("001"),
    SECOND("002"),
    THIRD("003"),
    FORTH("004"),
    PLATINUM("005");

    private final String code;

    StageLevel(String code)
    {
        // Turns a null code into an empty one, so getCode never returns null.
        if (null == code) code = "";
        this.code = code;
    }

    public static StageLevel fromStageCode(CommonStageInfo.StageCode code)
    {
        return fromCode(code.getCode());
    }

    /**
     * Scans linearly with the null-safe TextUtils.equals: "003" gives THIRD, while null, "" or an
     * unknown code such as "009" gives EXCLUDED.
     */
    public static StageLevel fromCode(String code)
    {
        for (StageLevel l : values())
        {
            if (TextUtils.equals(code, l.code))
            {
                return l;
            }
        }
        return EXCLUDED;
    }

    public String getCode()
    {
        return code;
    }
}
