/*
 * Builds the list of promotional banners for a store screen. The constructor reads stored banner
 * preference data from the card provider and converts it through a Gson round trip into
 * StoreBannerData. It keeps only entries that target "android", fall inside their date window and
 * are not deleted. getBanners then appends a card design banner when DesignBanners reports one and
 * shuffles the list. For non-registered users it also puts a registration guide first unless one
 * is already held. getBanners adds to the held list in place instead of building a new one.
 */
package com.ixvano.android.dpointsdk.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.BannerType;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.datamodel.StoreBannerData;
import com.ixvano.android.dpointsdk.datamodel.StoreBannerPreferenceData;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Controller for Store banner data
 */
public class StoreBannerManager {

    private static final String TAG = "c";

    /**
     * Holds the campaigns that passed addValidCampaigns; getBanners adds to, reorders and returns
     * this same list.
     */
    private final List<StoreBannerData> banners;

    /**
     * Initializes class variables
     */
    public StoreBannerManager() {
        banners = new ArrayList<>();
        List<StoreBannerPreferenceData> getBannerData = SdkCore.getInstance().newCardProvider().getBannerList();
        List<StoreBannerData> data = convertToBanners(getBannerData);
        // Null comes back when Gson throws, and also when the provider returns null, because Gson
        // writes that as the JSON text null and reads it back as null; banners then stays empty.
        if (data != null) {
            addValidCampaigns(data);
        }
    }

    /**
     * Adds the campaign data that targets Android, is within its period and is not deleted.
     */
    private void addValidCampaigns(List<StoreBannerData> data) {
        DpointLog.logDebug(TAG, ".checkCampaignData: list size : " + data.size());
        if (data.size() == 0) {
            // "data" is empty, which means no valid campaign data is available
            DpointLog.logDebug(TAG, ".checkCampaignData: list is empty");
        } else {
            for (StoreBannerData campaignData : data) {
                // Checks run left to right and stop at the first failure, so the date is parsed
                // only for entries targeting android.
                if (hasAndroidTarget(campaignData) && isWithinPeriod(campaignData) && !campaignData.isDeleted()) {
                    // The validation of the several fields should result to TRUE.
                    DpointLog.logDebug(TAG, ".checkCampaignData: add");
                    banners.add(campaignData);
                } else {
                    DpointLog.logDebug(TAG, ".checkCampaignData: ng data");
                }
            }

        }
    }

    /**
     * Checks if current time is within the campaign period range.
     *
     * @param campaignData campaign data
     * @return TRUE when current time is within the campaign period range, FALSE otherwise or when the start date is invalid
     */
    private boolean isWithinPeriod(StoreBannerData campaignData) {
        // A missing start date rejects the campaign outright, while a missing end date leaves it
        // open-ended.
        if (TextUtils.isEmpty(campaignData.getBannerStartDate())) {
            DpointLog.logWarn(TAG, "date is null");
            return false;
        }

        // Both bounds use the pattern yyyy-MM-dd HH:mm, read in the device's default time zone.
        SimpleDateFormat bannerDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
        Date startDate, endDate;

        try {
            startDate = bannerDateFormat.parse(campaignData.getBannerStartDate());
        } catch (ParseException e) {
            DpointLog.logWarn(TAG, "date format is invalid : " + e);
            return false;
        }

        if (startDate == null) {
            DpointLog.logWarn(TAG, "date format is invalid : ");
            return false;
        }

        try {
            if (TextUtils.isEmpty(campaignData.getBannerEndDate())) {
                // An empty or invalid end date means the campaign has no end.
                endDate = null;
            } else {
                endDate = bannerDateFormat.parse(campaignData.getBannerEndDate());
            }
        } catch (ParseException e) {
            DpointLog.logWarn(TAG, "date format is invalid : " + e);
            endDate = null;
        }

        // Both bounds are inclusive. For example, a campaign that started an hour ago with an
        // empty end date passes, because only the start is compared.
        boolean isWithinPeriod = System.currentTimeMillis() >= startDate.getTime()
                && (endDate == null || System.currentTimeMillis() <= endDate.getTime());
        if (!isWithinPeriod) {
            DpointLog.logWarn(TAG, "Campaign date is expired");
        }
        return isWithinPeriod;
    }

    /**
     * Returns null unless DesignBanners yields a nonzero drawable id, which needs at least two
     * downloaded card design images. The chosen artwork is the "new" variant when any downloaded
     * design is still inside its new-label period.
     */
    private StoreBannerData createCardDesignBanner() {
        DesignBanners manager = new DesignBanners(SdkCore.getInstance().newCardProvider());
        int findLatestFilePath = manager.getCardDesignBannerImageId();
        if(findLatestFilePath == 0){
            return null;
        }
        StoreBannerData filePath = new StoreBannerData();
        filePath.setInternalBannerType(BannerType.INTERNAL_BANNER_TYPE_CARD_DESIGN_SETTING);
        filePath.setInternalImageId(findLatestFilePath);
        filePath.setBannerUrl("dpoint://card_design");
        filePath.setInternalBannerStringId(R.string.campaign_description_card_design);
        return filePath;
    }

    /**
     * Moves the preference objects into StoreBannerData by serializing them to JSON and parsing
     * them back, so fields carry over by their JSON names.
     */
    private List<StoreBannerData> convertToBanners(List<StoreBannerPreferenceData> data) {
        try {
            String value = new Gson().toJson(data);
            return new Gson().fromJson(value, new TypeToken<List<StoreBannerData>>() {
            }.getType());
        } catch (Exception e) {
            DpointLog.logWarn(TAG, "JSONArray error");
            return null;
        }
    }

    private boolean hasAndroidTarget(StoreBannerData data) {
        boolean valid = false;

        // The loop does not stop at the first match; the result is true when any entry equals
        // android exactly, including case.
        for (String target : data.getBannerTarget()) {
            if (TextUtils.equals(target, "android")) {
                valid = true;
            }
        }
        DpointLog.logDebug(TAG, ".isValidTarget: return = " + valid);
        return valid;
    }

    private int getGuideImageId() {
        // Uses the full guide artwork when the provider's store flag is set, and the simple one
        // otherwise.
        return SdkCore.getInstance().newCardProvider().isStoreFlagSet() ? R.drawable.campaign_banner_registration_guide
                : R.drawable.simple_campaign_banner_registration_guide;
    }

    /**
     * Lets getBanners avoid placing a second registration guide at the front.
     */
    private boolean hasRegistrationGuide() {
        for (StoreBannerData banner : banners) {
            if (banner.getInternalBannerType() == BannerType.INTERNAL_BANNER_TYPE_REGISTRATION_GUIDE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates banner by {@link BannerType}
     *
     * @param type {@link BannerType} Item to construct
     * @return constructed banner
     */
    public StoreBannerData createBanner(BannerType type) {
        // The type is set before the switch, so the default case still returns a banner with its
        // type set but no image, link or text.
        StoreBannerData banner = new StoreBannerData();
        banner.setInternalBannerType(type);
        int resId;
        switch (type) {
            // The registration guide gets no link, and its image depends on the store flag.
            case INTERNAL_BANNER_TYPE_REGISTRATION_GUIDE:
                banner.setInternalImageId(getGuideImageId());
                resId = R.string.campaign_description_register;
                break;
            case INTERNAL_BANNER_TYPE_FAVORITE_COUPON:
                banner.setInternalImageId(R.drawable.campaign_banner_favorite_coupon);
                banner.setBannerUrl("dpoint://coupon?view_kind=2");
                resId = R.string.campaign_description_favorite_coupon;
                break;
            case INTERNAL_BANNER_TYPE_FELICA_SETTING:
                banner.setInternalImageId(R.drawable.campaign_banner_felica_setting);
                // The FeliCa link comes from SdkCore instead of a fixed URI.
                banner.setBannerUrl(SdkCore.getInstance().getFeliCaBannerText());
                resId = R.string.campaign_description_felica;
                break;
            case INTERNAL_BANNER_TYPE_POINT_ERROR:
                banner.setInternalImageId(R.drawable.campaign_banner_point_error);
                resId = R.string.campaign_description_login_error;
                break;
            default:
                return banner;
        }
        // Reached only by the four handled types, and each of them assigns resId first.
        banner.setInternalBannerStringId(resId);
        return banner;
    }

    /**
     * Prepares banner data list for banner adapter
     *
     * @return prepared banner data list
     */
    public List<StoreBannerData> getBanners() {
        // A card design banner is built on each call from the current DesignBanners state.
        StoreBannerData cardDesignBanner = createCardDesignBanner();
        if (cardDesignBanner != null) {
            banners.add(cardDesignBanner);
        }
        // The shuffle mixes the campaigns with the card design banner. The registration guide is
        // inserted afterwards, so it always sits at index 0.
        Collections.shuffle(banners);

        // Only non-registered users get the guide, and only when no guide is already in the list.
        if (SdkCore.getInstance().newCardProvider().isNonRegistered() && !hasRegistrationGuide()) {
            banners.add(0, createBanner(BannerType.INTERNAL_BANNER_TYPE_REGISTRATION_GUIDE));
        }

        // Returns the field itself, so callers see and can change the manager's own list.
        return banners;
    }

}
