/*
 * Identifies why a club login is started, from an int code, and derives from it a screen name and
 * the login URL to open. fromValue turns a stored int back into a mode, falling back to the normal
 * login. getLoginUrl picks the other-account URL type only for WITH_OTHER_ACCOUNT and the standard
 * auth type for every other mode. Each call builds a fresh AuthUrlBuilder from the given Context.
 */
package com.ixvano.android.dpointsdk.constants;

import android.content.Context;

import com.ixvano.android.dpointsdk.auth.AuthUrlBuilder;

/**
 * dポイントクラブのログインの状態を表す列挙子。
 */
public enum ClubLoginMode {
    /**
     * 通常のログイン。
     */
    DPOINT_CLUB_LOGIN_MODE_NORMAL(0x00),
    /**
     * 別アカウントでのログイン。
     */
    DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT(0x01),
    /**
     * ポイント詳細へ向かうログイン。
     */
    DPOINT_CLUB_LOGIN_MODE_TO_POINT_DETAIL(0x02),
    /**
     * クーポン詳細へ向かうログイン。
     */
    DPOINT_CLUB_LOGIN_MODE_TO_COUPON_DETAIL(0x03);

    /**
     * ログイン方法の種別を表すコード。
     */
    private final int value;

    /**
     * {@link ClubLoginMode}のコンストラクタ。
     *
     * @param value ログイン方法の種別を表すコード。
     */
    ClubLoginMode(final int value) {
        this.value = value;
    }

    /**
     * コードに対応する列挙子を取り出します。
     *
     * <p>見つからない場合は、デフォルトの{@link #DPOINT_CLUB_LOGIN_MODE_NORMAL}を返します。</p>
     *
     * @param value ログイン方法の種別を表すコード
     * @return 対応するdポイントクラブのログイン時のステータス列挙子。
     */
    public static ClubLoginMode fromValue(final int value) {
        // Linear scan over the four constants: 2 returns TO_POINT_DETAIL, while 7 or -1 matches
        // nothing and falls through to the normal mode.
        for (ClubLoginMode status : ClubLoginMode.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL;
    }

    /**
     * スクリーン名を取り出します。
     *
     * @return スクリーン名
     */
    public String getScreenName() {
        // NORMAL has no case of its own and takes the default branch, as would any constant added
        // without a case, giving "Login".
        switch (this) {
            case DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT:
                return "Login_ID"; //$NON-NLS-1$
            case DPOINT_CLUB_LOGIN_MODE_TO_POINT_DETAIL:
                return "Login_PointDetail"; //$NON-NLS-1$
            case DPOINT_CLUB_LOGIN_MODE_TO_COUPON_DETAIL:
                return "Login_CouponView"; //$NON-NLS-1$
            default:
                return "Login"; //$NON-NLS-1$
        }
    }

    /**
     * ログイン画面を開くためのURLを取り出します。
     *
     * <p>ログイン種類に応じて{@link AuthUrlBuilder}を呼び出して、ログイン画面を表す
     * URLを取り出します。</p>
     *
     * @param context {@link Context}オブジェクト
     * @return ログイン画面を使うためのURL
     */
    public String getLoginUrl(Context context) {
        final String loginUrl;
        // The two detail modes and the normal mode all take the AUTH branch; only the
        // other-account mode builds the OTHER_AUTH URL.
        if (isOtherAccount()) {
            loginUrl = new AuthUrlBuilder(context).buildUrl(AuthUrlBuilder.UrlType.OTHER_AUTH);
        } else {
            loginUrl = new AuthUrlBuilder(context).buildUrl(AuthUrlBuilder.UrlType.AUTH);
        }
        return loginUrl;
    }

    /**
     * ログイン方法の種別を表すコードを取り出します。
     *
     * @return ログイン方法の種別を表すコード
     */
    public int getValue() {
        return value;
    }

    /**
     * ログイン方法が{@link #DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT}と一致するかを調べます。
     *
     * @return ログイン方法が{@link #DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT}と一致する時は{@code true}
     */
    public boolean isOtherAccount() {
        return this == DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT;
    }

    /**
     * ログインモードが詳細モードかを調べます。
     *
     * @return ログインモードが詳細モードの時は{@code true}
     */
    public boolean isDetailMode() {
        // True for the two modes that lead on to a point or coupon detail screen; NORMAL and
        // WITH_OTHER_ACCOUNT return false.
        return this == DPOINT_CLUB_LOGIN_MODE_TO_COUPON_DETAIL
                || this == DPOINT_CLUB_LOGIN_MODE_TO_POINT_DETAIL;
    }
}
