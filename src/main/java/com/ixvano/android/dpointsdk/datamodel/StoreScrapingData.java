package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * A scraping condition of the store config: a page and the CSS applied to it.
 */
public class StoreScrapingData {
    /**
     * Gson fills both from the store config; either field is null when its key is missing from
     * that entry.
     */
    @SerializedName("target_url")
    private String scrapingTargetUrl;
    @SerializedName("apply_css")
    private String scrapingApplyCss;

    public String getScrapingTargetUrl() {
        return scrapingTargetUrl;
    }

    public String getScrapingApplyCss() {
        return scrapingApplyCss;
    }
}
