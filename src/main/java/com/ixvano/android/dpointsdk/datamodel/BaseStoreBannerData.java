/*
 * Campaign banner mapped by Gson from the store config, with read-only getters. The dates and the
 * erasable flag stay strings, and the banner type is only exposed through a text check.
 */
package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A campaign banner of the store config.
 */
public class BaseStoreBannerData {
    @SerializedName("banner_id")
    private String bannerId;
    @SerializedName("banner_type")
    private String bannerType;
    @SerializedName("banner_text")
    private String bannerText;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("banner_url")
    private String bannerUrl;
    @SerializedName("banner_start_date")
    private String bannerStartDate;
    @SerializedName("banner_end_date")
    private String bannerEndDate;
    /**
     * isValid treats a missing target list as invalid but accepts an empty one.
     */
    @SerializedName("banner_target")
    private List<String> bannerTarget;
    @SerializedName("banner_is_erasable")
    private String bannerIsErasable;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerStartDate() {
        return bannerStartDate;
    }

    public String getBannerEndDate() {
        return bannerEndDate;
    }

    public List<String> getBannerTarget() {
        return bannerTarget;
    }

    public String getBannerIsErasable() {
        return bannerIsErasable;
    }

    public boolean isValid() {
        // Requires only the ID, the start date and the target list; the end date, text, image and
        // URL may still be null.
        return bannerId != null && bannerStartDate != null && bannerTarget != null;
    }

    public boolean isBannerTypeText() {
        // Exact match on "text"; any other value, including null, is not text.
        return "text".equals(bannerType);
    }
}
