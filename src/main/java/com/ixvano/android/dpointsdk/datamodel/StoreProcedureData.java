package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * A procedure-complete condition of the store config: a page and the text that marks it done.
 */
public class StoreProcedureData {
    @SerializedName("target_url")
    private String storeProcedureTargetUrl;
    @SerializedName("tag")
    private String storeProcedureTag;
    @SerializedName("string")
    private String storeProcedureString;

    public String getStoreProcedureTargetUrl() {
        return storeProcedureTargetUrl;
    }

    public String getStoreProcedureTag() {
        return storeProcedureTag;
    }

    public String getStoreProcedureString() {
        return storeProcedureString;
    }

    /**
     * All three are required; empty strings still pass.
     */
    public boolean isValid() {
        return storeProcedureTargetUrl != null && storeProcedureTag != null && storeProcedureString != null;
    }
}
