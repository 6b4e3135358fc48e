/*
 * Tells whether a login is automatic or manual, derived either from a page URL or from a boolean
 * flag.
 */
package com.ixvano.android.dpointsdk.constants;

import android.net.Uri;
import android.text.TextUtils;

/**
 * ログイン種類
 */
public enum  LoginMode {
    /**
     * 自動ログイン
     */
    LOGIN_AUTOMATICALLY(false),

    /**
     * マニュアルログイン
     */
    LOGIN_MANUALLY(true);

    private final boolean manual;

    LoginMode(final boolean manual) {
        this.manual = manual;
    }

    /**
     * Only the host is checked, by substring, so a host equal to or containing
     * login.service.example gives LOGIN_MANUALLY; a URL with an empty or missing host, or any
     * other host, gives automatic.
     */
    public static LoginMode fromUrl(final String url) {
        LoginMode result = getDefault();
        String host = Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host) && host.contains("login.service.example")) {
            result = LoginMode.LOGIN_MANUALLY;
        }
        return result;
    }

    public static LoginMode fromFlag(boolean isManual) {
        LoginMode result = getDefault();
        if (isManual) {
            result = LOGIN_MANUALLY;
        }
        return result;
    }

    public static LoginMode getDefault() {
        return LOGIN_AUTOMATICALLY;
    }

    public boolean isManual() {
        return manual;
    }
}
