package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.PointInfoUnitLegacy;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitAvailPointInfo;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.CommonDPointInfo;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.CommonStageInfo;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.GeneralResponseInfoParser;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.PointInfoUnit;
import com.ixvano.android.dpointsdk.constants.CheckStatus;
import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.constants.SwitchState;
import com.ixvano.android.dpointsdk.constants.UsageFlag;
import com.ixvano.android.dpointsdk.crypto.CardNoDecrypter;
import com.ixvano.android.dpointsdk.crypto.CardNoEncrypter;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.model.DpointIds;
import com.ixvano.android.dpointsdk.model.LoginMemberIds;
import com.ixvano.android.dpointsdk.model.LoginState;
import com.ixvano.android.dpointsdk.model.StageLevel;
import com.ixvano.android.dpointsdk.model.UserStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles unencrypted data in data save area.
 * Contains information acquired from V1 and V2 data
 */
final class PointPreferences extends PreferenceStore implements UserStatus {
    private static final String TAG = "h";

    private static final Object LOCK = new Object();

    /**
     * Object creation.
     * @param context Context
     */
    PointPreferences(final Context context) {
        // All keys below live in this one preference file; the "_V2" suffix separates V2 values
        // from V1 values stored under the same base key.
        super(context, "dpointsdk_0006");
    }

    /**
     * Determines if the save data is in V2 format.
     * @return true: use v2, false:not use
     */
    private boolean hasV2Data() {
        // A stored V2 club number is the sole marker of V2 data, so every versionedKey lookup
        // switches to "_V2" keys only once saveInfoUnit has stored a club number.
        return !TextUtils.isEmpty(getDPointClubNo2(false));
    }

    /**
     * Delete save data(V2) in data save area.
     */
    private void clearV2Data() {
        clearData(false, true);
    }

    /**
     * Writes the total and the per-division totals; divisions other than NORMAL and LIMITED are
     * ignored, and if several entries share a division the last one wins.
     */
    private void putDPointInfo(final PointInfoUnit pointInfoUnit, final Editor editor) {
        if (pointInfoUnit.getDPointInfo() == null) {
            return;
        }
        if (pointInfoUnit.getDPointInfo().getTotalDPoint() != null) {
            editor.putString("dpointsdk_020",
                    pointInfoUnit.getDPointInfo().getTotalDPoint());
        }
        List<CommonDPointInfo> commonDPointInfoList =
                pointInfoUnit.getDPointInfo().getCommonDPointInfoList();
        // The overall total is already written before this check, so a unit with a total but no
        // division list still yields a V2 total.
        if ((commonDPointInfoList == null) || commonDPointInfoList.isEmpty()) {
            return;
        }
        for (CommonDPointInfo commonDPointInfo: commonDPointInfoList) {
            if (commonDPointInfo.getDPointDivision() == CommonDPointInfo.DPointInfoDivision.NORMAL) {
                editor.putString("dpointsdk_002_V2",
                        commonDPointInfo.getTotalValueDPoint());
                // Invalid-point lists are kept as JSON; a null conversion result leaves the key
                // absent rather than storing null.
                String invalidData = toJson(commonDPointInfo.getInvalidDPointInfoList());
                if (invalidData != null) {
                    editor.putString("dpointsdk_017_V2", invalidData);
                }
            } else if (commonDPointInfo.getDPointDivision() == CommonDPointInfo.DPointInfoDivision.LIMITED) {
                editor.putString("dpointsdk_003_V2",
                        commonDPointInfo.getTotalValueDPoint());
                String invalidData = toJson(commonDPointInfo.getInvalidDPointInfoList());
                if (invalidData != null) {
                    editor.putString("dpointsdk_018_V2", invalidData);
                }
            }
        }
    }

    /**
     * Null inputs are stored as defaults (NOT_SET, 0, OFF), so all three keys are always written
     * together and read back consistently.
     */
    private void putLimitPointStatus(final UsageFlag limitPointStatus,
            final Integer limitPoint, final SwitchState limitPointTmpReleaseStatus,
            final Editor editor) {
        UsageFlag savedStatus = limitPointStatus;
        if (savedStatus == null) {
            savedStatus = UsageFlag.NOT_SET;
        }
        editor.putString("dpointsdk_025", savedStatus.getValue());

        // Widened to long because the value is read back with getLong; storing it as an int would
        // make getLong fail on read.
        long savedPoint = 0;
        if (limitPoint != null) {
            savedPoint = limitPoint;
        }
        editor.putLong("dpointsdk_026", savedPoint);

        SwitchState savedTmpReleaseStatus = limitPointTmpReleaseStatus;
        if (savedTmpReleaseStatus == null) {
            savedTmpReleaseStatus = SwitchState.OFF;
        }
        editor.putString("dpointsdk_027", savedTmpReleaseStatus.getValue());
    }

    /**
     * Retrieve card data from data save area.
     * @param cardData obj [out]
     */
    private void loadCardSettings(final DpointIds cardData) {
        SharedPreferences sharedPreferences = getPreferences();
        cardData.setCardNumber(sharedPreferences.getString("dpointsdk_009", null));
        cardData.setClubNumber(sharedPreferences.getString("dpointsdk_014", null));
        cardData.setMemberCode(sharedPreferences.getString("dpointsdk_013", null));
    }

    /**
     * Deletion of save data.
     */
    private void clearData(final boolean clearNormalData, final boolean clearUserData) {
        Editor editor = newEditor();

        if (clearNormalData) {
            editor.remove("dpointsdk_012");
            editor.remove("dpointsdk_001");
            editor.remove("dpointsdk_002");
            editor.remove("dpointsdk_003");
            editor.remove("dpointsdk_017");
            editor.remove("dpointsdk_018");
            editor.remove("dpointsdk_004");
            editor.remove("dpointsdk_005");
            editor.remove("dpointsdk_006");
            editor.remove("dpointsdk_008");
            editor.remove("dpointsdk_010");
            editor.remove("dpointsdk_011");
        }

        if (clearUserData) {
            editor.remove("dpointsdk_012_V2");
            editor.remove("dpointsdk_008_V2");
            editor.remove("dpointsdk_001_V2");
            editor.remove("dpointsdk_020");
            editor.remove("dpointsdk_002_V2");
            editor.remove("dpointsdk_003_V2");
            editor.remove("dpointsdk_017_V2");
            editor.remove("dpointsdk_018_V2");
            editor.remove("dpointsdk_010_V2");
            editor.remove("dpointsdk_025");
            editor.remove("dpointsdk_026");
            editor.remove("dpointsdk_027");
            editor.remove("dpointsdk_021");
        }

        if (clearNormalData && clearUserData) {
            editor.remove("dpointsdk_022");
            editor.remove("dpointsdk_023");
            editor.remove("dpointsdk_024");
            editor.remove("dpointsdk_029");
        }
        applyAndReset(editor);
    }

    /**
     * Saves the limit point status from the general response info.
     * @param pointInfoUnit a {@link PointInfoUnit}
     * @param editor a {@link Editor}
     */
    private void putGeneralResponseInfo(final PointInfoUnit pointInfoUnit, final Editor editor) {
        if (pointInfoUnit.getGeneralResponseInfo() == null) {
            return;
        }
        GeneralResponseInfoParser parser =
                new GeneralResponseInfoParser(pointInfoUnit.getGeneralResponseInfo());
        putLimitPointStatus(parser.getLimitPointStatus(), parser.getLimitPointValue(),
                parser.getLimitSettingTmpReleaseStatus(), editor);
    }

    /**
     * Stores the whole stage list as JSON, then the current-term stage code for getStageLevel.
     */
    private void putStageInfo(final PointInfoUnit pointInfoUnit, final Editor editor){
        if (pointInfoUnit.getStageInfo() == null) {
            return;
        }
        List<CommonStageInfo> commonStageInfoList = pointInfoUnit.getStageInfo().getCommonStageInfoList();
        if ((commonStageInfoList == null) || (commonStageInfoList.size() == 0)) {
            return;
        }

        String result = toJson(commonStageInfoList);
        if (result != null) {
            editor.putString("dpointsdk_021", result);
        }
        for (CommonStageInfo stageInfo: commonStageInfoList) {
            if (stageInfo == null) continue;
            if (stageInfo.getStageDivision() == CommonStageInfo.StageInfoDivision.CURRENT_TERM) {
                // A current-term entry without a stage code stops the loop, so later entries are
                // not examined.
                if(stageInfo.getStageCode() == null) {
                    return;
                }
                editor.putString("dpointsdk_010_V2",
                        stageInfo.getStageCode().getCode());
            }
        }
    }

    /**
     * Missing, empty or non-numeric values count as 0, e.g. "abc" and null both give 0, so point
     * sums never throw.
     */
    private long parseLong(final String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Example: with a V2 club number stored, "dpointsdk_010" becomes "dpointsdk_010_V2".
     */
    private String versionedKey(final String baseKey) {
        return hasV2Data() ? baseKey + "_V2" : baseKey;
    }

    /**
     * Deletes the premium flags.
     */
    void clearPremiumFlags() {
        Editor editor = newEditor();
        editor.remove("dpointsdk_022");
        editor.remove("dpointsdk_023");
        applyAndReset(editor);
    }

    /**
     * Sets the premium flag and deletes the second flag.
     */
    void setPremiumFlag() {
        Editor editor = newEditor();
        editor.putBoolean("dpointsdk_022", true);
        editor.remove("dpointsdk_023");
        applyAndReset(editor);
    }

    // ///////////////////////////////////////////////////////////////////
    // UserStatus
    @Override
    public StageLevel getStageLevel() {
        return StageLevel.fromCode(getPreferences().getString(
                versionedKey("dpointsdk_010"), null));
    }

    /**
     * Retrieves a stored d-point club number for V1 or V2.
     * @param useV1 {@code true} to get V1 club number, otherwise {@code false}
     * @return The club number or {@code null} if none has been stored.
     */
    String getDPointClubNo2(final boolean useV1) {
        String key = useV1 ? "dpointsdk_001" : "dpointsdk_001_V2";
        return getPreferences().getString(key, null);
    }

    // ///////////////////////////////////////////////////////////////////
    /**
     * Saves unencrypted user info in obj 1.
     * @param statusV1 a {@link PointInfoUnitLegacy}
     * @param jwt response data to store
     */
    void saveLegacyInfo(final PointInfoUnitLegacy statusV1, final String jwt) {
        // Nothing is cleared unless both inputs are usable, so an empty response keeps the
        // previous V1 data.
        if ((statusV1 == null) || TextUtils.isEmpty(jwt)) {
            return;
        }

        // Delete save data.
        clearV1Data();

        Editor editor = newEditor();

        editor.putString("dpointsdk_012", jwt);

        // getDPointInfo, getUserPointInfo and getStageInfo are dereferenced without null checks,
        // so statusV1 must carry all three.
        if (statusV1.getDPointInfo().getDPointClubNo() != null) {
            editor.putString("dpointsdk_001",
                    statusV1.getDPointInfo().getDPointClubNo());
        }

        if (statusV1.getDPointInfo().getAvailDPoint() != null) {
            editor.putString("dpointsdk_002",
                    statusV1.getDPointInfo().getAvailDPoint());
        }

        if (statusV1.getDPointInfo().getTotalLmtDPoint() != null) {
            editor.putString("dpointsdk_003",
                    statusV1.getDPointInfo().getTotalLmtDPoint());
        }

        if (statusV1.getDPointInfo().getInvalidDpointList() != null) {
            String result = toJson(statusV1.getDPointInfo().getInvalidDpointList());
            if (result != null) {
                editor.putString("dpointsdk_017", result);
            }
        }

        if (statusV1.getDPointInfo().getLimitedDpointList() != null) {
            String result = toJson(statusV1.getDPointInfo().getLimitedDpointList());
            if (result != null) {
                editor.putString("dpointsdk_018", result);
            }
        }

        if (statusV1.getUserPointInfo().getAvailPoint() != null) {
            editor.putString("dpointsdk_004",
                    statusV1.getUserPointInfo().getAvailPoint());
        }

        if (statusV1.getUserPointInfo().getInvalidPoint() != null) {
            editor.putString("dpointsdk_005",
                    statusV1.getUserPointInfo().getInvalidPoint());
        }

        if (statusV1.getUserPointInfo().getPointPeriod() != null) {
            editor.putString("dpointsdk_006",
                    statusV1.getUserPointInfo().getPointPeriod());
        }


        if (statusV1.getUserInfoDisplayFlg() != null) {
            editor.putString("dpointsdk_008",
                    statusV1.getUserInfoDisplayFlg());
        }

        if (statusV1.getStageInfo().getCurrentDStageCode() != null) {
            editor.putString("dpointsdk_010",
                    statusV1.getStageInfo().getCurrentDStageCode());
        }

        if (statusV1.getStageInfo().getMemberDivision() != null) {
            editor.putString("dpointsdk_011",
                    statusV1.getStageInfo().getMemberDivision());
        }

        applyAndReset(editor);
    }

    /**
     * saved obj limit point info.
     * @param limitAvailPointInfo a {@link LimitAvailPointInfo}
     */
    void saveLimitAvailPoint(final LimitAvailPointInfo limitAvailPointInfo) {
        Editor editor = newEditor();

        putLimitPointStatus(limitAvailPointInfo.getLimitAvailPointState(),
                limitAvailPointInfo.getLimitAvailPoint(),
                limitAvailPointInfo.getRemLimitAvailState(), editor);

        applyAndReset(editor);
    }

    /**
     * Save unencrypted user info in api 2.
     * @param pointInfoUnit a {@link PointInfoUnit}
     * @param jwt response data to store
     */
    void saveInfoUnit(final PointInfoUnit pointInfoUnit, final String jwt) {
        // Unlike the V1 path, an empty jwt string is accepted here; only null is rejected.
        if ((pointInfoUnit == null) || (jwt == null)) {
            return;
        }

        // Delete save data.
        clearV2Data();

        Editor editor = newEditor();

        editor.putString("dpointsdk_012_V2", jwt);

        if (pointInfoUnit.getUserInfoDisplayFlag() != null) {
            editor.putString("dpointsdk_008_V2",
                    pointInfoUnit.getUserInfoDisplayFlag());
        }

        if ((pointInfoUnit.getDPointClubInfo() != null)
                && (pointInfoUnit.getDPointClubInfo().getDPointClubNo() != null)) {
            editor.putString("dpointsdk_001_V2",
                    pointInfoUnit.getDPointClubInfo().getDPointClubNo());
        }

        putDPointInfo(pointInfoUnit, editor);

        putStageInfo(pointInfoUnit, editor);

        putGeneralResponseInfo(pointInfoUnit, editor);

        applyAndReset(editor);
    }

    /**
     * Save the member code data.
     * @param saveCMS {@link LoginMemberIds} card data to save
     */
    void saveCardData(final LoginMemberIds saveCMS) {
        Editor editor = newEditor();

        editor.putString("dpointsdk_009", saveCMS.getCardNumber());
        editor.putString("dpointsdk_014", saveCMS.getClubNumber());
        editor.putString("dpointsdk_013", saveCMS.getMemberCode());
        editor.putString("dpointsdk_019", saveCMS.getLoginToken());
        editor.putString("dpointsdk_019_V2", saveCMS.getLoginName());

        applyAndReset(editor);
    }

    /**
     * Saves the token.
     * @param token token
     */
    void saveToken(final String token) {
        Editor editor = newEditor();
        editor.putString("dpointsdk_024", token);
        applyAndReset(editor);
    }

    /**
     * Save card number(ID) for input.
     * (Replacing the card number + member code.)
     * @param cardNumber Card number
     * @param cardClub Member code
     */
    void saveCardNo(final String cardNumber, final String cardClub) {
        final CardNoEncrypter encrypter = new CardNoEncrypter(cardNumber);
        // Stored pair is the encrypted number plus the key name needed to decrypt it; an empty
        // result from either aborts without touching stored card data.
        final String encrypted = encrypter.encryptPassphrase(context);
        final String keyName = encrypter.getPassphrase();

        if (TextUtils.isEmpty(encrypted) || TextUtils.isEmpty(keyName)) {
            DpointLog.logWarn(TAG, "setCardNo: failed to save card");
            return;
        }

        // The key name is passed as the club number argument, so it lands in dpointsdk_014, which
        // getCardNo reads back as the decryption key.
        saveCardInfo(encrypted, cardClub, keyName);
        DpointLog.debug(TAG, "data:" + encrypted);
    }

    /**
     * Reset the member code data.
     * @param cardNumber Card number
     * @param cardClub Member code
     * @param clubNo Club Code
     */
    void saveCardInfo(final String cardNumber, final String cardClub,
            final String clubNo) {

        LoginMemberIds masterCard = new LoginMemberIds();
        masterCard.setCardNumber(cardNumber);
        masterCard.setMemberCode(cardClub);
        masterCard.setClubNumber(clubNo);
        // The current V2 and V1 club numbers are copied into the card key slots (dpointsdk_019_V2
        // and dpointsdk_019) on every card save.
        masterCard.setLoginName(getDPointClubNo2(false));
        masterCard.setLoginToken(getDPointClubNo2(true));

        saveCardData(masterCard);
    }

    // ///////////////////////////////////////////////////////////////////
    // Service agreement flags

    /**
     * Get the Card Agreement Flag Store.
     * @return true Agreement Execution Store false Unregistered
     */
    boolean isServiceAgreed(final LinkType linkType) {
        // One flag per link type, keyed by appending the type value to the base key.
        return getPreferences().getBoolean("dpointsdk_015" + linkType.getValue(),
                false);
    }

    // ///////////////////////////////////////////////////////////////////

    @Override
    public LoginState getLoginState() {
        if (TextUtils.isEmpty(getClubNo())) {
            return LoginState.NON_LOGIN;
        }

        // Member type is read only from the V1 key, even when V2 data decides the login check.
        String memberType = getPreferences().getString(
                "dpointsdk_011", null);

        if (TextUtils.equals("6", memberType)) {
            return LoginState.LOGIN_WITH_BUSINESS_PREMIUM_MEMBER;
        } else {
            return LoginState.LOGIN_WITH_NORMAL_MEMBER;
        }
    }

    /**
     * Get Card key.
     * @param useV1 true: get the V1 card key, false: get the V2 card key
     * @return Card key String value or null
     */
    String getCardKey(final boolean useV1) {
        String key = useV1 ? "dpointsdk_019" : "dpointsdk_019_V2";
        return getPreferences().getString(key, null);
    }

    /**
     * Saving a Card Service Agreement.
     * @param linkType docomo LinkType
     */
    void setServiceAgreed(final LinkType linkType) {
        Editor editor = newEditor();
        editor.putBoolean("dpointsdk_015" + linkType.getValue(), true);
        applyAndReset(editor);
    }

    /**
     * Set membership value.
     * @param value membership type
     */
    void saveMembershipType(String value) {
        Editor editor = newEditor();
        editor.putString("dpointsdk_029", value);
        applyAndReset(editor);
    }

    /**
     * Saves the V1 and V2 card keys; empty values are not saved.
     */
    void saveCardKey(String v1, String v2) {
        if (TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return;
        }

        Editor editor = newEditor();

        if (!TextUtils.isEmpty(v1)) {
            editor.putString("dpointsdk_019", v1);
        }

        if (!TextUtils.isEmpty(v2)) {
            editor.putString("dpointsdk_019_V2", v2);
        }

        applyAndReset(editor);
    }

    /**
     * Save the base user agent.
     * @param userAgent user agent
     */
    void saveUserAgent(final String userAgent) {
        Editor editor = newEditor();
        editor.putString("dpointsdk_016", userAgent);
        applyAndReset(editor);
    }

    /**
     * Save the masked d account id (null removes it).
     * @param value masked d account id
     */
    void saveValue(final String value) {
        Editor editor = newEditor();
        editor.putString("dpointsdk_007", value);
        applyAndReset(editor);
    }

    /**
     * Enable/Disable Point DisplayArea.
     * @param isEnabled true:Display false:Hidden
     */
    void setDisplayEnabled(final boolean isEnabled) {
        Editor editor = newEditor();
        editor.putBoolean("dpointsdk_028", isEnabled);
        applyAndReset(editor);
    }

    @Override
    protected Object getLock() {
        return LOCK;
    }

    // ///////////////////////////////////////////////////////////////////

    /**
     * Clear all saved items.
     */
    void clearPreferences() {
        // Removes everything in this file, including agreement flags; use restoreAgreements to
        // keep them.
        clearAndCommit(newEditor());
    }

    /**
     * Clear data & restore LinkType(s) assigned status.
     */
    void restoreAgreements() {
        // Agreements are collected before clearing because clearPreferences erases their flags
        // too; they are written back afterwards.
        ArrayList<LinkType> enabled = null;
        for (LinkType v: LinkType.values()) {
            if (isServiceAgreed(v)) {
                if (enabled == null) {
                    enabled = new ArrayList<>();
                }
                enabled.add(v);
            }
        }

        clearPreferences();

        if (enabled != null) {
            for (LinkType gb : enabled) {
                setServiceAgreed(gb);
            }
        }
    }

    /**
     * Gets the stored card data.
     * @return Card number, club number and member code
     */
    DpointIds getCardInfo() {

        // Save card data area
        final DpointIds cardData = new DpointIds();

        loadCardSettings(cardData);

        return cardData;
    }

    /**
     * Decodes and retrieves the Card Number (ID).
     * @return null:Processing failed, Other than that:Card number for display
     */
    String getCardNo() {
        SharedPreferences sharedPreferences = getPreferences();

        final String cardData = sharedPreferences.getString("dpointsdk_009", null);
        final String keyName = sharedPreferences.getString("dpointsdk_014", null);

        // Both the encrypted number and its key name are required; a missing one returns null
        // without attempting decryption.
        if (TextUtils.isEmpty(cardData) || TextUtils.isEmpty(keyName)) {
            return null;
        }

        final CardNoDecrypter decrypter = new CardNoDecrypter(cardData);
        String decrypted = decrypter.encryptData(context, keyName);

        if (TextUtils.isEmpty(decrypted)) {
            DpointLog.logWarn(TAG, "getCardNo:failed to get card number");
            return null;
        }
        DpointLog.debug(TAG, "getCardNo: succeeded");
        return decrypted;
    }

    /**
     * Gets the Member Code.
     * @return Member special code data or null
     */
    String getCardSecret() {
        return getPreferences().getString("dpointsdk_013", null);
    }

    /**
     * Retrieve the stored Club number.
     * @return Club number
     */
    String getClubNo() {
        return getPreferences().getString(versionedKey("dpointsdk_001"), null);
    }

    /**
     * Retrieves the user info display flag.
     * @return true:Show false:Hide
     */
    public boolean isUserInfoDisplayed() {
        return TextUtils.equals("1",
                getPreferences().getString(versionedKey("dpointsdk_008"), null));
    }

    /**
     * Retrieves the total number of points.
     * For V2 data the stored total d point value is returned,
     * for V1 data the sum of the available and limited points.
     * @return point value
     */
    public long getTotalPoint() {
        SharedPreferences sharedPreferences = getPreferences();

        // For V2 obj, return only DPoint value.
        if (hasV2Data()) {
            final String str = sharedPreferences.getString("dpointsdk_020", null);
            return parseLong(str);
        }

        // For V1 data, sum the normal and limited DPoints.
        final String keyAvail = versionedKey("dpointsdk_002");
        long point = parseLong(sharedPreferences.getString(keyAvail, null));
        final String keyLmt = versionedKey("dpointsdk_003");
        point += parseLong(sharedPreferences.getString(keyLmt, null));
        return point;
    }

    /**
     * Get membership status.
     * @return membership type, or null if unknown
     */
    CheckStatus getMembershipType() {
        String s = getPreferences().getString("dpointsdk_029", null);
        return CheckStatus.fromValue(s);
    }

    /**
     * Get limit point usage status.
     * @return Limit Point Usage Status
     */
    UsageFlag getLimitPointStatus() {
        String s = getPreferences().getString("dpointsdk_025", null);
        UsageFlag status = UsageFlag.fromValue(s);
        return status == null ? UsageFlag.NOT_SET : status;
    }

    /**
     * Get limit point value.
     * @return Limit Point Value
     */
    long getLimitPointValue() {
        return getPreferences().getLong("dpointsdk_026", 0);
    }

    /**
     * Obtain a limited-time point reservation release reservation status.
     * @return limit point reservation release reservation status, OFF if not stored.
     */
    SwitchState getTmpReleaseStatus() {
        String s = getPreferences().getString("dpointsdk_027", null);
        SwitchState state = SwitchState.fromValue(s);
        return state==null? SwitchState.OFF : state;
    }

    /**
     * Get the stored base user agent.
     * @return user agent
     */
    String getUserAgent() {
        return getPreferences().getString("dpointsdk_016", null);
    }

    /**
     * Determines if the subscriber is an unregistered member or not.
     * Identify unregistered members and service registration completion members from
     * the stored member code.
     * @return true:unregistered member false:service registration completion member
     */
    boolean isNonRegistered() {
        // Compares the stored member code with the non-registered value; a missing code counts as
        // registered.
        return !TextUtils.isEmpty(getCardSecret())
                && RegistrationState.NON_REGISTERED.getValue().equals(getCardSecret());
    }

    /**
     * Get point display enabled status.
     * @return true: Display false:Hide
     */
    boolean isDisplayEnabled() {
        // Defaults to true, so display stays on until explicitly disabled, and clearCardData
        // restores that default.
        return getPreferences().getBoolean("dpointsdk_028", true);
    }

    /**
     * Delete card data information saved in Shared Preference.
     */
    void clearCardData() {
        Editor editor = newEditor();

        editor.remove("dpointsdk_009");
        editor.remove("dpointsdk_014");
        editor.remove("dpointsdk_013");
        editor.remove("dpointsdk_019");
        editor.remove("dpointsdk_019_V2");

        editor.remove("dpointsdk_028");

        applyAndReset(editor);
    }

    void clearToken() {
        // Delete save data.
        Editor editor = newEditor();
        editor.remove("dpointsdk_024");
        applyAndReset(editor);
    }

    /**
     * Delete save data(V1) in data save area.
     */
    void clearV1Data() {
        clearData(true, false);
    }

    /**
     * Deletion of limit point information.
     */
    void clearLimitPointStatus() {
        Editor editor = newEditor();
        editor.remove("dpointsdk_025");
        editor.remove("dpointsdk_026");
        editor.remove("dpointsdk_027");
        applyAndReset(editor);
    }

    /**
     * Delete save data in data save area.
     */
    void clearAllData() {
        clearData(true, true);
    }
}
