/*
 * Builds the V1 template's screen configuration in one constructor that fills fields inherited
 * from AppCustomizedTemplateBaseConfig. It first creates TGlobalNavigationSettingModel entries,
 * each naming a fragment class by string and a drawable for its menu background, with optional
 * new-tag preference names and URLs from AppCustomizedConfig constants, and appends them to
 * globalNavigationSettings. It then creates one TCommonSettingModel per screen, giving each an
 * image header and, for tabbed screens, a row of image tabs, followed by side-menu section titles
 * built from image pairs. Every visual element here is a drawable resource rather than text.
 */
package com.seldezo.androidstudiotemplate.custom;

import com.seldezo.androidstudiotemplate.AppCustomizedConfig;
import com.seldezo.androidstudiotemplate.R;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.model.TGlobalNavigationSettingModel;

import java.util.ArrayList;

public class AppCustomizedV1Config extends AppCustomizedTemplateBaseConfig {


    /*
         グローバルメニュー設定
        fragmentName: Fragmentクラス名(*...必須)
        fragmentBundleUrl: Fragmentクラスに渡すパラメータ(URL)
        globalMenuTitleText: メニューのテキスト
        globalMenuBackgroundImage: メニューの背景画像(drawable)
        globalMenuNewTagName: メニューのNewタグを紐つけるPreference設定名
     */

    public AppCustomizedV1Config(){

        // The list is assigned anew rather than appended to, so each instance starts from an empty
        // menu.
        globalNavigationSettings = new ArrayList<TGlobalNavigationSettingModel>();
        // All entries are created before any field is set, so one entry can read another's values,
        // as toMember does with menuMember's image.
        TGlobalNavigationSettingModel menuInfom = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuBlog  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuNews  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuItem  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuSnap  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuCoupon = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuMember = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel toMember  = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel menuShop = new TGlobalNavigationSettingModel();
        TGlobalNavigationSettingModel toOnlineShop = new TGlobalNavigationSettingModel();

        // fragmentName is a plain string, so the compiler cannot check it against a class and it
        // has to match the fragment class name exactly.
        menuInfom.fragmentName = "InfoFragment";
        menuInfom.globalMenuBackgroundImage = R.drawable.menu_top;

        menuBlog.fragmentName = "BlogTabFragment";
        menuBlog.globalMenuBackgroundImage = R.drawable.menu_blog;

        menuNews.fragmentName = "NewsTabFragment";
        menuNews.globalMenuBackgroundImage = R.drawable.menu_news;
        // News and coupon are the only V1 entries given a new-tag preference name; the other
        // entries leave this field at the model's default.
        menuNews.globalMenuNewTagName = "pref_new_news_manager";

        menuItem.fragmentName = "ItemTabFragment";
        menuItem.globalMenuBackgroundImage = R.drawable.menu_item;

        menuSnap.fragmentName = "StylingTabFragment";
        menuSnap.globalMenuBackgroundImage = R.drawable.menu_styling; //snap

        menuCoupon.fragmentName = "CouponTabFragment";
        menuCoupon.globalMenuBackgroundImage = R.drawable.menu_coupon;
        menuCoupon.globalMenuNewTagName = "pref_new_coupon_manager";

        menuMember.fragmentName = "MembersFragment";
        menuMember.globalMenuBackgroundImage = R.drawable.menu_members;

        // Two entries point at member content: menuMember names MembersFragment directly, while
        // toMember names a fragment that is handed NAVI_MEMBERS_URL and borrows the member image.
        toMember.fragmentName = "InAppBrowzerFragmentForMember";
        // This copies the value menuMember holds at this moment, so it must stay after
        // menuMember's image is assigned; moved earlier, it would copy whatever the field held
        // before.
        toMember.globalMenuBackgroundImage = menuMember.globalMenuBackgroundImage;
        toMember.fragmentBundleUrl = AppCustomizedConfig.NAVI_MEMBERS_URL;

        menuShop.fragmentName = "ShopMenuFragment";
        menuShop.globalMenuBackgroundImage = R.drawable.menu_shop; //shop list

        toOnlineShop.fragmentName = "InAppBrowzerFragmentForOnlineStore";
        toOnlineShop.globalMenuBackgroundImage = R.drawable.menu_onlineshop;
        toOnlineShop.fragmentBundleUrl = AppCustomizedConfig.NAVI_ONLINE_SHOP_URL;

        // 表示順に設定
        globalNavigationSettings.add(menuInfom);

        // The menu follows add order, not declaration order: the item entry is declared fourth but
        // added second, right after the info entry.
        globalNavigationSettings.add(menuItem);

        globalNavigationSettings.add(menuBlog);

        globalNavigationSettings.add(menuMember);

        globalNavigationSettings.add(menuShop);

        globalNavigationSettings.add(menuSnap);

        globalNavigationSettings.add(menuNews);

        globalNavigationSettings.add(menuCoupon);

        globalNavigationSettings.add(toOnlineShop);

        /*
         ヘッダー設定
         */

        topSettings = new TCommonSettingModel();
        // Every V1 header pairs the shared header_bg background with a screen-specific image
        // passed as the second argument.
        topSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_logo);

        blogSettings = new TCommonSettingModel();
        blogSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_blog);
        // All four blog tabs name BlogGridFragment and differ only in their last argument, so that
        // mode string is what tells the tabs apart; their backgrounds run tab_3_bg_l, tab_3_bg,
        // tab_3_bg, tab_3_bg_r from first tab to last.
        blogSettings.addTabWithImage(
                "BlogGridFragment",
                R.drawable.tab_3_bg_l,
                R.drawable.tab_blog_logo_all,
                "mode_all"
        );
        blogSettings.addTabWithImage(
                "BlogGridFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_4_logo_followbrand,
                "mode_followbrand"
        );
        blogSettings.addTabWithImage(
                "BlogGridFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_blog_logo_followshop,
                "mode_followshop"
        );
        blogSettings.addTabWithImage(
                "BlogGridFragment",
                R.drawable.tab_3_bg_r,
                R.drawable.tab_blog_logo_fav,
                "mode_like"
        );

        newsSettings = new TCommonSettingModel();
        newsSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_news);
        // News uses the same four mode strings in the same order but with NewsListFragment; its
        // icons match the blog tabs except the last, which uses tab_item_logo_fav.
        newsSettings.addTabWithImage(
                "NewsListFragment",
                R.drawable.tab_2_bg,
                R.drawable.tab_blog_logo_all,
                "mode_all"
        );
        newsSettings.addTabWithImage(
                "NewsListFragment",
                R.drawable.tab_2_bg_r,
                R.drawable.tab_4_logo_followbrand,
                "mode_followbrand"
        );
        newsSettings.addTabWithImage(
                "NewsListFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_blog_logo_followshop,
                "mode_followshop"
        );
        newsSettings.addTabWithImage(
                "NewsListFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_item_logo_fav,
                "mode_like"
        );

        itemSettings = new TCommonSettingModel();
        itemSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_item);
        // Item tabs follow the blog pattern of backgrounds and modes, with ItemGridFragment and
        // the item favourite icon on the mode_like tab.
        itemSettings.addTabWithImage(
                "ItemGridFragment",
                R.drawable.tab_3_bg_l,
                R.drawable.tab_blog_logo_all,
                "mode_all"
        );
        itemSettings.addTabWithImage(
                "ItemGridFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_4_logo_followbrand,
                "mode_followbrand"
        );
        itemSettings.addTabWithImage(
                "ItemGridFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_blog_logo_followshop,
                "mode_followshop"
        );
        itemSettings.addTabWithImage(
                "ItemGridFragment",
                R.drawable.tab_3_bg_r,
                R.drawable.tab_item_logo_fav,
                "mode_like"
        );


        stylingSettings = new TCommonSettingModel();
        stylingSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_styling);
        // Styling repeats the same four-tab pattern with StylingGridFragment, differing only in
        // its own favourite icon on the last tab.
        stylingSettings.addTabWithImage(
                "StylingGridFragment",
                R.drawable.tab_3_bg_l,
                R.drawable.tab_blog_logo_all,
                "mode_all"
        );
        stylingSettings.addTabWithImage(
                "StylingGridFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_4_logo_followbrand,
                "mode_followbrand"
        );
        stylingSettings.addTabWithImage(
                "StylingGridFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_blog_logo_followshop,
                "mode_followshop"
        );
        stylingSettings.addTabWithImage(
                "StylingGridFragment",
                R.drawable.tab_3_bg_r,
                R.drawable.tab_styling_logo_fav,
                "mode_like"
        );

        couponSettings = new TCommonSettingModel();
        couponSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_coupon);
        // Coupon gets three tabs rather than four, with no mode_like tab, and each uses the
        // tab_3_bg background.
        couponSettings.addTabWithImage(
                "CouponListFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_blog_logo_all,
                "mode_all"
        );
        couponSettings.addTabWithImage(
                "CouponListFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_4_logo_followbrand,
                "mode_followbrand"
        );
        couponSettings.addTabWithImage(
                "CouponListFragment",
                R.drawable.tab_3_bg,
                R.drawable.tab_blog_logo_fav,
                "mode_followshop"
        );

        // Members and shop screens get a header but no tabs.
        membersSettings = new TCommonSettingModel();
        membersSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_member);

        shopSettings = new TCommonSettingModel();
        shopSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_shop);

        sidemenuSettings = new TCommonSettingModel();
        // The side menu reuses the shop screen's header_shop image rather than one of its own.
        sidemenuSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_shop);

        brandFollowSettings = new TCommonSettingModel();
        brandFollowSettings.setHeaderWithImage(R.drawable.header_bg, R.drawable.header_followbrand);

        sidemenuTitleFollowBrandSetting = new TCommonSettingModel();
        // Each side-menu section title gets its own TCommonSettingModel, combining the shared
        // ttl_store_back background with a section-specific title image.
        sidemenuTitleFollowBrandSetting.addSidemenuTitleWithImage(R.drawable.ttl_store_back, R.drawable.ttl_brandfollow);

        sidemenuTitleFollowShopSetting = new TCommonSettingModel();
        sidemenuTitleFollowShopSetting.addSidemenuTitleWithImage(R.drawable.ttl_store_back, R.drawable.ttl_shopfollow);

        sidemenuTitleLinkSetting = new TCommonSettingModel();
        sidemenuTitleLinkSetting.addSidemenuTitleWithImage(R.drawable.ttl_store_back, R.drawable.ttl_link);

        sidemenuTitlePushSetting = new TCommonSettingModel();
        sidemenuTitlePushSetting.addSidemenuTitleWithImage(R.drawable.ttl_store_back, R.drawable.ttl_push);

        sidemenuTitleInAppTransitionSetting = new TCommonSettingModel();
        sidemenuTitleInAppTransitionSetting.addSidemenuTitleWithImage(R.drawable.ttl_store_back, R.drawable.ttl_coupon);

        sidemenuTitleOthersSetting = new TCommonSettingModel();
        sidemenuTitleOthersSetting.addSidemenuTitleWithImage(R.drawable.ttl_store_back, R.drawable.ttl_store_others);

        // V1 has no title image for the contents section
        isShowMenuTitleContents = false;

    }

}
