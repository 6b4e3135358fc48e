/*
 * Holds app configuration as public fields and static constants. It covers header colors parsed
 * from hex strings, sizes, the start tab index, flags for which side menu entries and titles
 * appear, mode key strings, and slots for per-screen TCommonSettingModel objects. Static
 * initializer blocks build ordered maps of link titles to URLs, grouped under group names.
 * Instance fields are set when an object is constructed; the static maps are filled once when the
 * class is initialized.
 */
package com.seldezo.androidstudiotemplate.custom;

import android.graphics.Color;

import com.seldezo.androidstudiotemplate.AppCustomizedConfig;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.model.TGlobalNavigationSettingModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AppCustomizedTemplateBaseConfig {

    /**
     * Parses a color string such as "#ff000000" into an ARGB int. Any exception, including from a
     * malformed or null string, yields opaque white.
     */
    public int convertColor(String colorString) {
        int colorInt;
        try {
            colorInt = Color.parseColor(colorString);
        } catch (Exception e) {
            colorInt = Color.parseColor("#FFFFFF");
        }
        return colorInt;
    }

    public static final boolean NEW_ICON_FOR_COUPON = true;
    public static final boolean NEW_ICON_FOR_NEWS = true;
    public static final boolean NEW_ICON_FOR_BLOG = false;
    public static final boolean NEW_ICON_AT_DETAIL = false;

    /**
     * Field initializers call convertColor during construction in declaration order; this works
     * because convertColor reads no fields. "#ffffffff" parses to opaque white.
     */
    public int headerBgColor = convertColor("#ffffffff");
    public int headerTitleFontColor = convertColor("#ff000000");

    public int defaultStartFragmentId = 0;
    public int showGlovalMenuCount = 5;
    public boolean isShowBackBtnOnTabFragment = false;//タブの上にINFOへ戻るボタンを表示する

    public Integer tabHeightSize = 44;
    public int defaultStartTabIndex = 0;//デフォルトのタブインデックスを指定して下さい
    /**
     * These font sizes are static and shared by all instances, unlike the neighbouring instance
     * fields.
     */
    public static Integer headerTitleFontSize = 12;
    public Integer globalMenuHeightSize = 50;
    public static Integer sidemenuTitleFontSize = 14;
    public boolean isEvenLineColor = false;
    //allはすべてのモード
    public static final String MODE_ALL                = "mode_all";//ALL
    public static final String MODE_MENS               = "mode_mens";//Men's
    public static final String MODE_WOMENS             = "mode_womens";//Women's
    public static final String MODE_LIKE               = "mode_like";//like
    public static final String MODE_FOLLOWBRAND        = "mode_followbrand";//followbrand
    public static final String MODE_FOLLOWSHOP         = "mode_followshop";//followshop

    /**
     * No setting model is assigned in this class, so each stays null until something sets it.
     */
    public TCommonSettingModel membersSettings;
    public TCommonSettingModel stylingSettings;
    public TCommonSettingModel topSettings;
    public TCommonSettingModel couponSettings;
    public TCommonSettingModel brandFollowSettings;
    public TCommonSettingModel shopSettings;
    public TCommonSettingModel itemSettings;
    public TCommonSettingModel blogSettings;
    public TCommonSettingModel newsSettings;
    public TCommonSettingModel sidemenuSettings;

    /**
     * Also null until assigned outside this class.
     */
    public ArrayList<TGlobalNavigationSettingModel> globalNavigationSettings;

    public boolean isShowMenuTitleFollowBrand = false;
    public boolean isShowMenuFollowBrand      = false;

    public boolean isShowMenuTitleFollowShop  = true;
    public boolean isShowMenuShopDistance     = true;
    public boolean isShowMenuShopArea         = true;
    public boolean isShowMenuShopBrand        = false;
    public boolean isShowMenuShopFollow       = true;

    public boolean isShowMenuTitleContents    = true;
    public boolean isShowMenuVipCard          = true;
    public boolean isShowMenuNews             = true;
    public boolean isShowMenuCoupon           = false;

    public boolean isShowMenuTitlePush        = true;
    public boolean isShowMenuPush             = true;

    public boolean isShowMenuTitleOthers      = false;
    public boolean isShowMenuTitleInAppTransition = false;
    public boolean isShowMenuInAppTransition  = false;

    public boolean isShowMenuTitleLink        = true;
    public boolean isShowhowLinkIcon          = false;

    /**
     *  ------------------------------------
     *  以下のコンフィグを変更して下さい
     *  ------------------------------------
     */

    public TCommonSettingModel sidemenuTitleLinkSetting;
    public TCommonSettingModel sidemenuTitleFollowBrandSetting;
    public TCommonSettingModel sidemenuTitleFollowShopSetting;
    public TCommonSettingModel sidemenuTitlePushSetting;
    public TCommonSettingModel sidemenuTitleInAppTransitionSetting;

    public TCommonSettingModel sidemenuTitleContentsSetting;
    public TCommonSettingModel sidemenuTitleOthersSetting;

    /**
     * LinkedHashMap keeps insertion order, so groups and links come out in the order they are put
     * below.
     */
    public final static LinkedHashMap<String, LinkedHashMap<String, String>> SETTING_LINKS_GROUPS = new LinkedHashMap<String, LinkedHashMap<String, String>>();
    public final static LinkedHashMap<String, String> SETTING_LINKS = new LinkedHashMap<>();
    static {
        // This block runs at class initialization and adds the SNS group after filling its three
        // links.
        SETTING_LINKS.put("LINE", AppCustomizedConfig.LINE_URL);
        SETTING_LINKS.put("Instagram", AppCustomizedConfig.INSTAGRAM_URL);
        SETTING_LINKS.put("Facebook", AppCustomizedConfig.FACEBOOK_URL);
        SETTING_LINKS_GROUPS.put("SNS", SETTING_LINKS);
    }
    
    public final static LinkedHashMap<String, LinkedHashMap<String, String>> SETTING_OTHERS_GROUPS = new LinkedHashMap<String, LinkedHashMap<String, String>>();
    public final static LinkedHashMap<String, String> SETTING_OTHERS = new LinkedHashMap<>();
    static {
        // Static blocks run in textual order, so SETTING_LINKS_GROUPS already exists here. This
        // block adds its map to it under "Other", after "SNS".
        SETTING_OTHERS.put("ブランドサイト", AppCustomizedConfig.BRAND_SITE_URL);
        SETTING_OTHERS.put("オンラインショップ", AppCustomizedConfig.ONLINE_SITE_URL);
        SETTING_OTHERS.put("Thailand Site", AppCustomizedConfig.BRAND_THAILAND_SITE_URL);
        SETTING_OTHERS.put("お問い合わせ", AppCustomizedConfig.CONTACTUS_URL);
        SETTING_OTHERS.put("プライバシーポリシー", AppCustomizedConfig.PRIVACY_POLICY_URL);
        SETTING_LINKS_GROUPS.put("Other", SETTING_OTHERS);
    }

    public static final boolean showSetingBtnOnDetail = false;
}
