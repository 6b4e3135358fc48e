/*
 * Reads point limit settings from the v2 response's key/value list. Each getter looks up one key
 * with find and parses the raw string into a Date, an Integer, a UsageFlag or a SwitchState. A
 * missing key, a null list or an unparsable date or number gives null instead of an exception.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.constants.SwitchState;
import com.ixvano.android.dpointsdk.constants.UsageFlag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads the point limit values out of the named values of the point info (v2) response.
 */
public class GeneralResponseInfoParser {

    private final List<GeneralResponseInfo> infoList;

    public GeneralResponseInfoParser(List<GeneralResponseInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text is empty or does not parse.
     */
    public static Date parseDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Builds a new format on each call, so no SimpleDateFormat, which is not thread-safe,
            // is shared. It reads in the default time zone and parses from the start of the text,
            // so trailing text after the seconds is ignored.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Scans the list in order, skips null entries, and returns the value of the first matching
     * key, so later duplicates are ignored.
     */
    private String find(String key) {
        if (infoList != null) {
            for (GeneralResponseInfo info : infoList) {
                if (info != null && TextUtils.equals(key, info.getKey())) {
                    return info.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Integer.valueOf throws NumberFormatException for text such as "" or "1.5", and the catch
     * turns that into null. For example, "300" gives 300.
     */
    private Integer findInt(String key) {
        try {
            String value = find(key);
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Date getLimitSettingTmpReleaseStartTime() {
        return parseDate(find("limit_setting_tmp_release_start_time"));
    }

    public Integer getLimitSettingTmpReleaseDuration() {
        return findInt("limit_setting_tmp_release_duration");
    }

    public UsageFlag getLimitPointStatus() {
        return UsageFlag.fromValue(find("limit_point_status"));
    }

    public Integer getLimitPointValue() {
        return findInt("limit_point_value");
    }

    public SwitchState getLimitSettingTmpReleaseStatus() {
        return SwitchState.fromValue(find("limit_setting_tmp_release_status"));
    }
}
