/*
 * Store config mapped by Gson. Its yes-or-no settings stay JSON strings with no conversion here,
 * so callers decide what counts as true. Lists and nested objects are returned as mapped, null
 * when the key is missing, and their entries are not filtered by their isValid checks. Only the
 * new-icon period is parsed, and a bad value gives null.
 */
package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The store config, downloaded from the common and the local URL.
 */
public class StoreData {
    @SerializedName("last_modified_date")
    private String lastModifiedDate;
    @SerializedName("store_id")
    private String storeId;
    /**
     * These flags stay strings as the JSON gives them; unlike BaseCardDesignData.isAvailable,
     * nothing here compares them with "true".
     */
    @SerializedName("is_available")
    private String storeAvailable;
    @SerializedName("is_display_description_dialog")
    private String isDisplayDescriptionDialog;
    @SerializedName("is_accessing_membership_number_allowed")
    private String isPossibleGetClubNo;
    @SerializedName("is_accessing_card_number_allowed")
    private String isPossibleGetCardNo;
    @SerializedName("is_accessing_point_card_status_allowed")
    private String isPossibleGetCardStatus;
    @SerializedName("acceptance_mark_link")
    private String acceptanceMarkLink;
    @SerializedName("point_detail_link")
    private String pointDetailLink;
    @SerializedName("is_display_minus_point_as_zero_point")
    private String isDisplayMinusPointAsZeroPoint;
    @SerializedName("is_display_poinco")
    private String isDisplayPoinco;
    @SerializedName("tos_url")
    private String tosUrl;
    @SerializedName("dpoint_index_url")
    private String dpointIndexUrl;
    @SerializedName("new_icon_period")
    private String newIconPeriodString;
    /**
     * Banners are mapped as BaseStoreBannerData; entries that lack required fields stay in the
     * list.
     */
    @SerializedName("banner_list")
    private List<BaseStoreBannerData> bannerList;
    /**
     * Two lists of the same type under different keys, returned separately.
     */
    @SerializedName("scraping_conditions")
    private List<StoreScrapingData> scrapingConditionsList;
    @SerializedName("store_scraping_conditions")
    private List<StoreScrapingData> storeScrapingConditionsList;
    @SerializedName("procedure_complete_conditions")
    private List<StoreProcedureData> procedureCompleteList;
    /**
     * Groups carry their own designs; CardDesignGroupData.isValid is not applied here.
     */
    @SerializedName("card_design_group_list")
    private List<CardDesignGroupData> cardDesignGroupDataList;
    @SerializedName("internal_webview_domain_list")
    private List<String> internalWebViewDomainList;
    @SerializedName("external_browser_url_list")
    private List<String> externalBrowserUrlList;
    /**
     * StoreResourceData.isValid checks that the Android entry and its date are present, but this
     * getter returns the block unchecked.
     */
    @SerializedName("store_resource")
    private StoreResourceData storeResourceData;

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreAvailable() {
        return storeAvailable;
    }

    public String getIsDisplayDescriptionDialog() {
        return isDisplayDescriptionDialog;
    }

    public String getIsPossibleGetClubNo() {
        return isPossibleGetClubNo;
    }

    public String getIsPossibleGetCardNo() {
        return isPossibleGetCardNo;
    }

    public String getIsPossibleGetCardStatus() {
        return isPossibleGetCardStatus;
    }

    public String getAcceptanceMarkLink() {
        return acceptanceMarkLink;
    }

    public String getPointDetailLink() {
        return pointDetailLink;
    }

    public String getIsDisplayMinusPointAsZeroPoint() {
        return isDisplayMinusPointAsZeroPoint;
    }

    public String getIsDisplayPoinco() {
        return isDisplayPoinco;
    }

    public String getTosUrl() {
        return tosUrl;
    }

    public String getDpointIndexUrl() {
        return dpointIndexUrl;
    }

    public String getNewIconPeriodString() {
        return newIconPeriodString;
    }

    /**
     * Returns the mapped list itself, so changes made through it change this object.
     */
    public List<BaseStoreBannerData> getBannerList() {
        return bannerList;
    }

    public List<StoreScrapingData> getScrapingConditionsList() {
        return scrapingConditionsList;
    }

    public List<StoreScrapingData> getStoreScrapingConditionsList() {
        return storeScrapingConditionsList;
    }

    public List<StoreProcedureData> getProcedureCompleteList() {
        return procedureCompleteList;
    }

    public List<CardDesignGroupData> getCardDesignGroupDataList() {
        return cardDesignGroupDataList;
    }

    public List<String> getInternalWebViewDomainList() {
        return internalWebViewDomainList;
    }

    public List<String> getExternalBrowserUrlList() {
        return externalBrowserUrlList;
    }

    public StoreResourceData getStoreResourceData() {
        return storeResourceData;
    }

    /**
     * The period in minutes that a new card design is marked new, or null when it is not a number.
     */
    public Long getNewIconPeriod() {
        // Long.valueOf does no trimming or rounding: "1440" gives 1440, while " 10", "1.5" or a
        // value past the long range throws NumberFormatException and gives null.
        try {
            return newIconPeriodString == null ? null : Long.valueOf(newIconPeriodString);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
