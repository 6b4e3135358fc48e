package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.auth.AuthUrlBuilder;

/**
 * Data class for auth header.
 */
public class AuthHeader {
    enum AuthState {
        UNNECESSARY, UNNECESSARY_AND_ENABLE_RE_AUTH, SUCCESS;
    }

    /**
     * A new header starts as UNNECESSARY with no token, so isAuthenticated is false until both
     * change.
     */
    private AuthState state = AuthState.UNNECESSARY;
    private String authToken = null;

    /**
     * build authentication URL.
     * @param context the context
     * @return the URL, with the authentication token appended when authenticated.
     */
    public String buildAuthHeader(Context context) {
        if (isAuthenticated()) {
            // The token is appended directly to the one-time-password auth URL with no separator
            // added here.
            return new AuthUrlBuilder(context).buildUrl(AuthUrlBuilder.UrlType.OTP_AUTH) + authToken;
        } else {
            return new AuthUrlBuilder(context).buildUrl(AuthUrlBuilder.UrlType.AUTH);
        }
    }

    /**
     * Returns whether authentication is done successfully or not,
     * @return whether authentication is done successfully or not.
     */
    public boolean isAuthenticated() {
        // SUCCESS alone is not enough; an empty or null token also counts as not authenticated.
        return state == AuthState.SUCCESS && !TextUtils.isEmpty(authToken);
    }

    /**
     * Returns whether authentication is unnecessary and re-authentication is enabled.
     * @return whether authentication is unnecessary and re-authentication is enabled.
     */
    public boolean isReAuthEnabled() {
        return state == AuthState.UNNECESSARY_AND_ENABLE_RE_AUTH;
    }
}
