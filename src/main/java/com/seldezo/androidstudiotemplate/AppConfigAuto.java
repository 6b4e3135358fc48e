package com.seldezo.androidstudiotemplate;

// ADMでの生成時に差し替えモジュール
public class AppConfigAuto {
    /**
     * Generated values that take the place of the hand-written ones in AppConfig for a generated
     * build; they have to stay in step with the matching names there.
     */
    public static final boolean ANALYTICS_ENABLED = false;
    // ログキューの最大件数
    public static final int LOG_QUEUE_MAX_ENTRY_COUNT = 0;
    // API InfoValueに対して以下の値を設定する
    //  本番    : "production"
    //  本番(テスト): "production_release"
    //  テスト用   : "test"
    //  デバッグ用  : "dummy"
    public static final String APP_STATUS_PARAM = "production";
    /**
     * Spelled EXECUTION here but EXECUTIOM in AppConfig, so a plain name search will not find
     * both.
     */
    public static final String EXECUTION_MODE_PARAM = "production";
    // ログ送信のタイミング
    public static final TopActivity.SendLogDelayType SENDLOG_SEND_TIMING = TopActivity.SendLogDelayType.NORMAL;
    //TwitterAuthenticate
    public static final String TWITTER_CONSUMER_KEY = "";     // Insert your new consumerKey
    public static final String TWITTER_CONSUMER_SECRET = "";  // Insert your new consumerSecret
    public static final String TWITTER_CALLBACK_URL = "";
    //TwitPic
    public static final String TWITPIC_API_KEY = "";          // Insert your new API-key
    // API_DOMAIN : APIの接続先ドメイン
    public static final String API_DOMAIN = "https://media-api.example";
    /**
     * As in AppConfig, push is enabled while the sender id and API key are placeholders.
     */
    public static final boolean GCM_SERVICE = true;
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";


    //Push Notifications
    public static final String GCM_API_KEY = "YOUR_GCM_API_KEY";

    /**
     * Defaults to false, matching AppConfig turning debug logging off.
     */
    public static final boolean IS_DEBUG_ENABLED = false;
}
