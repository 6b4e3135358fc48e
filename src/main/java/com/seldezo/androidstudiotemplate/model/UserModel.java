/*
 * Holds the current user's response as one UserData object. Its fields keep the underscored names
 * of the response, and the getters repeat those names, such as getFirst_name. Rank and points each
 * appear twice: once as an int and once as a String with the suffix _real. The int fields read 0
 * when never set, while the String and list fields read null. The two follow lists are returned as
 * stored, so a caller that changes one changes the model.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.ArrayList;

/**
 * ログインユーザー情報 (users/_current) のレスポンス
 */
public class UserModel extends BaseCacheModel {

    private UserData data;

    public UserData getData() {
        return data;
    }

    public static class UserData {
        private String username;
        private String accountid;
        private String first_name;
        private String last_name;
        private int coordination_status;
        private int current_rank;
        private String current_rank_real;
        private int current_point;
        private String current_point_real;
        private String expire_point;
        private String expired_at;
        /**
         * Reuses the shop entry type from ShopListModel rather than a type of its own.
         */
        private ArrayList<ShopListModel.ShopData> shop_follow;
        private ArrayList<BrandData> brand_follow;

        public String getUsername() { return username; }
        public String getAccountid() { return accountid; }
        public String getFirst_name() { return first_name; }
        public String getLast_name() { return last_name; }
        public int getCoordination_status() { return coordination_status; }
        public int getCurrent_rank() { return current_rank; }
        public String getCurrent_rank_real() { return current_rank_real; }
        public int getCurrent_point() { return current_point; }
        public String getCurrent_point_real() { return current_point_real; }
        public String getExpire_point() { return expire_point; }
        public String getExpired_at() { return expired_at; }
        public ArrayList<ShopListModel.ShopData> getShop_follow() { return shop_follow; }
        public ArrayList<BrandData> getBrand_follow() { return brand_follow; }
    }
}
