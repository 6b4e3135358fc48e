/*
 * Sends login and logout POST requests with client identification parameters and reports the
 * outcome through listener callbacks. A successful login stores true under a preference key, and a
 * successful logout stores false. isLogin reads that key, so every instance agrees even though
 * getInstance makes a new one on each call. The checkCoordination flag chooses which pair of login
 * callbacks fires.
 */
package com.seldezo.androidstudiotemplate.util;

import android.app.Activity;
import android.content.Context;

import com.seldezo.androidstudiotemplate.AppConfig;
import com.apparelweb.libv2.model.BaseCacheModel;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.setting.EverforthOAuth20StatusManager;

import java.util.HashMap;

/**
 * 会員ログイン・ログアウト。ログインAPIの結果を設定（pref_user_login）に保つ。
 */
public class UserLoginManager {
    /**
     * The boolean isLogin reads; only the success callbacks of login and logout write it.
     */
    private static final String PREF_USER_LOGIN = "pref_user_login";
    /** 会員連携つきのログインが拒否されたときの onFirstLoginFail の値（ログイン失敗） */
    private static final int LOGIN_REFUSED = 99;

    public interface OnLoginListener {
        void onLoginSuccess();
        void onLoginFail();
        /** 初回ログイン（会員連携）ができた */
        void onFirstLoginSuccess(int status);
        /** 会員連携ができていない（coordination_status が 0 以外）、またはログインが拒否された（99） */
        void onFirstLoginFail(int coordinationStatus);
    }

    public interface OnLogoutListener {
        void onLogoutSuccess();
        void onLogoutFail();
    }

    /** ログインAPIのレスポンス */
    static class LoginModel extends BaseCacheModel {
        /**
         * When the response carries no data, the login is treated as coordination status 0.
         */
        LoginData data;

        static class LoginData {
            int coordination_status;
        }
    }

    private final Context mContext;

    private UserLoginManager(Context context) {
        // Keeps the application context, so a callback that arrives after the calling activity is
        // gone still writes the same preferences.
        mContext = context.getApplicationContext();
    }

    public static UserLoginManager getInstance(Context context) {
        return new UserLoginManager(context);
    }

    public String getUuid() {
        // Read on every call, so the request parameters always carry the current OAuth uuid.
        return EverforthOAuth20StatusManager.getInstance(mContext).get().uuid;
    }

    public boolean isLogin() {
        return new AppSettingManager(mContext).getBoolean(PREF_USER_LOGIN);
    }

    public void login(Activity activity, String username, String password, OnLoginListener listener) {
        login(activity, username, password, true, listener);
    }

    /**
     * @param checkCoordination true: 会員連携の結果を onFirstLoginSuccess / onFirstLoginFail で返す
     */
    public void login(Activity activity, String username, String password, final boolean checkCoordination,
                      final OnLoginListener listener) {
        // The client parameters come first, then the user's name and password are added to the
        // same map.
        HashMap<String, String> params = clientParams();
        params.put("username", username);
        params.put("password", password);
        JsonCacheManagerBuilder.build(activity).requestPost(AppConfig.getURLLoginForPOST(), LoginModel.class, params,
                new JsonCacheManager.OnLoadListener<LoginModel>() {
                    @Override
                    public void onLoad(String url, LoginModel model) {
                        // A missing data object counts as 0, which is the only status that passes
                        // the check below.
                        int status = model.data != null ? model.data.coordination_status : 0;
                        // With the check on, status 2 gives onFirstLoginFail(2) and the preference
                        // is left as it was. With the check off, any status succeeds.
                        if (checkCoordination && status != 0) {
                            listener.onFirstLoginFail(status);
                            return;
                        }
                        // Written before the listener runs, so isLogin already returns true inside
                        // the success callbacks.
                        new AppSettingManager(mContext).setBoolean(PREF_USER_LOGIN, true);
                        if (checkCoordination) {
                            // Here status is always 0, since a non-zero status returned above.
                            listener.onFirstLoginSuccess(status);
                        } else {
                            listener.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onFailAccess(String url, String message, int statusCode, boolean networkError) {
                        // Every failure, whether network or HTTP, is reported as LOGIN_REFUSED in
                        // this mode. The statusCode and message are dropped.
                        if (checkCoordination) {
                            listener.onFirstLoginFail(LOGIN_REFUSED);
                        } else {
                            listener.onLoginFail();
                        }
                    }
                });
    }

    public void logout(Activity activity, final OnLogoutListener listener) {
        JsonCacheManagerBuilder.build(activity).requestPost(AppConfig.getURLLogoutForPOST(), BaseCacheModel.class, clientParams(),
                new JsonCacheManager.OnLoadListener<BaseCacheModel>() {
                    @Override
                    public void onLoad(String url, BaseCacheModel model) {
                        // Only a successful response clears the flag; after onLogoutFail, isLogin
                        // still returns true.
                        new AppSettingManager(mContext).setBoolean(PREF_USER_LOGIN, false);
                        listener.onLogoutSuccess();
                    }

                    @Override
                    public void onFailAccess(String url, String message, int statusCode, boolean networkError) {
                        listener.onLogoutFail();
                    }
                });
    }

    /**
     * Shared by login and logout, so both requests identify the client in the same way.
     */
    private HashMap<String, String> clientParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", AppConfig.EVERFORTH_OAUTH_CLIENT_ID);
        params.put("client_secret", AppConfig.EVERFORTH_OAUTH_CLIENT_SECRET);
        params.put("uuid", getUuid());
        params.put("ostype", AppConfig.OS_TYPE);
        return params;
    }
}
