/*
 * Supplies the texts and images for store screens. It prefers wording saved from the web API and
 * image files downloaded into the app data directory, and falls back to bundled string and
 * drawable resources when those are missing or empty. Resource ids are matched to WordingText or
 * BannerImage entries by a linear search, and an id with no entry always gets the bundled
 * resource. Error dialog messages combine a saved or bundled body, an optional id suffix and three
 * button labels. clearCache removes both the saved wording and the image directory, so afterwards
 * every lookup falls back to bundled resources.
 */
package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.BannerImage;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.WordingText;
import com.ixvano.android.dpointsdk.datamodel.StoreResourceDialogMessage;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.StoreWordingJsonModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording.StoreWordingCommon;
import com.ixvano.android.dpointsdk.utils.FileUtil;

import java.io.File;

/**
 * 店舗中文言、エラーダイアログ文言、画像のアクセスワッパー。
 * WebAPIから取得した文言データを優先して表示する。結果 null なら、default に戻す。
 */
public class StoreResourceProvider {
    /**
     * Wording store taken from repository.getSettings(); this class only reads it and passes saves
     * and clears through to it.
     */
    private final StoreWordingPreferences cache;
    private final Context context;

    public StoreResourceProvider(final DataRepository repository, final Context context){
        this.cache = repository.getSettings();
        this.context = context;
    }

    private String getWordingOrDefault(
            final ErrorDialogType errorType
            , final StoreWordingCommon.StoreWordingCommonType type
            , final int defaultResId
    ) {
        // A zero default id means the dialog has no such button, so null is returned without
        // looking at the saved wording. Otherwise a saved non-empty wording wins over the bundled
        // string.
        if (defaultResId == 0){
            return null;
        }
        final String savedWording = cache.getDialogWording(errorType, type);
        if (TextUtils.isEmpty(savedWording)){
            return context.getString(defaultResId);
        }
        return savedWording;
    }

    @Nullable
    private WordingText findWordingType(final int stringResId) {
        // Returns the first entry whose resource id equals the argument, or null when none does.
        for (final WordingText enun : WordingText.values()) {
            if (enun.getStringResId().intValue() == stringResId) {
                return enun;
            }
        }
        return null;
    }

    @Nullable
    private BannerImage findImageType(final int drawableResId) {
        for (final BannerImage enun : BannerImage.values()) {
            if (enun.getImageResId().intValue() == drawableResId) {
                return enun;
            }
        }
        return null;
    }

    @Nullable
    public Drawable getImageDrawable(final int drawableResId) {
        final BannerImage type = findImageType(drawableResId);
        if (type != null) {
            final String imageFileName = type.getImageFileName();

            if (!TextUtils.isEmpty(imageFileName)) {
                // The file name comes from the BannerImage entry and is looked up in the
                // sdkImageFile directory; the file is decoded only when it exists.
                if (new File(context.getApplicationInfo().dataDir + "/sdkImageFile", imageFileName).exists()) {
                    // If building the drawable throws IllegalArgumentException, control falls
                    // through to the bundled drawable below.
                    try {
                        return new BitmapDrawable(
                                context.getResources()
                                , BitmapFactory.decodeFile(
                                context.getApplicationInfo().dataDir + "/sdkImageFile/" + imageFileName));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }

        // Reached for ids with no BannerImage entry, entries with no file name, missing files and
        // failed decodes.
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /**
     * エラーダイアログの文言を取得する
     *
     * @param defaultMessagePostfix 文言の後ろに付けるIDの文字列リソース、0 なら付けない
     * @return エラーダイアログの文言情報
     */
    public StoreResourceDialogMessage getDialogMessage(
            final ErrorDialogType errorType
            , final int defaultMessagePostfix
    ) {

        final StoreWordingCommon.StoreWordingCommonType type = StoreWordingCommon.StoreWordingCommonType.TEXT;
        // A postfix id of 0 means no suffix.
        final String postfix = defaultMessagePostfix != 0
                                ? context.getString(defaultMessagePostfix)
                                : null;
        String message = cache.getDialogWording(errorType, type);
        if (TextUtils.isEmpty(message)) {
            message = context.getString(errorType.getMessageResId());
        }
        // The suffix is added only when both message and suffix are non-empty, whether the message
        // came from the cache or from the error type's bundled text.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(postfix)) {
            message = context.getString(R.string.error_message_with_id, message, postfix);
        }
        // Each button pairs a wording type with one of the error type's button resources: POSITIVE
        // with the third, NEGATIVE with the first, NEUTRAL with the second. A zero resource gives
        // a null label.
        final String positive = getWordingOrDefault(
                errorType, StoreWordingCommon.StoreWordingCommonType.POSITIVE
                , errorType.getThirdButtonResId());
        final String negative = getWordingOrDefault(
                errorType, StoreWordingCommon.StoreWordingCommonType.NEGATIVE
                , errorType.getFirstButtonResId());
        final String neutral = getWordingOrDefault(
                errorType, StoreWordingCommon.StoreWordingCommonType.NEUTRAL
                , errorType.getSecondButtonResId()
        );

        return new StoreResourceDialogMessage(message, positive, negative, neutral);
    }

    public void clearCache() {
        cache.clearWording();
        FileUtil.deleteRecursive(new File(context.getApplicationInfo().dataDir + "/sdkImageFile"));
    }

    /**
     * 店舗中文言情報を設定する。
     *
     * @param json WebApiから取得した店舗中文言情報JsonModel
     */
    public void saveWording(final StoreWordingJsonModel json) {
        cache.saveWording(json);
    }

    /**
     * 店舗画面用文言のStringを取得する
     *
     * @param id R.string.*
     * @return 店舗中文言のstring、もしくはデフォルトの文言
     */
    public String getWording(@StringRes final int id) {
        final WordingText wordingType = findWordingType(id);
        if (wordingType == null) {
            // fallback if there is no type for wordingId
            return context.getString(id);
        }
        final String cachedWording = cache.getWording(wordingType);
        return TextUtils.isEmpty(cachedWording)
                ? context.getString(id) // fallback if cache.getWording fetch null or empty text.
                : cachedWording;
    }

    public boolean hasImageFile(@DrawableRes final int resId){
        // Performs the same file check as getImageDrawable but does not decode, so true does not
        // show that the file decodes.
        final BannerImage imageResId = findImageType(resId);
        if (imageResId == null){
            return false;
        }
        final String fileName = imageResId.getImageFileName();
        if (TextUtils.isEmpty(fileName)){
            return false;
        }
        return new File(context.getApplicationInfo().dataDir + "/sdkImageFile", fileName).exists();
    }

}
