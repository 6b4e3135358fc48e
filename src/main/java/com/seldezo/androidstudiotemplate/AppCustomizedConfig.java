/*
 * Holds the app's fixed settings as static fields: a timing value, page addresses, sets of
 * tracking query parameters, dotted category tag paths, endpoint path fragments and many key
 * strings. Most fields are literals and so compile-time constants. The parameter arrays and the
 * URL fields built from them are not constants; they are evaluated once, in declaration order,
 * when the class first initializes. Each URL_PARAMS_FOR_ array is a flat list of alternating names
 * and values that is passed, with a base address, to AddParameterUtil.urlWithExtraParams to
 * produce a finished link.
 */
package com.seldezo.androidstudiotemplate;

import com.seldezo.androidstudiotemplate.util.AddParameterUtil;

/**
 * Holder class with only static fields and no methods. Primitive and String fields set from
 * literals are copied into the classes that read them at compile time, so changing one needs those
 * readers rebuilt. Fields set from a method call are read at run time from this class.
 */
public class AppCustomizedConfig {
    /**
     * Four seconds in milliseconds: 1000L * 4 = 4000. The L suffix makes the multiplication run in
     * long arithmetic.
     */
    public static final long SLIDE_WAIT_MSEC				= 1000L * 4;
    public static final String SHAREDOMAIN					= "";
    public static final String MY_APP_DOWNLOAD_PAGE			= "https://www.google.co.jp/";
    public static final String AGREE_URL					= "https://www.google.co.jp/";
    public static final String SIGN_UP_URL					= "https://www.google.co.jp/";
    public static final String REMINDER_URL					= "https://www.google.co.jp/";
    /**
     * Set during class initialization by calling AppConfig.getURLFreeContentsBaseForGET(), so that
     * call must already work when this class is first touched. Plain concatenation adds no slash
     * before the path, so the base it returns has to end with the separator. The result then stays
     * fixed for the life of the process.
     */
    public static final String TOP_IMAGES_URL				= AppConfig.getURLFreeContentsBaseForGET() + "SUITSELECTNApp/InitialImage";
    public static final String REGISTRATION_URL				= "https://www.google.co.jp/";
    public static final String MYPAGE_URL					= "https://www.google.co.jp/";
    public static final String ABOUT_MEMBER_BTN_URL			= "https://www.google.co.jp/";
    /**
     * Boolean switches fixed at compile time; like every literal constant here, readers keep their
     * own copy of the value.
     */
    public static final boolean ITEM_STOCK					= false;
    public static final boolean BLOG_TAG					= false;
    /**
     * Query parameter names. The URL_PARAM_ constants below are the values paired with them in the
     * arrays.
     */
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_CONTENT = "utm_content";
    public static final String URL_PARAM_UTM_SOURCE_APP_A = "app_a";
    public static final String URL_PARAM_UTM_MEDIUM_BLOG = "blog";
    public static final String URL_PARAM_UTM_MEDIUM_NEWS = "news";
    public static final String URL_PARAM_UTM_MEDIUM_COUPON = "coupon";
    public static final String URL_PARAM_UTM_MEDIUM_ITEM = "item";
    public static final String URL_PARAM_UTM_MEDIUM_SNAP = "snap";
    public static final String URL_PARAM_UTM_MEDIUM_SETTING = "setting";
    public static final String URL_PARAM_UTM_CAMPAIGN_CONTENT_LINK = "content_link";
    public static final String URL_PARAM_UTM_CAMPAIGN_OVERLAY_LINK = "overlay_link";
    public static final String URL_PARAM_UTM_CAMPAIGN_LINK_LIST = "link_list";
    public static final String URL_PARAM_UTM_MEDIUM_NAVI = "navi";
    public static final String URL_PARAM_UTM_CAMPAIGN_PAGING = "paging";
    public static final String URL_PARAM_UTM_MEDIUM_MEMBERS = "members";
    public static final String URL_PARAM_UTM_CONTENT_APP_SETTING = "app_setting";
    public static final String URL_PARAM_UTM_CONTENT_TOP_MV = "top_mv";
    public static final String URL_PARAM_UTM_CONTENT_TOP_NEWSBUTTON = "top_newsbutton";
    public static final String URL_PARAM_UTM_CONTENT_NAVI_PICKUP = "navi_pickup";
    public static final String URL_PARAM_UTM_CONTENT_NAVI_ONLINE = "navi_online";
    public static final String URL_PARAM_UTM_CONTENT_NAVI_MEMBERS = "navi_members";
    /**
     * Pairs are laid out name then value: even indexes hold a parameter name and the following odd
     * index holds its value. This set gives three pairs in six elements: utm_source=app_a,
     * utm_medium=blog, utm_campaign=content_link. Inserting or removing a single element would
     * shift every later name into a value slot.
     */
    public static final String[] URL_PARAMS_FOR_BLOG = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_BLOG,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_CONTENT_LINK
    };
    public static final String[] URL_PARAMS_FOR_NEWS = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_NEWS,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_CONTENT_LINK
    };
    public static final String[] URL_PARAMS_FOR_COUPON = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_COUPON,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_CONTENT_LINK
    };
    public static final String[] URL_PARAMS_FOR_ITEM_BUTTON = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_ITEM,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_CONTENT_LINK
    };
    /**
     * Same as the item button set except for the campaign value, overlay_link instead of
     * content_link. This is the only difference between the two item sets.
     */
    public static final String[] URL_PARAMS_FOR_ITEM_OVERLAY = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_ITEM,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_OVERLAY_LINK
    };
    public static final String[] URL_PARAMS_FOR_SNAP_OVERLAY = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_SNAP,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_OVERLAY_LINK
    };
    /**
     * The only older set that uses link_list as its campaign value.
     */
    public static final String[] URL_PARAMS_FOR_SETTING = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_SETTING,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_LINK_LIST
    };
    /**
     * Shares the paging campaign with the member set below and differs from it only in utm_medium,
     * navi versus members.
     */
    public static final String[] URL_PARAMS_FOR_TOP_ONLINESHOP = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_NAVI,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_PAGING
    };
    public static final String[] URL_PARAMS_FOR_MEMBER = {
            UTM_SOURCE,								URL_PARAM_UTM_SOURCE_APP_A,
            UTM_MEDIUM,								URL_PARAM_UTM_MEDIUM_MEMBERS,
            UTM_CAMPAIGN,							URL_PARAM_UTM_CAMPAIGN_PAGING
    };
    /**
     * The _NEW sets hold four pairs, eight elements, and add utm_content. Source and campaign use
     * the same literal. The app_a value is placed under utm_medium here, not under utm_source as
     * in the older sets. Only the utm_content value changes between the _NEW sets.
     */
    public static final String[] URL_PARAMS_FOR_TOP_MV_NEW = {
            UTM_SOURCE, 							"SUITSELECTNApp",
            UTM_MEDIUM, 							URL_PARAM_UTM_SOURCE_APP_A,
            UTM_CONTENT,							URL_PARAM_UTM_CONTENT_APP_SETTING,
            UTM_CAMPAIGN,							"SUITSELECTNApp"
    };
    public static final String[] URL_PARAMS_FOR_TOP_NEWSBUTTON_NEW = {
            UTM_SOURCE, 							"SUITSELECTNApp",
            UTM_MEDIUM, 							URL_PARAM_UTM_SOURCE_APP_A,
            UTM_CONTENT,							URL_PARAM_UTM_CONTENT_TOP_NEWSBUTTON,
            UTM_CAMPAIGN,							"SUITSELECTNApp"
    };
    public static final String[] URL_PARAMS_FOR_NAVI_PICKUP_NEW = {
            UTM_SOURCE, 							"SUITSELECTNApp",
            UTM_MEDIUM, 							URL_PARAM_UTM_SOURCE_APP_A,
            UTM_CONTENT,							URL_PARAM_UTM_CONTENT_NAVI_PICKUP,
            UTM_CAMPAIGN,							"SUITSELECTNApp"
    };
    public static final String[] URL_PARAMS_FOR_NAVI_ONLINE_NEW = {
            UTM_SOURCE, 							"SUITSELECTNApp",
            UTM_MEDIUM, 							URL_PARAM_UTM_SOURCE_APP_A,
            UTM_CONTENT,							URL_PARAM_UTM_CONTENT_NAVI_ONLINE,
            UTM_CAMPAIGN,							"SUITSELECTNApp"
    };
    public static final String[] URL_PARAMS_FOR_NAVI_MEMBERS_NEW = {
            UTM_SOURCE, 							"SUITSELECTNApp",
            UTM_MEDIUM, 							URL_PARAM_UTM_SOURCE_APP_A,
            UTM_CONTENT,							URL_PARAM_UTM_CONTENT_NAVI_MEMBERS,
            UTM_CAMPAIGN,							"SUITSELECTNApp"
    };
    /**
     * Its pairs match the top MV set exactly, since both use app_setting for utm_content, so both
     * sets add the same parameters.
     */
    public static final String[] URL_PARAMS_FOR_SETTING_NEW = {
            UTM_SOURCE, 							"SUITSELECTNApp",
            UTM_MEDIUM, 							URL_PARAM_UTM_SOURCE_APP_A,
            UTM_CONTENT,							URL_PARAM_UTM_CONTENT_APP_SETTING,
            UTM_CAMPAIGN,							"SUITSELECTNApp"
    };

    /**
     * Built once at class initialization from a base address and the setting pairs. The array has
     * to be declared above, because Java rejects an initializer that refers by simple name to a
     * static field declared later in the class.
     */
    public static final String ONLINE_SITE_URL = AddParameterUtil.urlWithExtraParams("http://www.suit-select.jp/", URL_PARAMS_FOR_SETTING_NEW);
    public static final String INSTAGRAM_URL = AddParameterUtil.urlWithExtraParams("https://www.instagram.com/suitselect_japan_official/", URL_PARAMS_FOR_SETTING_NEW);
    public static final String FACEBOOK_URL = AddParameterUtil.urlWithExtraParams("https://www.facebook.com/suitselect/", URL_PARAMS_FOR_SETTING_NEW);
    /**
     * All links from here down to CONTACTUS_URL and PRIVACY_POLICY_URL share the setting pairs.
     * They differ only in their base address.
     */
    public static final String LINE_URL = AddParameterUtil.urlWithExtraParams("https://page.line.me/783jycqb", URL_PARAMS_FOR_SETTING_NEW);
    public static final String BRAND_SITE_URL = AddParameterUtil.urlWithExtraParams("http://www.suit-select.com/", URL_PARAMS_FOR_SETTING_NEW);
    public static final String BRAND_THAILAND_SITE_URL = AddParameterUtil.urlWithExtraParams("https://www.suit-select.com/th/", URL_PARAMS_FOR_SETTING_NEW);
    public static final String BLOG_URL = AddParameterUtil.urlWithExtraParams("https://www.google.co.jp/", URL_PARAMS_FOR_SETTING_NEW);
    public static final String MEMBER_URL = AddParameterUtil.urlWithExtraParams("https://www.google.co.jp/", URL_PARAMS_FOR_SETTING_NEW);
    public static final String CONTACTUS_URL = AddParameterUtil.urlWithExtraParams("https://www.suit-select.com/contact_us/", URL_PARAMS_FOR_SETTING_NEW);
    public static final String PRIVACY_POLICY_URL = AddParameterUtil.urlWithExtraParams("http://www.suit-select.com/privacy_policy/privacy_policy.html", URL_PARAMS_FOR_SETTING_NEW);
    /**
     * Uses the navi-members pairs instead of the setting pairs, so its utm_content value differs
     * from that of the settings links above.
     */
    public static final String NAVI_MEMBERS_URL = AddParameterUtil.urlWithExtraParams("https://www.google.co.jp/", URL_PARAMS_FOR_NAVI_MEMBERS_NEW);
    /**
     * Same base address as ONLINE_SITE_URL, but with the navi-online pairs. The two therefore end
     * up with different utm_content values.
     */
    public static final String NAVI_ONLINE_SHOP_URL = AddParameterUtil.urlWithExtraParams("http://www.suit-select.jp/", URL_PARAMS_FOR_NAVI_ONLINE_NEW);

    public static final String CONTACTUS_APP_VERSION = "";
    /**
     * The Java compiler translates Unicode escapes, so the field holds the resulting characters
     * and not the backslash sequences.
     */
    public static final String SNS_PRE_MESSAGE = "App\u3067\u30af\u30fc\u30dd\u30f3\u30b2\u30c3\u30c8\uff01";

    public static final String CONTENTLINKAGE_PUSH_RESOURCE_ID = "contentlinkage_push_resource_id";
    /**
     * Fixed flags; they are plain boolean literals and so are also inlined into their readers.
     */
    public static final boolean OVERWRITE_PARAMETER = true;
    public static final boolean REMOVE_BACKSLASH = false;
    /**
     * A dotted path joined with "." between segments. Every operand is a constant, so the whole
     * expression is still a compile-time constant.
     */
    public static final String TAG_COUPON = "company.coupon.category." + "\u30af\u30fc\u30dd\u30f3\u7a2e\u5225" + "." + "\u30af\u30fc\u30dd\u30f3";
    public static final String TAG_EXTRA = "company.coupon.category." + "\u30af\u30fc\u30dd\u30f3\u7a2e\u5225" + "." + "\u7279\u5178";
    /**
     * Begins with the complete TAG_EXTRA text, then a dot and one more segment; TAG_EXTRA_BRAND is
     * built the same way. A prefix test against TAG_EXTRA therefore matches both of them, along
     * with TAG_EXTRA itself.
     */
    public static final String TAG_EXTRA_COMMON = "company.coupon.category." + "\u30af\u30fc\u30dd\u30f3\u7a2e\u5225" + "." + "\u7279\u5178" + "." + "\u5171\u901a";
    public static final String TAG_EXTRA_BRAND = "company.coupon.category." + "\u30af\u30fc\u30dd\u30f3\u7a2e\u5225" + "." + "\u7279\u5178" + "." + "\u30d6\u30e9\u30f3\u30c9";
    public static final String TAG_SHOP_SV_LOGO = "company.shop.category." + "\u30bf\u30a4\u30d7" + "." + "SV\u53d6\u308a\u6271\u3044\u5e97\u8217";
    /**
     * Unlike the tags above, this one is a single literal with no escaped segments.
     */
    public static final String TAG_NEWS_INFO = "company.free.INFORMATION";
    /**
     * Each path fragment starts with a slash, so the base it is joined to should not end with one,
     * or the result would hold a double slash.
     */
    public static final String GET_CHECK_PASSWORD = "/checkpassword";
    public static final String GET_MESSAGE_INFO = "/message_info";
    public static final String GET_MESSAGE_DETAIL = "/message_fetch";
    public static final String GET_MESSAGE_LIST = "/message_select";
    public static final String GET_MESSAGE_ALL_READ = "/message_mark_read_all";
    /**
     * Joined from three literals into one constant path under /contents/.
     */
    public static final String GET_CARD_IMAGE = "/contents/" + "DIESELApp" + "/CLUBCARDImage";
    public static final String APP_SEND_LOG_INTENT_FILTER_NAME = "com.shcom.android.konaka.TopActivity.SendLogs";
    public static final String APP_VERSION_NAME = "app_version_name";
    /**
     * Only a file name; nothing here fixes where the file is stored.
     */
    public static final String APP_DATABASE_NAME = "SUITSELECTNApp.db";

    /**
     * Key strings. Each one, like most keys below, is simply the field name in lower case, which
     * keeps the keys unique as long as the field names are.
     */
    public static final String PREF_NAME_USERDATA = "pref_name_userdata";
    public static final String PREF_NAME_USERNAME = "pref_name_username";
    public static final String PREF_NAME_USERPASSWORD = "pref_name_userpassword";
    /**ナビゲートショップ用　選んだフィルタを保存*/
    public static final String INIT_TYPES = "init_types";
    /**
     * INIT_TYPES, INIT_STORE and INIT_FINISH share the init_ prefix, so they are easy to find as a
     * group.
     */
    public static final String INIT_STORE = "init_store";
    public static final String INIT_FINISH = "init_finish";
    /**アイテム用　ライクしたアイテムを保存*/
    public final static String ITEM_LIKE = "item_like";
    /**ブログ用　MEN'S / WOMEN'S*/
    public static final String BLOG_MENS = "blog_mens";
    public static final String BLOG_WOMENS = "blog_womens";
    /**ブログ用　ライクしたアイテムを保存*/
    public static final String BLOG_LIKE = "blog_like";
    /**アイテム用　フォローしたブランドを保存*/
    public static final String BRAND_FOLLOW = "brand_follow";
    /**アイテム用　フォローした店舗を保存*/
    public static final String SHOP_FOLLOW = "shop_follow";
    /**スタイリング用 ライクしたアイテムを保存*/
    public static final String STYLING_LIKE = "styling_like";
    /**イベント用　クーポンを消化したかを保存*/
    public static final String COUPON_CONSUME = "coupon_consume";
    /**
     * Fixed boolean settings, inlined into readers like the other literal constants.
     */
    public static final boolean FIRST_REGISTRATION = true;
    public static final boolean SHARING_SNS = false;
    /**TOPメッセージ一覧画面でのフォローブランドの最低数
     * （フォローブランドがこの指定値以上会った場合はAPIを再度実行する */
    public static final int HAVE_FOLLOW_BRAND_MINIMUM = 0;
    /**
     * Key strings in the same lowercase form as the field names.
     */
    public static final String SNAP_OVERLAY_OPEN_FLAG = "snap_overlay_open_flag";
    public static final String SETTING_FIRST_BOOT = "setting_first_boot";
    public static final String FOLLOWED_BRAND = "followed_brand";
    public static final String FOLLOWED_SHOP = "followed_shop";
    /** 在庫 リロード用　フォロー */
    public static final String NEED_TO_REFRESH_STOCK_FOLLOW = "need_to_refresh_stock_follow";
    /** （ブログ） リロード用　フォローブランド */
    public static final String NEED_TO_REFRESH_BLOG_FOLLOWBRAND = "need_to_refresh_blog_followbrand";
    /** （ブログ） リロード用　フォロー店舗 */
    public static final String NEED_TO_REFRESH_BLOG_FOLLOWSHOP = "need_to_refresh_blog_followshop";
    /**（ブログ） リロード用　ライク */
    public static final String NEED_TO_REFRESH_BLOG_LIKE = "need_to_refresh_blog_like";

    /** MEN'S リロード用　全て */
    public static final String NEED_TO_REFRESH_MENS = "need_to_refresh_mens";
    /** WOMEN'S リロード用　全て */
    public static final String NEED_TO_REFRESH_WOMENS = "need_to_refresh_womens";
    /** スタイリング リロード用　全て */
    public static final String NEED_TO_REFRESH_STYLING_ALL = "need_to_refresh_styling_all";
    /**
     * Men's and women's variants of the styling refresh key, sitting next to
     * NEED_TO_REFRESH_STYLING_ALL. Each is a separate string, so setting one has no effect on the
     * others.
     */
    public static final String NEED_TO_REFRESH_STYLING_MEN = "need_to_refresh_styling_men";
    public static final String NEED_TO_REFRESH_STYLING_WOMEN = "need_to_refresh_styling_women";
    /** スタイリング リロード用　フォローブランド */
    public static final String NEED_TO_REFRESH_STYLING_FOLLOWBRAND = "need_to_refresh_styling_followbrand";
    /** スタイリング リロード用　フォロー店舗 */
    public static final String NEED_TO_REFRESH_STYLING_FOLLOWSHOP = "need_to_refresh_styling_followshop";
    /** スタイリング リロード用　ライク */
    public static final String NEED_TO_REFRESH_STYLING_LIKE = "need_to_refresh_styling_like";
    /** スタイリング リロード用　フォロー */
    public static final String NEED_TO_REFRESH_STYLING_FOLLOW = "need_to_refresh_styling_follow";
    /**
     * Refresh key for the top screen data. It follows the same need_to_refresh_ naming pattern as
     * the keys around it.
     */
    public static final String NEED_TO_REFRESH_TOP_DATA = "need_to_refresh_top_data";
    /** アイテム リロード用　全て */
    public static final String NEED_TO_REFRESH_ITEM_ALL = "need_to_refresh_item_all";
    /** アイテム リロード用　フォローブランド */
    public static final String NEED_TO_REFRESH_ITEM_FOLLOWBRAND = "need_to_refresh_item_followbrand";
    /** アイテム リロード用　フォロー店舗 */
    public static final String NEED_TO_REFRESH_ITEM_FOLLOWSHOP = "need_to_refresh_item_followshop";
    /** アイテム リロード用　ライク */
    public static final String NEED_TO_REFRESH_ITEM_LIKE = "need_to_refresh_item_like";
    /** アイテム リロード用　フォロー */
    public static final String NEED_TO_REFRESH_ITEM_FOLLOW = "need_to_refresh_item_follow";

    /** アイテムカテゴリ リロード用　全て */
    public static final String NEED_TO_REFRESH_ITEM_CATEGORY_ALL = "need_to_refresh_item_category_all";
    /** アイテムカテゴリ リロード用　フォロー */
    public static final String NEED_TO_REFRESH_ITEM_CATEGORY_FOLLOW = "need_to_refresh_item_category_follow";
    /** News リロード用　フォローブランド */
    public static final String NEED_TO_REFRESH_NEWS_FOLLOWBRAND = "need_to_refresh_news_followbrand";
    /** News リロード用　フォロー店舗 */
    public static final String NEED_TO_REFRESH_NEWS_FOLLOWSHOP = "need_to_refresh_news_followshop";
    /** News リロード用　フォロー */
    public static final String NEED_TO_REFRESH_NEWS_FOLLOW = "need_to_refresh_news_follow";
    /** News リロード用　INFORMATION */
    public static final String NEED_TO_REFRESH_NEWS_INFO = "need_to_refresh_news_info";
    /** クーポン リロード用　FOLLOWBRAND */
    public static final String NEED_TO_REFRESH_COUPON_FOLLOWBRAND = "need_to_refresh_coupon_followbrand";
    /** クーポン リロード用　FOLLOWSHOP */
    public static final String NEED_TO_REFRESH_COUPON_FOLLOWSHOP = "need_to_refresh_coupon_followshop";
    /** クーポン リロード用　全て */
    public static final String NEED_TO_REFRESH_COUPON = "need_to_refresh_coupon";
    /** お気に入り店舗 リロード用　FOLLOW */
    public static final String NEED_TO_REFRESH_SHOP_FOLLOW = "need_to_refresh_shop_follow";
    /** お気に入りメッセージ リロード用　FOLLOW */
    public static final String NEED_TO_REFRESH_MESSAGE_FOLLOW = "need_to_refresh_message_follow";
}
