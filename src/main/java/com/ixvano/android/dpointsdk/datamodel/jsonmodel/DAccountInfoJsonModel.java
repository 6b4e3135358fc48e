/*
 * Gson model of the account response: the shared "common" block and a "data" block whose only
 * value is a masked ID string. Gson sets the fields, and nothing in this file changes them after
 * parsing.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.Common;

/**
 * Response of the d account API.
 */
public class DAccountInfoJsonModel {
    @SerializedName("common")
    private Common common;
    @SerializedName("data")
    private Data data;

    public Common getCommon() {
        return common;
    }

    public Data getData() {
        return data;
    }
    public static class Data {
        @SerializedName("masked_docomo_id")
        private String maskedDocomoId;

        public String getMaskedDocomoId() {
            return maskedDocomoId;
        }
    }

}
