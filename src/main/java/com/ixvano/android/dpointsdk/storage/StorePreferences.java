/*
 * Persists the store settings fetched from the server in SharedPreferences and reads them back
 * with defaults. saveStoreData writes most keys: it copies each non-null field of a StoreData into
 * one editor, builds the card design lists, and applies everything together. It also merges the
 * banner list with the deletion flags already saved, so banners marked by markBannerDeleted stay
 * deleted after a refetch. Getters read keys one by one, parsing JSON text back into lists with
 * Gson and turning string flags into booleans through getStoredBoolean. Smaller setters and clear
 * methods edit single keys, and clearAllData also deletes the store data file and the card design
 * directory under the app data dir.
 */
package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignData;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreBannerPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.datamodel.StoreProcedureData;
import com.ixvano.android.dpointsdk.datamodel.StoreScrapingData;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.utils.FileUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Store preferences.
 */
final class StorePreferences extends PreferenceStore {

    /**
     * Class-wide lock handed to the base class through getLock; being static, every
     * StorePreferences instance shares the same object.
     */
    private static final Object lock = new Object();
    private static final String logTag = "j";

    /**
     * Constructor.
     */
    StorePreferences(final Context pContext) {
        super(pContext, "dpointsdk_0005");
    }

    @Override
    protected Object getLock() {
        return lock;
    }

    /**
     * Wipes what this class owns in a fixed order: the store data file, every key in this
     * preference store, then the card design directory. The result of deleteStoreDataFile is
     * ignored, so a failed file delete does not stop the other two steps.
     */
    void clearAllData() {
        deleteStoreDataFile(context);
        clearAndCommit(newEditor());
        clearCardDesignFiles();
    }

    /**
     * Null until a save has carried an acceptance mark link.
     */
    String getAcceptanceMarkLink() {
        return getPreferences().getString("dpointsdk_007", null);
    }

    /**
     * Get Banner preferences data.
     * @return Banner preferences data
     */
    List<StoreBannerPreferenceData> getBannerList() {
        // Null when no banner list was ever saved; the stored entries carry the deleted flags set
        // by markBannerDeleted and kept by the merge in saveStoreData.
        final String stringData =
                getPreferences().getString("dpointsdk_010", null);
        if (stringData != null) {
            return new Gson().fromJson(stringData
                    , new TypeToken<List<StoreBannerPreferenceData>>() {}.getType());
        }
        return null;
    }

    List<BaseCardDesignGroupData> getCardDesignGroupList() {
        final String json = getPreferences().getString("dpointsdk_0023", null);
        // A missing or empty string yields null rather than an empty list, and so does a stored
        // list with no entries, so callers need only a null check.
        if (TextUtils.isEmpty(json)){
            return null;
        }
        final List<BaseCardDesignGroupData> result;
        try {
            result = new Gson().fromJson(json
                    , new TypeToken<List<BaseCardDesignGroupData>>() {}.getType());
        } catch (JsonIOException ignored) {
            return null;
        }
        if (result == null || result.isEmpty()){
            return null;
        }
        return result;
    }

    List<CardDesignPreferenceData> getCardDesignPreferenceList() {
        final String stringData =
                getPreferences().getString("dpointsdk_0015", null);
        if (TextUtils.isEmpty(stringData)){
            return null;
        }
        // Unlike getCardDesignGroupList, a stored empty JSON array comes back as an empty list,
        // not null.
        try {
            return new Gson().fromJson(stringData
                    , new TypeToken<List<CardDesignPreferenceData>>() {}.getType());
        } catch (JsonIOException ignored) {
            return null;
        }
    }

    String getDpointIndexUrl() {
        final String defaultUrl = context.getString(R.string.url_d_point_information);
        // The bundled URL wins unless the last saved resource language was not "ja". Only then is
        // the saved URL read, and the bundled URL is still the default when none was saved.
        if (!isNotJapaneseResource()){
            return defaultUrl;
        }
        return getPreferences().getString("dpointsdk_0018", defaultUrl);
    }

    List<String> getExternalBrowserUrlList() {
        final String stringData = getPreferences().getString("dpointsdk_0020", null);
        if (stringData != null) {
            return new Gson().fromJson(stringData
                    , new TypeToken<List<String>>() {}.getType());
        }
        return null;
    }

    List<String> getInternalWebViewDomainList() {
        final String stringData = getPreferences().getString("dpointsdk_0019", null);
        if (stringData != null) {
            return new Gson().fromJson(stringData
                    , new TypeToken<List<String>>() {}.getType());
        }
        return null;
    }

    long getNewIconPeriod() {
        // 20160 is returned when no period was saved; saveStoreData writes this key with putLong,
        // and SharedPreferences.getLong throws ClassCastException if another type sits under it.
        return getPreferences().getLong("dpointsdk_0024", 20160L);
    }

    String getPointDetailLink() {
        return getPreferences().getString("dpointsdk_008", null);
    }

    List<StoreProcedureData> getProcedureCompleteList() {
        final String stringData = getPreferences().getString("dpointsdk_012", null);
        if (stringData != null) {
            return new Gson().fromJson(stringData
                    , new TypeToken<List<StoreProcedureData>>() {}.getType());
        }
        return null;
    }

    String getStoreResourceDate() {
        return getPreferences().getString("dpointsdk_0022", null);
    }

    /**
     * A second scraping list kept under its own key, separate from getScrapingConditionsList;
     * saveStoreData fills each from a different StoreData field.
     */
    List<StoreScrapingData> getStoreScrapingConditionsList() {
        final String stringData = getPreferences().getString("dpointsdk_0029", null);
        if (stringData != null) {
            return new Gson().fromJson(stringData
                    , new TypeToken<List<StoreScrapingData>>() {}.getType());
        }
        return null;
    }

    List<StoreScrapingData> getScrapingConditionsList() {
        final String stringData = getPreferences().getString("dpointsdk_011", null);
        if (stringData != null) {
            return new Gson().fromJson(stringData
                    , new TypeToken<List<StoreScrapingData>>() {}.getType());
        }
        return null;
    }

    boolean hasStoreAvailableSetting() {
        // True whenever the key exists, whatever its text, so even a value that getStoredBoolean
        // ignores counts as a setting.
        return getPreferences().contains("dpointsdk_003");
    }

    boolean isDisplayPoinco() {
        // Defaults differ by flag: this display flag and store availability default to true, while
        // the club number, card number and card status flags default to false.
        return getStoredBoolean("dpointsdk_0016", true);
    }

    boolean isPossibleGetCardNo() {
        return getStoredBoolean("dpointsdk_005", false);
    }

    boolean isPossibleGetCardStatus() {
        return getStoredBoolean("dpointsdk_006", false);
    }

    boolean isPossibleGetClubNo() {
        return getStoredBoolean("dpointsdk_004", false);
    }

    boolean isStoreAvailable() {
        return getStoredBoolean("dpointsdk_003", true);
    }

    /**
     * Flags are stored as strings; only the text of the opposite value overrides the default.
     */
    private boolean getStoredBoolean(final String key, final boolean defaultValue) {
        // The default is written as its own text, so only an exact, case-sensitive match with the
        // opposite text changes the answer. For isStoreAvailable (default true), "false" gives
        // false, while "FALSE", "0" or any other text gives true.
        final String stored = getPreferences().getString(key, Boolean.valueOf(defaultValue).toString());
        final boolean opposite = !defaultValue;
        if (TextUtils.equals(Boolean.valueOf(opposite).toString(), stored)) {
            return opposite;
        }
        return defaultValue;
    }

    /**
     * Drops the stored store resource date together with the language flag, so getDpointIndexUrl
     * falls back to the bundled URL until the next saveStoreData.
     */
    void clearStoreResourceState(){
        // Both keys are removed through one editor, so the date and the language flag go together.
        final SharedPreferences.Editor editor = newEditor();
        editor.remove("dpointsdk_0022");
        editor.remove("dpointsdk_0021");
        applyAndReset(editor);
    }

    /**
     * Save store data.
     * @param storeData StoreData
     * @param clearCache passed on to applyEdit; true drops the cached preferences handle
     */
    void saveStoreData(final StoreData storeData, final boolean clearCache) {
        DpointLog.logStart(logTag, "setAllData");
        // Every change below goes into this one editor, and nothing is visible to readers until
        // applyEdit at the end; getBannerList further down therefore still reads the banners from
        // the previous save.
        SharedPreferences.Editor editor = newEditor();
        // Each field is written only when non-null and nothing is removed, so a field missing from
        // this StoreData keeps whatever an earlier save stored.
        if (storeData.getLastModifiedDate() != null) {
            editor.putString("dpointsdk_001",storeData.getLastModifiedDate());
        }
        if (storeData.getStoreId() != null) {
            editor.putString("dpointsdk_002",storeData.getStoreId());
        }
        if (storeData.getStoreAvailable() != null) {
            // Stored as the server text unchanged; isStoreAvailable treats anything but the exact
            // text "false" as available.
            editor.putString("dpointsdk_003",storeData.getStoreAvailable());
        }
        if (storeData.getIsDisplayDescriptionDialog() != null) {
            editor.putString("dpointsdk_0013",
                    storeData.getIsDisplayDescriptionDialog());
        }
        if (storeData.getIsPossibleGetClubNo() != null) {
            editor.putString("dpointsdk_004",storeData.getIsPossibleGetClubNo());
        }
        if (storeData.getIsPossibleGetCardNo() != null) {
            editor.putString("dpointsdk_005",storeData.getIsPossibleGetCardNo());
        }
        if (storeData.getIsPossibleGetCardStatus() != null) {
            editor.putString("dpointsdk_006",
                    storeData.getIsPossibleGetCardStatus());
        }
        if (storeData.getAcceptanceMarkLink() != null) {
            editor.putString("dpointsdk_007",storeData.getAcceptanceMarkLink());
        }
        if (storeData.getPointDetailLink() != null) {
            editor.putString("dpointsdk_008",storeData.getPointDetailLink());
        }
        if (storeData.getIsDisplayMinusPointAsZeroPoint() != null) {
            editor.putString("dpointsdk_009",
                    storeData.getIsDisplayMinusPointAsZeroPoint());
        }
        if(storeData.getNewIconPeriod() != null) {
            editor.putLong("dpointsdk_0024", storeData.getNewIconPeriod());
        }

        // put banner information
        if (storeData.getBannerList() != null) {
            // The fetched banners are serialized and parsed back as StoreBannerPreferenceData, so
            // they gain the deleted flag that the merge copies over from the saved list.
            final String stringData = toJson(storeData.getBannerList());
            if (stringData != null) {
                mergeBannerDeleted(
                        editor
                        , new Gson().fromJson(stringData,
                                new TypeToken<List<StoreBannerPreferenceData>>() {
                                }.getType())
                        , getBannerList()
                );
            }
        }

        if (storeData.getScrapingConditionsList() != null) {
            final String stringData = toJson(storeData.getScrapingConditionsList());
            if (stringData != null) {
                editor.putString("dpointsdk_011",stringData);
            }
        }
        if (storeData.getStoreScrapingConditionsList() != null) {
            final String stringData = toJson(storeData.getStoreScrapingConditionsList());
            if (stringData != null) {
                editor.putString("dpointsdk_0029",stringData);
            }
        }
        if (storeData.getProcedureCompleteList() != null) {
            final String stringData = toJson(storeData.getProcedureCompleteList());
            if (stringData != null) {
                editor.putString("dpointsdk_012",stringData);
            }
        }

        // Card design keys are added to the same editor, so they take effect together with the
        // other fields.
        putCardDesignData(storeData, editor);

        if (storeData.getIsDisplayPoinco() != null) {
            editor.putString("dpointsdk_0016", storeData.getIsDisplayPoinco());
        }
        if (storeData.getTosUrl() != null) {
            editor.putString("dpointsdk_0017", storeData.getTosUrl());
        }
        if (storeData.getDpointIndexUrl() != null){
            editor.putString("dpointsdk_0018", storeData.getDpointIndexUrl());
        }
        if (storeData.getInternalWebViewDomainList() != null){
            // toJson may return null here and, unlike the lists above, its result is not checked
            // before it is put.
            editor.putString("dpointsdk_0019",
                    toJson(storeData.getInternalWebViewDomainList()));
        }
        if (storeData.getExternalBrowserUrlList() != null) {
            editor.putString("dpointsdk_0020",
                    toJson(storeData.getExternalBrowserUrlList()));
        }
        // A save without resource data leaves the language flag and the URL choice in
        // getDpointIndexUrl as they were.
        if (storeData.getStoreResourceData() != null){
            DpointLog.logDebug(logTag, "store resource data list "
                            + storeData.getStoreResourceData());
            // isNotJapanese is true for every language except "ja", and isNotJapaneseResource
            // reads this same key back.
            final boolean isNotJapanese = isNotJapanese(
                    storeData.getStoreResourceData().getLanguage());
            editor.putBoolean("dpointsdk_0021", isNotJapanese);
        }

        applyEdit(editor, clearCache);
        DpointLog.logEnd(logTag, "setAllData");
    }

    /**
     * The fetched list becomes the new banner list, but deletions carry over: a fetched banner
     * whose id matches a saved, deleted one is marked deleted too. Banners that appear only in the
     * saved list are dropped. Example: saved [A deleted, B] and fetched [A, C] store [A deleted,
     * C]. With no saved list, the fetched list is stored as it is.
     */
    private void mergeBannerDeleted(
            final SharedPreferences.Editor editor
            , final List<StoreBannerPreferenceData> fetchedList
            , final List<StoreBannerPreferenceData> savedList) {
        if (savedList != null){
            for (final StoreBannerPreferenceData fetched : fetchedList){
                for (final StoreBannerPreferenceData saved : savedList){
                    if (fetched.getBannerId().equals(saved.getBannerId())){
                        if (saved.isDeleted()){
                            fetched.setDeleted();
                        }
                        // Stops at the first saved entry with this id, so a later duplicate id in
                        // the saved list is never consulted.
                        break;
                    }
                }
            }
        }
        editor.putString("dpointsdk_010", toJson(fetchedList));
    }

    /**
     * Marks the first banner with this id as deleted and rewrites the whole list. Nothing is
     * written when the id is not found or that banner is already deleted, and with no saved list
     * it only logs a warning.
     */
    void markBannerDeleted(final String bannerId) {
        final List<StoreBannerPreferenceData> bannerList = getBannerList();
        if (bannerList == null){
            DpointLog.logWarn(logTag, "setBannerDeleted failed to get banner data");
            return;
        }
        for (final StoreBannerPreferenceData banner : bannerList){
            if(banner.getBannerId().equals(bannerId)){
                if (!banner.isDeleted()){
                    banner.setDeleted();
                    SharedPreferences.Editor editor = newEditor();
                    editor.putString("dpointsdk_010", toJson(bannerList));
                    applyAndReset(editor);
                }
                break;
            }
        }
    }

    boolean deleteStoreDataFile(final Context context) {
        // Uses the context passed in, not the field, to build the path under the app data
        // directory, and returns FileUtil's result for the recursive delete.
        final String storeDataFilePath = context.getApplicationInfo().dataDir + "/dpointsdk_0003";
        return FileUtil.deleteRecursive(new File(storeDataFilePath));
    }

    boolean isNotJapaneseResource() {
        // False until a saveStoreData carrying resource data has run, and false again after
        // clearStoreResourceState.
        return getPreferences().getBoolean("dpointsdk_0021", false);
    }

    void setStoreResourceDate(final String lastModifiedDate){
        final SharedPreferences.Editor editor = newEditor();
        editor.putString("dpointsdk_0022", lastModifiedDate);
        applyAndReset(editor);
    }

    void setCardDesignList(final List<CardDesignPreferenceData> dataList){
        final String json = toJson(dataList);
        // An empty JSON result skips the write, leaving the previously stored design list in
        // place.
        if (TextUtils.isEmpty(json)){
            return;
        }
        final SharedPreferences.Editor editor = newEditor();
        editor.putString("dpointsdk_0015", json);
        applyAndReset(editor);
    }

    /**
     * Whether the resource language is anything other than "ja".
     * @param json language code
     */
    private static boolean isNotJapanese(final String json) {
        return !TextUtils.equals(json, "ja");
    }

    /**
     * Flattens the groups into one list of available designs, each tagged with its group id, and
     * also stores the groups themselves. Every group goes into the group list, even one whose
     * design list is null, and designs that report unavailable are skipped. The design list is
     * written only when at least one design is available and the merge returns entries; otherwise
     * the earlier stored designs remain.
     */
    private void putCardDesignData(final StoreData storeData, final SharedPreferences.Editor editor) {
        if (storeData == null || storeData.getCardDesignGroupDataList() == null){
            return;
        }
        List<CardDesignPreferenceData> cardDesignList = new LinkedList<>();
        List<BaseCardDesignGroupData> groupList = new LinkedList<>();
        for (final CardDesignGroupData groupData : storeData.getCardDesignGroupDataList()) {
            if (groupData.getCardDesignDataList() != null) {
                for (final BaseCardDesignData designData : groupData.getCardDesignDataList()) {
                    if (!designData.isAvailable()) {
                        continue;
                    }
                    final CardDesignPreferenceData preferenceData = new CardDesignPreferenceData(designData);
                    preferenceData.setGroupId(groupData.getGroupId());
                    // This one design id gets a fixed file path, overriding whatever path the
                    // design data carried.
                    if (TextUtils.equals(preferenceData.getId(), "dcm001-001")) {
                        preferenceData.setFilePath("standard.gif");
                    }
                    cardDesignList.add(preferenceData);
                }
            }
            groupList.add(groupData);
        }

        // Written even for an empty group list, which getCardDesignGroupList then reads back as
        // null.
        final String groupListJson = toJson(groupList);
        if (groupListJson != null){
            editor.putString("dpointsdk_0023", groupListJson);
        }

        if (!cardDesignList.isEmpty()){
            final String designJson = serializeCardDesigns(cardDesignList);
            if (designJson != null){
                editor.putString("dpointsdk_0015", designJson);
            }
        }
    }

    @Nullable
    private String serializeCardDesigns(final List<CardDesignPreferenceData> cardDesignList) {
        // Runs the new designs through a CardDesignManager built on SdkCore's card provider and
        // serializes the merged list; a null or empty merge yields null, so the caller skips the
        // write.
        final CardDesignManager manager = new CardDesignManager(
                SdkCore.getInstance().newCardProvider());
        final List<CardDesignPreferenceData> mergedList = manager.mergeDesigns(cardDesignList);
        return mergedList == null || mergedList.isEmpty() ? null : toJson(mergedList);
    }

    @Nullable
    BaseCardDesignGroupData getLatestCardDesignGroup() {
        // Picks the group with the smallest numeric group order among those with a non-empty id.
        // On a tie the earlier group wins, because equal orders are skipped; orders "3", "1", "1"
        // return the first "1". Orders go through Integer.parseInt, so a non-numeric order throws
        // NumberFormatException once a second group is compared.
        BaseCardDesignGroupData result = null;
        final List<BaseCardDesignGroupData> list = getCardDesignGroupList();
        if (list == null){
            return null;
        }
        for (final BaseCardDesignGroupData data : list){
            if (TextUtils.isEmpty(data.getGroupId())){
                continue;
            }
            if (result == null){
                result = data;
                continue;
            }
            if (Integer.parseInt(result.getGroupOrder()) <= Integer.parseInt(data.getGroupOrder())){
                continue;
            }
            result = data;
        }
        return result;
    }

    String getTermsOfServiceUrl(){
        // A saved URL wins; otherwise the bundled default is chosen by whether SdkCore reports
        // test mode.
        return getPreferences().getString(
                "dpointsdk_0017"
                , SdkCore.getInstance().isTest()
                        ? context.getString(R.string.dev_url_terms_of_service)
                        : context.getString(R.string.udl_terms_of_service)
        );
    }

    private void clearCardDesignFiles() {
        // Removes the card design directory under the app data dir together with its contents.
        FileUtil.deleteRecursive(new File(context.getApplicationInfo().dataDir + "/sdkCardDesign"));
    }
}
