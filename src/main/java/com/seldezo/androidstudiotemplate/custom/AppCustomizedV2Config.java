/*
 * Builds the V2 template's screen configuration in one constructor, filling the fields from
 * AppCustomizedTemplateBaseConfig mostly with text rather than drawables. Menu entries carry
 * globalMenuTitleText labels; headers combine the inherited headerBgColor with either an image or
 * a title drawn with the inherited font color and size; tabs are text labels paired with mode
 * strings. Side-menu section titles take their colors from the theme returned by
 * AppTemplateConfig.getTheme(), so that theme is read while the constructor runs. Only entries
 * passed to add reach globalNavigationSettings, and they appear in add order.
 */
package com.seldezo.androidstudiotemplate.custom;

import com.seldezo.androidstudiotemplate.AppCustomizedConfig;
import com.seldezo.androidstudiotemplate.R;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.model.TGlobalNavigationSettingModel;

import java.util.ArrayList;

public class AppCustomizedV2Config extends AppCustomizedTemplateBaseConfig {


    /*
         グローバルメニュー設定
        fragmentName: Fragmentクラス名(*...必須)
        fragmentBundleUrl: Fragmentクラスに渡すパラメータ(URL)
        globalMenuTitleText: メニューのテキスト
        globalMenuBackgroundImage: メニューの背景画像(drawable)
        globalMenuNewTagName: メニューのNewタグを紐つけるPreference設定名
     */

    public AppCustomizedV2Config(){

        // A new list per instance, so each configuration starts from an empty menu.
        globalNavigationSettings = new ArrayList<TGlobalNavigationSettingModel>();
        TGlobalNavigationSettingModel menuInfom = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuBlog  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuNews  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuItem  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuSnap  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuMember = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuShop = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel onlineshop = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuCoupon = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuPoint = new TGlobalNavigationSettingModel();

        menuInfom.fragmentName = "InfoFragment";
        // V2 menu entries are labelled with text instead of a background drawable.
        menuInfom.globalMenuTitleText = "TOP";

        // This entry names InAppBrowzerFragmentForBrandSite and sets no fragmentBundleUrl, unlike
        // the member and online-shop entries, which pass URL constants from AppCustomizedConfig.
        menuBlog.fragmentName = "InAppBrowzerFragmentForBrandSite";
        // The embedded \n breaks the label into two lines, SUIT above LIBRARY; the shop and
        // online-shop labels do the same.
        menuBlog.globalMenuTitleText = "SUIT\nLIBRARY";

        menuNews.fragmentName = "NewsTabFragment";
        menuNews.globalMenuTitleText = "NEWS";
        menuNews.globalMenuNewTagName = "pref_new_news_manager";

        menuItem.fragmentName = "ItemTabFragment";
        menuItem.globalMenuTitleText = "ITEM";

        menuSnap.fragmentName = "StylingTabFragment";
        menuSnap.globalMenuTitleText = "SNAP"; //SNAP

        menuCoupon.fragmentName = "CouponTabFragment";
        menuCoupon.globalMenuTitleText = "COUPON";
        menuCoupon.globalMenuNewTagName = "pref_new_coupon_manager";

        menuMember.fragmentName = "InAppBrowzerFragmentForMember";
        menuMember.globalMenuTitleText = "MEMBER"; //MEMBER
        menuMember.fragmentBundleUrl = AppCustomizedConfig.NAVI_MEMBERS_URL;

        menuShop.fragmentName = "ShopMenuFragment";
        menuShop.globalMenuTitleText = "SHOP\nLIST"; //SHOP LIST

        onlineshop.fragmentName = "InAppBrowzerFragmentForOnlineStore";
        onlineshop.globalMenuTitleText = "ONLINE\nSHOP";
        onlineshop.fragmentBundleUrl = AppCustomizedConfig.NAVI_ONLINE_SHOP_URL;

        // The point entry reuses the member entry's fragment name but is the only V2 menu item
        // given a background drawable and no title text.
        menuPoint.fragmentName = "InAppBrowzerFragmentForMember";
        menuPoint.fragmentBundleUrl = "";
        menuPoint.globalMenuBackgroundImage = R.drawable.menu_point;

        // 表示順に設定
        globalNavigationSettings.add(menuInfom);
        // Traced through the adds, the menu reads TOP, NEWS, SUIT LIBRARY, SHOP LIST, then the
        // point image.
        globalNavigationSettings.add(menuNews);
        globalNavigationSettings.add(menuBlog);
        globalNavigationSettings.add(menuShop);
        globalNavigationSettings.add(menuPoint);

        /*
         ヘッダー設定
         */

        topSettings = new TCommonSettingModel();
        // Passes the inherited headerBgColor as the first argument where V1 passed the header_bg
        // drawable, so only the second argument here is an image.
        topSettings.setHeaderWithImageAndColor(headerBgColor, R.drawable.header_logo);

        blogSettings = new TCommonSettingModel();
        blogSettings.setHeaderWithImageAndColor(headerBgColor, R.drawable.head_blog);
        // Text tabs take the fragment name, the visible label and the mode string; the blog screen
        // uses mens and womens modes instead of the follow modes used by item and snap.
        blogSettings.addTabWithText("BlogGridFragment", "ALL", "mode_all");
        blogSettings.addTabWithText("BlogGridFragment", "MEN'S", "mode_mens");
        blogSettings.addTabWithText("BlogGridFragment", "WOMEN'S", "mode_womens");
        blogSettings.addTabWithText("BlogGridFragment", "LIKE", "mode_like");

        newsSettings =  new TCommonSettingModel();
        newsSettings.setHeaderWithImageAndColor(headerBgColor, R.drawable.head_news);
        // News and coupon each get just two tabs, ALL and FOLLOW SHOP.
        newsSettings.addTabWithText("NewsListFragment", "ALL", "mode_all");
        newsSettings.addTabWithText("NewsListFragment", "FOLLOW SHOP", "mode_followshop");

        itemSettings =   new TCommonSettingModel();
        // Item, snap, members and brand-follow headers are text titles drawn with the inherited
        // headerTitleFontColor and headerTitleFontSize; the other screens put an image on the
        // colored background.
        itemSettings.setHeaderWithText(headerBgColor, "ITEM", headerTitleFontColor, headerTitleFontSize);
        itemSettings.addTabWithText("ItemGridFragment", "ALL", "mode_all");
        itemSettings.addTabWithText("ItemGridFragment", "FOLLOW\nBRAND", "mode_followbrand");
        itemSettings.addTabWithText("ItemGridFragment", "FOLLOW\nSHOP", "mode_followshop");
        itemSettings.addTabWithText("ItemGridFragment", "LIKE", "mode_like");

        stylingSettings = new TCommonSettingModel();
        stylingSettings.setHeaderWithText(headerBgColor, "SNAP", headerTitleFontColor, headerTitleFontSize);
        stylingSettings.addTabWithText("StylingGridFragment", "ALL", "mode_all");
        stylingSettings.addTabWithText("StylingGridFragment", "FOLLOW\nBRAND", "mode_followbrand");
        stylingSettings.addTabWithText("StylingGridFragment", "FOLLOW\nSHOP", "mode_followshop");
        stylingSettings.addTabWithText("StylingGridFragment", "LIKE", "mode_like");

        couponSettings = new TCommonSettingModel();
        couponSettings.setHeaderWithImageAndColor(headerBgColor, R.drawable.head_coupon);
        couponSettings.addTabWithText("CouponListFragment", "ALL", "mode_all");
        couponSettings.addTabWithText("CouponListFragment", "FOLLOW SHOP", "mode_followshop");

        membersSettings = new TCommonSettingModel();
        membersSettings.setHeaderWithText(headerBgColor, "MEMBERS", headerTitleFontColor, headerTitleFontSize);

        shopSettings = new TCommonSettingModel();
        shopSettings.setHeaderWithImageAndColor(headerBgColor, R.drawable.head_shoplist);

        sidemenuSettings = new TCommonSettingModel();
        sidemenuSettings.setHeaderWithImageAndColor(headerBgColor, R.drawable.head_menu);

        brandFollowSettings = new TCommonSettingModel();
        brandFollowSettings.setHeaderWithText(headerBgColor, "BRAND FOLLOW", headerTitleFontColor, headerTitleFontSize);

        sidemenuTitleFollowBrandSetting = new TCommonSettingModel();
        // Each title reads its background and font colors from the current theme during
        // construction, so reassigning AppTemplateConfig.theme afterwards leaves titles already
        // built unchanged; the font size comes from the inherited sidemenuTitleFontSize.
        sidemenuTitleFollowBrandSetting.addSidemenuTitleWithText(AppTemplateConfig.getTheme().getSidemenuTitleBackgroundColor(), "FOLLOW BRAND", AppTemplateConfig.getTheme().getSidemenuTitleFontColor(), sidemenuTitleFontSize);

        sidemenuTitleFollowShopSetting = new TCommonSettingModel();
        sidemenuTitleFollowShopSetting.addSidemenuTitleWithText(AppTemplateConfig.getTheme().getSidemenuTitleBackgroundColor(), "FOLLOW SHOP", AppTemplateConfig.getTheme().getSidemenuTitleFontColor(), sidemenuTitleFontSize);

        sidemenuTitleLinkSetting = new TCommonSettingModel();
        sidemenuTitleLinkSetting.addSidemenuTitleWithText(AppTemplateConfig.getTheme().getSidemenuTitleBackgroundColor(), "LINK", AppTemplateConfig.getTheme().getSidemenuTitleFontColor(), sidemenuTitleFontSize);

        sidemenuTitlePushSetting = new TCommonSettingModel();
        sidemenuTitlePushSetting.addSidemenuTitleWithText(AppTemplateConfig.getTheme().getSidemenuTitleBackgroundColor(), "PUSH通知", AppTemplateConfig.getTheme().getSidemenuTitleFontColor(), sidemenuTitleFontSize);

        sidemenuTitleInAppTransitionSetting = new TCommonSettingModel();
        sidemenuTitleInAppTransitionSetting.addSidemenuTitleWithText(AppTemplateConfig.getTheme().getSidemenuTitleBackgroundColor(), "アプリメニュー", AppTemplateConfig.getTheme().getSidemenuTitleFontColor(), sidemenuTitleFontSize);

        sidemenuTitleOthersSetting = new TCommonSettingModel();
        sidemenuTitleOthersSetting.addSidemenuTitleWithText(AppTemplateConfig.getTheme().getSidemenuTitleBackgroundColor(), "OTHERS", AppTemplateConfig.getTheme().getSidemenuTitleFontColor(), sidemenuTitleFontSize);

        sidemenuTitleContentsSetting = new TCommonSettingModel();
        // V2 also builds a CONTENTS section title, a field the V1 configuration never assigns.
        sidemenuTitleContentsSetting.addSidemenuTitleWithText(AppTemplateConfig.getTheme().getSidemenuTitleBackgroundColor(), "CONTENTS", AppTemplateConfig.getTheme().getSidemenuTitleFontColor(), sidemenuTitleFontSize);

    }

}
