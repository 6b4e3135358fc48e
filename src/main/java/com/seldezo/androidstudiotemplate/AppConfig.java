/*
 * Holds the app's compile-time settings and builds every REST endpoint URL from one base. Each URL
 * getter concatenates API_DOMAIN, an API version and APP_ID through getApiBase2_0 or
 * getApiBase2_1, then appends a fixed path, so reassigning the static API_DOMAIN before a call
 * redirects every later URL. Most getters whose names contain Base end in a slash and leave the
 * trailing path segment to the caller. The static initializer turns off debug output in the shared
 * Log utility when the class is initialized, and getConfig lazily picks one plan-specific
 * configuration object and keeps it in a static field.
 */
package com.seldezo.androidstudiotemplate;

import com.seldezo.androidstudiotemplate.custom.AppCustomizedTemplateBaseConfig;
import com.seldezo.androidstudiotemplate.custom.AppCustomizedV1Config;
import com.seldezo.androidstudiotemplate.custom.AppCustomizedV2Config;
import com.seldezo.androidstudiotemplate.custom.AppTemplateConfig;
import com.apparelweb.libv2.GlobalConfig;
import com.apparelweb.libv2.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Extends GlobalConfig, so these static members sit alongside whatever the library base class
 * declares; every member declared here is static.
 */
public class AppConfig extends GlobalConfig {

    /**
     * The product is 86,400,000, computed in int arithmetic and well under the int maximum before
     * widening to long; the day-based limits below multiply this long, so their products are
     * computed in long.
     */
    private final static long MSEC_IN_ONE_DAY = 24 * 60 * 60 * 1000;

    // アプリケーション ID
    public static final String APP_ID = "SUITSELECTNApp";
    /**
     * Currently equal to APP_ID; the URL getters below read APP_ID, not this field, so changing
     * one does not change the other.
     */
    public static final String APP_ID_FOR_PARAM = "SUITSELECTNApp";
    /**
     * The value is APP_ID with an "ac-" prefix written out by hand rather than derived, so it must
     * be edited together with APP_ID.
     */
    public static final String APP_ID_FOR_URL_SCHEME = "ac-SUITSELECTNApp";

    public static final String OS_TYPE = "android";

    public static final int SHOP_DISTANCE_R = 100000;
    public static final int LIST_SHOP_LOC_LIMIT_ONTIME = 50;

    // 地図の初期ズームレベル
    public static final int DEFAULT_MAP_ZOOM_LEVEL = 15;

    //Everforth OAuth
    public static final String EVERFORTH_OAUTH_CLIENT_ID = "clientid";
    public static final String EVERFORTH_OAUTH_CLIENT_SECRET = "clientSecret";

    // Google Analytics を利用するか
    // デフォルトで利用しない
    public static final boolean ANALYTICS_ENABLED = false;

    // 画像の最大サイズ
    public static final int MAX_IMAGE_WIDTH = 640;

    // リスト表示はタグの表示下に隠れるかどうか
    public static final boolean LIST_SCROLL_TO_MENU_HIDDEN = false;

    // スタックにいくつFragmentを積むか
    public static final int MAX_FRAGMENT_STACK_SIZE = 30;

    // 一覧の列数
    public static final int GRID_CELL_HORIZONTAL_COUNT = 2;

    public static final int LIST_SHOP_LIMIT_INCREMENT = 40;
    /**
     * The general increment is 20, half the 40 used by the shop increment above and by each
     * content-specific increment below.
     */
    public static final int LIST_LIMIT_INCREMENT = 20;
    public static final int LIST_BLOG_LIMIT_INCREMENT = 40;
    public static final int LIST_NEWS_LIMIT_INCREMENT = 40;
    public static final int LIST_SNAP_LIMIT_INCREMENT = 40;
    public static final int LIST_ITEM_LIMIT_INCREMENT = 40;
    public static final int LIST_COUPON_LIMIT_INCREMENT = 40;
    public static final int LIST_MESSAGE_LIMIT_INCREMENT = 40;
    public static final int LIST_EXTRA_LIMIT_INCREMENT = 40;

    public static final int LIST_LIMIT_ONETIME = 500;

    // 時間設定
    public static final long CHECK_WAIT_MSEC = 2 * 1000;

    // 有効期限
    public static final long LIFE_LIMIT_FOR_ONE_DAY_IN_MSEC = MSEC_IN_ONE_DAY;
    /**
     * 2 × 86,400,000 = 172,800,000 ms; the six-day and week limits follow the same pattern, giving
     * 518,400,000 and 604,800,000 ms.
     */
    public static final long LIFE_LIMIT_FOR_TWO_DAY_IN_MSEC = 2 * MSEC_IN_ONE_DAY;
    public static final long LIFE_LIMIT_FOR_SIX_DAY_IN_MSEC = 6 * MSEC_IN_ONE_DAY;
    public static final long LIFE_LIMIT_FOR_WEEK_IN_MSEC = 7 * MSEC_IN_ONE_DAY;

    // API InfoValueに対して以下の値を設定する
    //  本番    : "production"
    //  本番(テスト): "production_release"
    //  テスト用   : "test"
    //  デバッグ用  : "dummy"
    public static final String APP_STATUS_PARAM = "production";

    /**
     * Holds the same string as APP_STATUS_PARAM but is a separate constant, so each must be
     * changed on its own.
     */
    public static final String EXECUTIOM_MODE_PARAM = "production";

    // プロジェクトごとに必ず差し替えが必要な項目
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final boolean GCM_SERVICE = true;

    // API_DOMAIN : APIの接続先ドメイン
    public static String API_DOMAIN = "https://media-api.example";

    // WRAPPER_DOMAIN : HTMLラッパー（bloghtml.json / newshtml.json）の接続先ドメイン
    public static String WRAPPER_DOMAIN = "https://media-ref.example";

    // API Version2.0/2.1
    public static final String API_VER2_0 = "2.0";
    public static final String API_VER2_1 = "2.1";

    // Webコンテンツのラッパー
    public static final String CONTENT_WRAPPER = "http://media.example/ac/SampleApp/bloghtml.json";

    // 新着情報を取得する基準にする時間
    public static final long NEW_ICON_LIFE_LIMIT_FOR_COUPON_IN_MSEC = 14 * MSEC_IN_ONE_DAY;
    /**
     * 14 × 86,400,000 = 1,209,600,000 ms, two weeks; every NEW_ICON limit currently uses the same
     * fourteen days, yet each content type has its own constant and can be tuned separately.
     */
    public static final long NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC = 14 * MSEC_IN_ONE_DAY;
    public static final long NEW_ICON_LIFE_LIMIT_FOR_BLOG_IN_MSEC = 14 * MSEC_IN_ONE_DAY;
    public static final long NEW_ICON_LIFE_LIMIT_FOR_INFO_IN_MSEC = 14 * MSEC_IN_ONE_DAY;
    public static final long NEW_ICON_LIFE_LIMIT_FOR_MESSAGE_IN_MSEC = 14 * MSEC_IN_ONE_DAY;

    // プロジェクトにより初期化が必要な場合設定画面から出来るようにしておく
    public static final boolean INIT_SETTING = true;

    //プロジェクトにより使用しない場合有り
    // SharedPreferences setting for scan tag function.
    public static final String PREF_SCAN_FOR_ITEM_ID = "pref_scan_item_manager";
    // SharedPreferences setting for new icon function.
    public static final String PREF_NEW_FOR_INFO_NAME = "pref_new_info_manager";
    public static final String PREF_NEW_FOR_NEWS_NAME = "pref_new_news_manager";
    public static final String PREF_NEW_FOR_BLOG_NAME = "pref_new_blog_manager";
    public static final String PREF_NEW_FOR_MESSAGE_NAME = "pref_new_message_manager";
    public static final String PREF_NEW_FOR_COUPON_NAME = "pref_new_coupon_manager";
    public static final String PREF_NEW_FOR_SNAP_NAME = "pref_new_snap_manager";
    // Preference settings
    public static final String PREF_WRAPPER_HEADER = "pref_wrapper_header";
    public static final String PREF_WRAPPER_HEADER_FOR_BLOG = "pref_wrapper_header_for_blog";
    public static final String PREF_WRAPPER_HEADER_FOR_NEWS = "pref_wrapper_header_for_news";
    public static final String PREF_WRAPPER_FOOTER = "pref_wrapper_footer";
    public static final String PREF_WRAPPER_FOOTER_FOR_BLOG = "pref_wrapper_footer_for_blog";
    public static final String PREF_WRAPPER_FOOTER_FOR_NEWS = "pref_wrapper_footer_for_news";
    // プロジェクトの必須項目
    public static final String CONTENT_WRAPPER_FOR_NEWS = "http://media.example/ac/SampleApp/newshtml.json";
    public static final String CONTENT_WRAPPER_FOR_BLOG = "http://media.example/ac/SampleApp/bloghtml.json";

    public static final String SEND_LOG_SERVICE_NAME = "com.axesfemme.axesfemmeapp.util.send_log_service";

    // Activityからの連携用Extra固定値
    public static final String PUSH_RECEIVE = "push_receive";

    // GlobalMessage, MesssageDialogFragment用Extra Key
    public static final String EXTRAS_PUSH_MESSAGE = "extras_push_message";
    public static final String EXTRAS_PUSH_ALERT_DIALOG_OPEN = "extras_push_alert_dialog_open";

    // プッシュ通知時のバイブレーションパターン
    public static final long[] PUSH_NOTIFY_VIBRATE_PATTERN = new long[]{1000};

    //TwitterAuthenticate
    public static final String TWITTER_CONSUMER_KEY = "";     // Insert your new consumerKey
    public static final String TWITTER_CONSUMER_SECRET = "";  // Insert your new consumerSecret
    public static final String TWITTER_CALLBACK_URL = "";

    //TwitPic
    public static final String TWITPIC_API_KEY = "";          // Insert your new API-key

    //Facebook Authenticate
    public static final List<String> FACEBOOK_READ_PERMISIONS = Collections.singletonList("basic_info");
    /**
     * Collections.singletonList yields an immutable one-element list, so adding a permission to it
     * throws UnsupportedOperationException.
     */
    public static final List<String> FACEBOOK_PUBLISH_PERMISIONS = Collections.singletonList("publish_stream");

    // DEBUG関係設定
    public static final String EXECUTION_MODE = "_execution_mode";


    static {
        // ログのデバッグ出力を無効にする
        Log.isDebugMode = false;
    }

    //Push Notifications
    public static final String GCM_API_KEY = "YOUR_GCM_API_KEY";

    // Instance変数
    private static AppCustomizedTemplateBaseConfig configInstance;

    public static String getApiBase2_0() {
        return API_DOMAIN + "/" + API_VER2_0 + "/" + APP_ID;
    }

    public static String getApiBase2_1() {
        return API_DOMAIN + "/" + API_VER2_1 + "/" + APP_ID;
    }

    ///
    ///会員関連
    ///

    // < ユーザ情報 >
    // 本登録認証用トークンを取得
    public static String getURLRegisterProvisionalForPOST() {
        return getApiBase2_0() + "/register_provisional";
    }

    //
    // AUTH Token Refresh
    public static String getURLTokenRefreshForPOST() {
        return getApiBase2_0() + "/refreshtoken";
    }

    //
    // Push Message
    public static String getURLUpdatePushTokenForPOST() {
        return getApiBase2_0() + "/update_push_token";
    }

    //
    // ログ送信
    public static String getURLAddAsyncLogForPOST() {
        return getApiBase2_0() + "/addasynclog";
    }

    // プッシュ送信
    public static String getURLACKPushMessageBaseForPOST() {
        // Ends in a slash, so the caller appends the next path segment directly; the Base getters
        // below follow the same convention, except the user_action and user_event ones.
        return getApiBase2_0() + "/ack_push_message/";
    }

    // Update確認
    public static String getURLNeedToUpdateForGET() {
        return getApiBase2_0() + "/needtoupdate";
    }

    // < ユーザー状態 >
    // ユーザーログイン
    public static String getURLLoginForPOST() {
        return getApiBase2_0() + "/login";
    }

    // ユーザーログアウト
    public static String getURLLogoutForPOST() {
        return getApiBase2_0() + "/logout";
    }

    // ユーザー登録
    public static String getURLRegisterForPOST() {
        return getApiBase2_0() + "/register";
    }

    // ユーザー登録解除
    public static String getURLUnregisterForPOST() {
        return getApiBase2_0() + "/unregister";
    }

    // ユーザーIDチェック
    public static String getURLCheckUsernameForGET() {
        return getApiBase2_0() + "/checkusername";
    }

    // パスワードチェック
    public static String getURLCheckPasswordForGET() {
        return getApiBase2_0() + "/checkpassword";
    }

    // パスワード再発行
    public static String getURLPasswordResetForPOST() {
        return getApiBase2_0() + "/resetpassword";
    }

    // ユーザー詳細
    public static String getURLUserBaseForGET() {
        return getApiBase2_0() + "/users/";
    }

    // < ユーザープロファイル >
    // ユーザープロファイル更新
    public static String getURLUpdateProfileForPOST() {
        return getApiBase2_0() + "/updateprofile";
    }

    //
    // Contents
    public static String getURLFreeContentsBaseForGET() {
        return getApiBase2_0() + "/contents/";
    }

    public static String getURLTagsForGET() {
        return getApiBase2_0() + "/tags";
    }

    public static String getURLPickUpForGET() {
        // Builds the "/news" path on the 2.0 base, whereas getURLNewsForGET builds the same path
        // on the 2.1 base, so the two URLs differ only in their version segment.
        return getApiBase2_0() + "/news";
    }
    //
    // Brands
    public static String getURLBrandsForGET() {
        return getApiBase2_1() + "/brand";
    }


    public static String getURLBrandFollowBaseForPOST() {
        return getApiBase2_1() + "/brand/";
    }

    public static String getURLBrandFollowDeleteBaseForPOST() {
        // Returns the same string as getURLBrandFollowBaseForPOST; the two getters differ only by
        // name, as do the like and like-delete pairs for blog, item, snap and news and the shop
        // follow pair.
        return getApiBase2_1() + "/brand/";
    }

    // Blogs
    public static String getURLBlogForGET() {
        return getApiBase2_1() + "/blog";
    }

    public static String getURLBlogDetailBaseForGET() {
        return getApiBase2_1() + "/blog/";
    }

    public static String getURLBlogLikeBaseForPOST() {
        return getApiBase2_1() + "/blog/";
    }

    public static String getURLBlogLikeDeleteBaseForPOST() {
        return getApiBase2_1() + "/blog/";
    }

    // Coupons
    public static String getURLCouponsForGET() {
        return getApiBase2_1() + "/coupon";
    }

    public static String getURLCouponBaseForGET() {
        return getApiBase2_1() + "/coupon/";
    }

    public static String getURLCouponconsumeBaseForPOST() {
        return getApiBase2_0() + "/couponconsume/";
    }

    // Items
    public static String getURLItemsForGET() {
        return getApiBase2_1() + "/productclass";
    }

    public static String getURLItemDetailBaseForGET() {
        return getApiBase2_1() + "/productclass/";
    }

    public static String getURLItemLikeBaseForPOST() {
        return getApiBase2_1() + "/productclass/";
    }

    public static String getURLItemLikeDeleteBaseForPOST() {
        return getApiBase2_1() + "/productclass/";
    }

    // Snaps
    public static String getURLSnapsForGET() {
        return getApiBase2_1() + "/snap";
    }

    public static String getURLSnapDetailBaseForGET() {
        return getApiBase2_1() + "/snap/";
    }

    public static String getURLSnapLikeBaseForPOST() {
        return getApiBase2_1() + "/snap/";
    }

    public static String getURLSnapLikeDeleteBaseForPOST() {
        return getApiBase2_1() + "/snap/";
    }

    // 店舗詳細
    public static String getURLShopsForGET() {
        return getApiBase2_1() + "/shop";
    }

    public static String getURLShopsRegionForGET() {
        // Returns the same "/shop" URL as getURLShopsForGET; the region, brand and location
        // variants all share it, so any distinction between them must come from what the caller
        // adds.
        return getApiBase2_1() + "/shop";
    }

    public static String getURLShopsBrandForGET() {
        return getApiBase2_1() + "/shop";
    }

    public static String getURLShopsLocationForGET() {
        return getApiBase2_1() + "/shop";
    }
    public static String getURLShopDetailBaseForGET() {
        return getApiBase2_1() + "/shop/";
    }
    public static String getURLFollowedContentsByShopBaseForGET() {
        // Shares the "/shop/" base with the shop detail and shop follow getters around it.
        return getApiBase2_1() + "/shop/";
    }
    public static String getURLShopFollowBaseForPOST() {
        return getApiBase2_1() + "/shop/";
    }
    public static String getURLShopFollowDeleteBaseForPOST() {
        return getApiBase2_1() + "/shop/";
    }
    // NEWS
    public static String getURLNewsCategoryForGET() {
        return getApiBase2_0() + "/contents/" + APP_ID;
    }

    public static String getURLNewsForGET() {
        return getApiBase2_1() + "/news";
    }

    public static String getURLNewsDetailBaseForGET() {
        return getApiBase2_1() + "/news/";
    }

    public static String getURLNewsLikeBaseForPOST() {
        return getApiBase2_1() + "/news/";
    }

    public static String getURLNewsLikeDeleteBaseForPOST() {
        return getApiBase2_1() + "/news/";
    }

    // Message
    public static String getURLMessageListForGET() {
        return getApiBase2_1() + "/message_select";
    }


    public static String getURLMessageInfoForGET() {
        return getApiBase2_1() + "/message_info";
    }

    public static String getURLMessageDetailForGET() {
        return getApiBase2_1() + "/message_fetch";
    }

    public static String getURLMessageAllasReadForPOST() {
        return getApiBase2_1() + "/message_mark_read_all";
    }
    //// DEBUG/TEST系設定
    public static String getCheckpasswordGET() {
        // Builds exactly the same URL as getURLCheckPasswordForGET.
        return getApiBase2_0() + "/checkpassword";
    }

    public static String getURLUserActionBaseForPOST() {
        // Despite Base in its name, no trailing slash is added here, and the same holds for
        // getURLUserEventBaseForPOST.
        return getApiBase2_1() + "/user_action";
    }

    public static String getURLUserEventBaseForPOST() {
        return getApiBase2_1() + "/user_event";
    }

    // プランに応じた設定を初回呼び出し時に生成する
    public static AppCustomizedTemplateBaseConfig getConfig() {
        // The instance is created on the first call and cached in configInstance; later calls
        // return that same object even if the plan reported by AppTemplateConfig changes
        // afterwards.
        if (configInstance == null) {
            // Only EFTPlanV1Template selects the V1 config; every other Plan value falls through
            // to the V2 config.
            if (AppTemplateConfig.getPlan() == AppTemplateConfig.Plan.EFTPlanV1Template) {
                configInstance = new AppCustomizedV1Config();
            } else {
                configInstance = new AppCustomizedV2Config();
            }
        }
        return configInstance;
    }
}
