/*
 * Checks whether one specific external app is installed, and builds an intent that opens it
 * through a custom-scheme deep link carrying app_id and app_key. PACKAGE_NAME is used for the
 * install check, the explicit package of the intent, and the store URI. When no activity in that
 * package can handle the deep link, build returns an intent for the app's store page instead.
 */
package com.seldezo.androidstudiotemplate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class RakutenPointCardUtils {
    /**
     * The package checked and targeted here is the app ID in the store URL.
     */
    private static final String PACKAGE_NAME = "jp.co.valvilio.pointpartner.app";
    private static final String URL_GOOGLE_PLAY = "market://details?id=jp.co.valvilio.pointpartner.app";

    private static final String DEEP_LINK_SCHEME = "app";
    private static final String DEEP_LINK_AUTHORITY = "rakutenppa";
    private static final String DEEP_LINK_PATH = "barcode";
    private static final String DEEP_LINK_PARAMETER_APP_ID = "app_id";
    private static final String DEEP_LINK_PARAMETER_APP_KEY = "app_key";

    private RakutenPointCardUtils() {
    }

    public static boolean isPointPartnerAppInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // From API 33 the PackageInfoFlags overload is used, and the int-flags overload on
            // older versions. Either one throws NameNotFoundException when the package is absent,
            // which maps to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                        PACKAGE_NAME,
                        PackageManager.PackageInfoFlags.of(0L));
            } else {
                packageManager.getPackageInfo(PACKAGE_NAME, 0);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Set appId and appKey, then call build. Both values are optional; they only change the deep
     * link's contents.
     */
    public static class LaunchIntentBuilder {
        private final Context mContext;

        private String mAppId;
        private String mAppKey;

        public LaunchIntentBuilder(Context context) {
            mContext = context;
        }

        /**
         * 楽天ポイントカードアプリ起動時に渡すアプリケーション ID
         *
         * @param appId アプリケーション ID
         */
        public LaunchIntentBuilder appId(String appId) {
            mAppId = appId;
            return this;
        }

        /**
         * 楽天ポイントカードアプリ起動時に渡すアプリケーション Key
         *
         * @param appKey アプリケーション Key
         */
        public LaunchIntentBuilder appKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        /**
         * 楽天ポイントカードアプリ 起動に使用する Intent を作成します。
         *
         * @return 楽天ポイントカードアプリが利用可能な場合は楽天ポイントカードアプリを明示的に指定した Intent、
         * 利用不可能な場合は Google Play を指定した Intent
         */
        public Intent build() {
            Uri.Builder builder = new Uri.Builder()
                    .scheme(DEEP_LINK_SCHEME)
                    .authority(DEEP_LINK_AUTHORITY);
            // Both values must be non-empty. If either is null or empty, the URI carries only the
            // scheme and authority, with no path or query.
            if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey)) {
                builder.path(DEEP_LINK_PATH)
                        .appendQueryParameter(DEEP_LINK_PARAMETER_APP_ID, mAppId)
                        .appendQueryParameter(DEEP_LINK_PARAMETER_APP_KEY, mAppKey);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .setPackage(PACKAGE_NAME)
                    .setData(builder.build());

            // The intent is resolved against the package. Because setPackage restricts matching to
            // that app, an empty result means no installed activity in it accepts the deep link.
            boolean pointPartnerAppInstalled = !mContext.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
            if (pointPartnerAppInstalled) {
                return intent;
            } else {
                // The fallback opens the market URI with ACTION_VIEW and carries none of the task
                // flags or deep link data.
                return new Intent(Intent.ACTION_VIEW, Uri.parse(URL_GOOGLE_PLAY));
            }
        }
    }
}
