/*
 * Card design entry mapped by Gson from the store config, with every value kept as its JSON
 * string; CardDesignPreferenceData builds on it through the copy constructor.
 */
package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * A card design of the store config.
 */
public class BaseCardDesignData {
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("order")
    private String order;
    @SerializedName("last_modified_date")
    private String lastModifiedDate;
    @SerializedName("title")
    private String title;
    @SerializedName("is_available")
    private String available;

    public BaseCardDesignData() {
    }

    /**
     * Copies all six fields, so a stored design starts from the downloaded values.
     */
    protected BaseCardDesignData(BaseCardDesignData data) {
        id = data.id;
        url = data.url;
        order = data.order;
        lastModifiedDate = data.lastModifiedDate;
        title = data.title;
        available = data.available;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getOrder() {
        return order;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAvailable() {
        // Only the exact string "true" counts; null, "TRUE" or "1" give false.
        return "true".equals(available);
    }
}
