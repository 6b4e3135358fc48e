package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.google.gson.annotations.SerializedName;

/**
 * A named value of the point info (v2) response.
 */
public class GeneralResponseInfo {
    /**
     * An entry with a null key never matches a lookup in GeneralResponseInfoParser.
     */
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
