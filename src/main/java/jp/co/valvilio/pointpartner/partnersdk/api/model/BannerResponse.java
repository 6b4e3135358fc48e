package jp.co.valvilio.pointpartner.partnersdk.api.model;

import java.util.List;

/**
 * Banner file: the ad banners to show.
 */
public final class BannerResponse {
    /**
     * Set by Gson through reflection; stays null when the response has no banners field.
     */
    private List<AdBannerEntry> banners;

    public List<AdBannerEntry> getBanners() {
        return banners;
    }
}
