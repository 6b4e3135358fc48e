/*
 * Gives one access point to four preference stores, pointPrefs, cachePrefs, storePrefs and
 * settingsPrefs, all built from the same context in the constructor. Most methods forward a single
 * call to a single store. A few combine steps. clearAllData empties three stores and two helper
 * caches and sends a tracking event. updateCardDesigns saves a new design list, then checks the
 * cached design file path against it and deletes the file when no entry matches.
 */
package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreBannerPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.datamodel.StoreProcedureData;
import com.ixvano.android.dpointsdk.datamodel.StoreScrapingData;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.PointInfoUnitLegacy;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitAvailPointInfo;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.PointInfoUnit;
import com.ixvano.android.dpointsdk.constants.SwitchState;
import com.ixvano.android.dpointsdk.constants.DataRequest;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;
import com.ixvano.android.dpointsdk.utils.FileUtil;

import java.io.File;
import java.util.List;

public class DataRepository {

    /**
     * Each store is created once in the constructor and kept for the repository's lifetime, since
     * the fields are final. runRefreshTask and clearAllData borrow the context held by cachePrefs
     * and settingsPrefs rather than keeping their own.
     */
    private final PointPreferences pointPrefs;
    private final ClubPreferences cachePrefs;
    private final StorePreferences storePrefs;
    private final StoreWordingPreferences settingsPrefs;

    public DataRepository(final Context context) {
        this.pointPrefs = new PointPreferences(context);
        this.cachePrefs = new ClubPreferences(context);
        this.storePrefs = new StorePreferences(context);
        this.settingsPrefs = new StoreWordingPreferences(context);
    }

    public void setLimitAvailPoint(final LimitAvailPointInfo data) {
        this.pointPrefs.saveLimitAvailPoint(data);
    }

    SwitchState getSyncState() {
        return pointPrefs.getTmpReleaseStatus();
    }

    public boolean isNonRegistered() {
        return pointPrefs.isNonRegistered();
    }

    public void setInfoUnit(final PointInfoUnit data, String key) {
        this.pointPrefs.saveInfoUnit(data, key);
    }

    public void setLegacyInfo(final PointInfoUnitLegacy data, String key) {
        this.pointPrefs.saveLegacyInfo(data, key);
    }

    /**
     * Defaults clearCache to true, so a plain save behaves exactly like setStoreData(data, true).
     */
    public void setStoreData(final StoreData data) {
        setStoreData(data, true);
    }

    public void setStoreData(final StoreData data, boolean clearCache) {
        this.storePrefs.saveStoreData(data, clearCache);
    }

    public boolean isStoreActive() {
        return storePrefs.isNotJapaneseResource();
    }

    public boolean isCardActive() {
        return pointPrefs.isDisplayEnabled();
    }

    public void resetPointStatus() {
        this.pointPrefs.clearToken();
    }

    public void resetPointCache() { this.pointPrefs.clearV1Data(); }

    public void resetPointData() { this.pointPrefs.clearLimitPointStatus(); }

    public void resetPointFlags() { this.pointPrefs.clearAllData(); }

    /**
     * Passes false, the opposite of the value removeStaleDesignFiles sets when it deletes a design
     * file.
     */
    public void disableCacheFlag() { this.cachePrefs.setCardDesignError(false); }

    public void setCardDesignPath(String path) { this.cachePrefs.saveCardDesignPath(path); }

    public void setPrefValue(String cardNumber, String memberCode) {
        this.pointPrefs.saveCardNo(cardNumber, memberCode);
    }

    public String getClubNumber(boolean legacyMode) { return pointPrefs.getDPointClubNo2(legacyMode); }

    public boolean hasCardFlag(LinkType linkType) { return pointPrefs.isServiceAgreed(linkType); }

    public void clearCardDesignError() { this.cachePrefs.clearCardDesignError(); }

    public boolean isStoreFlagSet() { return storePrefs.isDisplayPoinco(); }

    public String getCardId(boolean legacyMode) { return pointPrefs.getCardKey(legacyMode); }

    public void clearPointState() { this.pointPrefs.clearPremiumFlags(); }

    /**
     * The agreements in pointPrefs are restored first, and the logged-out tracking event is sent
     * only after that call returns.
     */
    public void finishSync() {
        this.pointPrefs.restoreAgreements();
        TrackerEvents.sendLoggedOut();
    }

    public void setPrefPair(String key1, String key2) { this.pointPrefs.saveCardKey(key1, key2); }

    /**
     * Creates a fresh CacheStore on each call from the context held by cachePrefs and clears its
     * preferences. Nothing else in the repository is touched, and no CacheStore instance is kept.
     */
    public void runRefreshTask() {

        Context context = cachePrefs.context;
        CacheStore cacheStore = new CacheStore(context);
        cacheStore.clearPreferences();
    }

    /**
     * Clears pointPrefs, cachePrefs and storePrefs in that order, then sends the unset event.
     * After that it clears the store resource cache through a new StoreResourceProvider that is
     * handed this repository, and finally clears CacheStore the same way runRefreshTask does.
     * settingsPrefs only supplies its context here and is not cleared itself.
     */
    public void clearAllData() {
        this.pointPrefs.clearPreferences();
        this.cachePrefs.clearPreferences();
        this.storePrefs.clearAllData();
        TrackerEvents.sendUnset();
        Context context = settingsPrefs.context;
        StoreResourceProvider storeResourceProvider = new StoreResourceProvider(this, context);
        storeResourceProvider.clearCache();
        CacheStore cacheStore = new CacheStore(cachePrefs.context);
        cacheStore.clearPreferences();
    }

    public String getCardDesignPath() {
        return this.cachePrefs.getCardDesignPath();
    }

    public void clearCacheFiles() {
        this.cachePrefs.setPointNoticeShown();
    }

    /**
     * Unlike resetAll, only the card data in pointPrefs is cleared before the unset event goes
     * out.
     */
    public void clearCardData() {
        this.pointPrefs.clearCardData();
        TrackerEvents.sendUnset();
    }

    public void setCardName(String name) {
        this.pointPrefs.saveMembershipType(name);
    }

    public void setCardEnabled(boolean display) {
        this.pointPrefs.setDisplayEnabled(display);
    }

    public void clearPointData() {
        this.pointPrefs.setPremiumFlag();
    }

    /**
     * Clears every entry of pointPrefs but leaves cachePrefs, storePrefs and the resource caches
     * alone, which is what sets it apart from clearAllData.
     */
    public void resetAll() {
        pointPrefs.clearPreferences();
        TrackerEvents.sendUnset();
    }

    public void markBannerDeleted(String bannerId) {
        this.storePrefs.markBannerDeleted(bannerId);
    }

    public void setSecondNoticeShown() {
        this.cachePrefs.setSecondNoticeShown();
    }

    public void clearStoreCache() {
        this.storePrefs.resetCache();
    }

    public void resetStoreState() {
        this.storePrefs.clearStoreResourceState();
    }

    /**
     * Maps each request type to one flag from storePrefs, and GET_CARD_STATUS and
     * SHOULD_SHOW_BADGE share the card-status flag. Any other value falls out of the switch and
     * yields true. A null argument throws NullPointerException at the switch.
     */
    public boolean isBadgeVisible(DataRequest dataRequestType) {
        switch (dataRequestType) {
            case GET_DPOINT_CLUB_NUMBER:
                return storePrefs.isPossibleGetClubNo();
            case GET_DPOINT_CARD_NUMBER:
                return storePrefs.isPossibleGetCardNo();
            case GET_CARD_STATUS:
            case SHOULD_SHOW_BADGE:
                return storePrefs.isPossibleGetCardStatus();
        }
        return true;
    }

    public void setStoreResourceDate(String lastModifiedDate) {
        this.storePrefs.setStoreResourceDate(lastModifiedDate);
    }


    public String getAcceptanceMarkLink() {
        return storePrefs.getAcceptanceMarkLink();
    }

    public List<StoreProcedureData> getProcedureList() {
        return storePrefs.getProcedureCompleteList();
    }

    public String getStoreResourceDate() {
        return storePrefs.getStoreResourceDate();
    }

    List<StoreBannerPreferenceData> getBannerList() {
        return storePrefs.getBannerList();
    }

    public List<StoreScrapingData> getScrapingList() {
        return storePrefs.getStoreScrapingConditionsList();
    }

    public List<StoreScrapingData> getSecondaryScrapingList() {
        return storePrefs.getScrapingConditionsList();
    }

    public void resetCacheFlag() {
        this.cachePrefs.setRegistrationPending();
    }

    public BaseCardDesignGroupData getCardDesignGroup() {
        return storePrefs.getLatestCardDesignGroup();
    }

    public String getTermsOfServiceUrl() {
        return storePrefs.getTermsOfServiceUrl();
    }

    public ErrorDialogType getCardDesignError() { return this.cachePrefs.getCardDesignError(); }

    public boolean isCacheSet() { return this.cachePrefs.isPointNoticeShown(); }

    public String getUserAgent() {
        return this.pointPrefs.getUserAgent();
    }

    public List<BaseCardDesignGroupData> getCardDesignGroups() {
        return this.storePrefs.getCardDesignGroupList();
    }

    public boolean deleteStoreDataFile(Context context) {
            return storePrefs.deleteStoreDataFile(context);
    }

    /**
     * Updates the stored card design list and removes the cached design file if it no longer matches any entry.
     *
     * @param context            context
     * @param refreshedDesignList list containing new design data for each card design
     */
    public void updateCardDesigns(Context context, List<CardDesignPreferenceData> refreshedDesignList) {
        // The new list is stored first. The check that follows compares only against the list
        // argument and the path held in cachePrefs.
        storePrefs.setCardDesignList(refreshedDesignList);
        removeStaleDesignFiles(context, refreshedDesignList);
    }

    /**
     * Removes the cached card design file if no entry of the list matches it,
     * and updates the stored path when a matching entry has its own file path.
     *
     * @param context            context
     * @param refreshedDesignList list containing new design data for each card design
     */
    private void removeStaleDesignFiles(Context context, List<CardDesignPreferenceData> refreshedDesignList) {
        // With no cached path there is nothing to compare or delete, so the method returns before
        // the loop.
        String cachePath = cachePrefs.getCardDesignPath();

        if (TextUtils.isEmpty(cachePath)) {
            return;
        }

        // The first matching entry ends the method, either by exact path or by id prefix. Only
        // when the loop finishes without a match, which includes an empty list, is the file
        // removed below.
        for (CardDesignPreferenceData cardDesign : refreshedDesignList) {
            if (TextUtils.equals(cachePath, cardDesign.getFilePath())) {
                // resource is in place, return
                return;
            } else {
                final String storedGroupId = cardDesign.getId();
                final String storedCardId = cardDesign.getGroupId();
                // The prefix is the app's data directory plus sdkCardDesign, so only files under
                // that folder can match by id. It is rebuilt for every entry but has the same
                // value each time.
                final String resourceFolderPrefix = context.getApplicationInfo().dataDir + "/sdkCardDesign/";

                // Entries missing either id can match only by exact path. Example: with data
                // directory /data/x, getGroupId() g1 and getId() c2, the prefix is
                // /data/x/sdkCardDesign/g1_c2, so a cached path /data/x/sdkCardDesign/g1_c2_v1
                // matches and its file is kept.
                if (!TextUtils.isEmpty(storedGroupId) && !TextUtils.isEmpty(storedCardId)) {
                    // the cached file belongs to one of the existing card designs
                    if (cachePath.startsWith(resourceFolderPrefix + storedCardId + "_" + storedGroupId)) {

                        // update the stored path to match the design's file path
                        if (!TextUtils.isEmpty(cardDesign.getFilePath())) {
                            // Saves the entry's own path, so a later check against the same list
                            // matches exactly. When the entry has no file path, the old cached
                            // path stays.
                            cachePrefs.saveCardDesignPath(cardDesign.getFilePath());
                        }

                        return;
                    }
                }
            }
        }

        // remove removed card design's resource
        cachePrefs.setCardDesignError(true);
        // Runs only when no entry matched, just after the error flag was set in cachePrefs. The
        // stored path in cachePrefs is not cleared here.
        FileUtil.deleteRecursive(new File(cachePath));
        TrackerEvents.sendStoreDesign();
    }

    public com.ixvano.android.dpointsdk.model.DpointIds getCardInfo() {
        return pointPrefs.getCardInfo();
    }


    public List<String> getExternalBrowserUrlList() {
        return storePrefs.getExternalBrowserUrlList();
    }

    public List<String> getInternalWebViewDomainList() {
        return storePrefs.getInternalWebViewDomainList();
    }

    com.ixvano.android.dpointsdk.constants.UsageFlag getCardSyncState() {
        return pointPrefs.getLimitPointStatus();
    }

    List<CardDesignPreferenceData> getCardDesigns() {
        return storePrefs.getCardDesignPreferenceList();
    }

    /**
     * Returns the pointPrefs object itself, typed as UserStatus, so the caller works on the same
     * store this repository reads and writes.
     */
    public com.ixvano.android.dpointsdk.model.UserStatus getPrefsHolder() {
        return pointPrefs;
    }

    long getNewIconPeriod() {
        return storePrefs.getNewIconPeriod();
    }

    public String getCardToken() {
        return this.pointPrefs.getCardNo();
    }

    public String getCardNumberOrDefault() {
        // A null or empty secret both give the NON_CARD value. Otherwise the secret is read a
        // second time and returned.
        return (TextUtils.isEmpty(this.pointPrefs.getCardSecret())) ? RegistrationState.NON_CARD.getValue() : this.pointPrefs.getCardSecret();
    }

    public String getCardLabel() {
        return this.pointPrefs.getClubNo();
    }

    public boolean isCardLive() {
        return this.pointPrefs.isUserInfoDisplayed();
    }

    public void setCardFlag(LinkType linkType) {
        this.pointPrefs.setServiceAgreed(linkType);
    }

    /**
     * Uses the same saveToken setter that setOtpAuthenticated calls with its fixed marker.
     */
    public void setCardNumber(String cardNumber) {
        this.pointPrefs.saveToken(cardNumber);
    }

    public void saveUserAgent(String userAgent) {
        this.pointPrefs.saveUserAgent(userAgent);
    }

    /**
     * Records that the club login was made with a one-time password; resetPointStatus clears it.
     */
    public void setOtpAuthenticated() {
        this.pointPrefs.saveToken("otp");
    }

    public void setPointValue(String value) {
        this.pointPrefs.saveValue(value);
    }

    public com.ixvano.android.dpointsdk.constants.CheckStatus getCardStatusInfo() {
        return this.pointPrefs.getMembershipType();
    }

    public boolean isStoreEnabled() { return this.storePrefs.hasStoreAvailableSetting(); }

    /**
     * Negates isStoreAvailable, so it is true whenever that flag is false.
     */
    public boolean isStoreEmpty() { return !this.storePrefs.isStoreAvailable(); }

    public String getPointDetailLink() {
        return this.storePrefs.getPointDetailLink();
    }

    public long getTotalPoint() { return this.pointPrefs.getTotalPoint(); }

    public long getLimitPointValue() { return this.pointPrefs.getLimitPointValue(); }

    public String getDpointIndexUrl() {
        return this.storePrefs.getDpointIndexUrl();
    }

    /**
     * Package-private, and hands out the settingsPrefs object itself; no method here writes to it.
     */
    StoreWordingPreferences getSettings() { return this.settingsPrefs; }

    public boolean isSecondNoticeShown() { return this.cachePrefs.isSecondNoticeShown(); }
}
