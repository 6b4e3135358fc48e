/*
 * Picks which page the SDK's WebView opens, keyed by integer codes 0 to 3, and resolves the URL
 * for that page. getUrl prefers URLs built by the shared SdkCore instance and falls back to string
 * resources when no instance is available.
 */
package com.ixvano.android.dpointsdk.constants;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

/**
 * Webview起動モード
 */
public enum WebViewStartMode {
    /**
     * 通常登録案内
     */
    WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL(0),

    /**
     * 実カード登録案内
     */
    WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE(1),

    /**
     * ポイント情報表示設定
     */
    WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING(2),

    /**
     * ポイント情報表示
     */
    WEB_VIEW_START_MODE_POINT_DETAILS(3);

    private final int code;

    WebViewStartMode(final int startMode) {
        code = startMode;
    }

    /**
     * Unknown codes give the normal registration mode; for example, fromCode(9) returns
     * WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL.
     */
    public static WebViewStartMode fromCode(final int code) {
        WebViewStartMode result = getDefault();
        for (WebViewStartMode s : values()) {
            if (s.getCode() == code) {
                result = s;
                break;
            }
        }
        return result;
    }

    public static WebViewStartMode getDefault() {
        return WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL;
    }

    public int getCode() {
        return code;
    }

    public String getUrl(final Context context) {
        String url = null;
        SdkCore core = SdkCore.getInstance();
        // Only the guide and display-setting modes have their own branch; NORMAL and POINT_DETAILS
        // both take the default branch and get the user registration URL.
        switch (this) {
            case WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE:
                if (core != null) {
                    url = core.getRealCardRegistrationUrl(context);
                } else {
                    // When SdkCore.getInstance() returns null, the URL comes from a format string
                    // resource filled with "0", the same argument used by the user registration
                    // fallback below.
                    url = context.getString(R.string.url_registration_for_real_card, "0");
                }
                break;
            case WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING:
                url = context.getString(R.string.url_point_info_display_setting);
                break;
            default:
                if (core != null) {
                    url = core.getUserRegistrationUrl(context);
                } else {
                    url = context.getString(R.string.url_dpoint_user_registration, "0");
                }
                break;
        }
        return url;
    }
}
