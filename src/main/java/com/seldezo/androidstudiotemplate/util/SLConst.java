/*
 * Fixed string values for the fields of a user-action log record and for analytics events. Each
 * nested class groups the values for one argument of the SendLogModelBuilder methods. The strings
 * go into the record as they are, so changing a value changes what is logged, not just a name in
 * code.
 */
package com.seldezo.androidstudiotemplate.util;

/**
 * Vocabulary of the user-action log (SendLogModel) and of its Google Analytics events.
 */
public class SLConst {

    /**
     * Values for the user-action log, one nested class per record field.
     */
    public static class UAConst {

        /**
         * Values for the kind argument, which says what the user did. Paired values such as FOLLOW
         * and UNFOLLOW, or LIKE and UNLIKE, record the two directions of a toggle as separate
         * kinds.
         */
        public static class Kind {
            public static final String INSTALL = "install";
            public static final String FOLLOW = "follow";
            public static final String UNFOLLOW = "unfollow";
            public static final String PAGEVIEW = "pageview";
            public static final String LISTVIEW = "listview";
            public static final String LOGIN = "login";
            public static final String LOGOUT = "logout";
            public static final String LIKE = "like";
            public static final String UNLIKE = "unlike";
            public static final String BROWSE = "browse";
            public static final String NAVIGATE = "navigate";
            /**
             * Used by getActionLinkTapLogModel as the kind of every tapped-link record.
             */
            public static final String REFER = "refer";
            public static final String FOCUS = "focus";
        }

        /**
         * Values for the mediaContext argument, which names the screen where the action took
         * place. List screens come in variants whose endings match ResouceFilter values, such as
         * BLOG_LIST_FOLLOW_BRAND next to FOLLOW_BRAND. SYSTEM is a context that names no screen.
         */
        public static class MediaContext {
            public static final String SYSTEM = "system";
            public static final String SHOP_DETAIL = "shop_detail";
            public static final String SHOP_TOP = "shop_top";
            public static final String SHOP_LIST_BYAREA = "shop_list_byarea";
            public static final String SHOP_LIST_BYBRAND = "shop_list_bybrand";
            public static final String SHOP_LIST_BYLOCATION = "shop_list_bylocation";
            public static final String SETTING = "setting";
            public static final String SETTING_FOLLOW_SHOP_LIST = "setting_follow_shop_list";
            public static final String MEMBER = "member";
            public static final String APPBROWSER = "appbrowser";
            public static final String ACCOUNT = "account";
            public static final String ACCOUNT_LOGIN = "account_login";
            public static final String ACCOUNT_REGISTRATION = "account_registration";
            public static final String ACCOUNT_TOP = "account_top";
            public static final String BLOG_DETAIL = "blog_detail";
            public static final String BLOG_LIST = "blog_list";
            public static final String BLOG_LIST_FOLLOW_BRAND = "blog_list_follow_brand";
            public static final String BLOG_LIST_FOLLOW_SHOP = "blog_list_follow_shop";
            public static final String BLOG_LIST_LIKE = "blog_list_like";
            public static final String BLOG_LIST_MENS = "blog_list_mens";
            public static final String BLOG_LIST_WOMENS = "blog_list_womens";
            public static final String NEWS_DETAIL = "news_detail";
            public static final String NEWS_LIST = "news_list";
            public static final String NEWS_LIST_FOLLOW_BRAND = "news_list_follow_brand";
            public static final String NEWS_LIST_FOLLOW_SHOP = "news_list_follow_shop";
            public static final String PRODUCT_DETAIL = "product_detail";
            public static final String PRODUCT_DETAIL_FULL = "product_detail_full";
            public static final String PRODUCT_LIST = "product_list";
            public static final String PRODUCT_LIST_FOLLOW_BRAND = "product_list_follow_brand";
            public static final String PRODUCT_LIST_LIKE = "product_list_like";
            public static final String PRODUCT_SEARCH_LIST = "product_search_list";
        }

        /**
         * Values for the resource argument, which names the kind of object acted on. The
         * resourceId argument then identifies the object itself.
         */
        public static class Resouce {
            public static final String SHOP = "shop";
            /**
             * Used by getActionLinkTapLogModel, where the tapped URL goes into resourceName and
             * resourceId stays empty.
             */
            public static final String URL = "url";
            public static final String USER = "user";
            public static final String BLOG = "blog";
            public static final String NEWS = "news";
            public static final String PRODUCTCLASS = "productclass";
            public static final String POWERTYPES = "powertypes";
        }

        /**
         * Values for the resourceFilter argument of getListViewLogModel, which says how a listed
         * resource was narrowed, for example to followed shops or to men's items.
         */
        public static class ResouceFilter {
            public static final String BRAND = "brand";
            public static final String CATEGORIZED = "categorized";
            public static final String FOLLOW_BRAND = "follow_brand";
            public static final String FOLLOW_SHOP = "follow_shop";
            public static final String LIKE = "like";
            public static final String LOCATION = "location";
            public static final String MEN = "men";
            public static final String WOMEN = "women";
        }

        /**
         * Values for the triggerOperation argument of the page-view and list-view builders, which
         * record the gesture that caused the view, such as a pull to refresh or a scroll.
         */
        public static class TriggerOperation {
            public static final String REFRESH = "refresh";
            public static final String SCROLL = "scroll";
            public static final String SELECTION = "selection";
            public static final String SLIDE = "slide";
        }

        /**
         * Values for the mediator argument, which names the object a view or action was reached
         * through. A mediatorId identifies that object.
         */
        public static class Mediator {
            public static final String ACCOUNT = "account";
            public static final String BLOG = "blog";
            public static final String PRODUCTCLASS = "productclass";
            public static final String SETTING = "setting";
        }
    }

    /**
     * String values for analytics events. They are kept apart from the user-action log values.
     */
    public static class GoogleAnalyticsConstMessage {
        public static class EventAction {
            /**
             * The event action "view".
             */
            public static final String VIEW = "view";
        }
    }
}
