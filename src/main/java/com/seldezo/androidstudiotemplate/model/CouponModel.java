/*
 * Maps the coupon list response into CouponData items. These keep their start, limit and update
 * times as strings and parse them into Date values each time a getter is called. The display
 * getters then format those dates as "yyyy.MM.dd".
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;
import com.apparelweb.libv2.model.NewIconShowable;
import com.apparelweb.libv2.util.ISO8601Parser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * クーポン一覧のレスポンス
 */
public class CouponModel extends BaseCacheModel {

    private List<CouponData> data;

    public List<CouponData> getData() {
        return data;
    }

    /** 使用前・使用後それぞれの表示 */
    public static class CouponState {
        private String title;
        private String imageurl;

        public String getTitle() {
            return title;
        }

        public String getImageurl() {
            return imageurl;
        }
    }

    public static class CouponData implements NewIconShowable {
        private String id;
        private String couponstart;   // 利用開始日時 "2014-11-06T02:00:00Z" (UTC)
        private String couponlimit;   // 利用期限
        private String updated_at;
        private boolean many_times;   // 何度でも使える
        private boolean shown;        // 使用済み
        private List<BrandData> brands;
        private CouponState before;

        public String getId() {
            return id;
        }

        public CouponState getBefore() {
            return before;
        }

        public List<BrandData> getBrands() {
            return brands;
        }

        public boolean canUseManyTimes() {
            return many_times;
        }

        public boolean isShown() {
            return shown;
        }

        /**
         * Missing or empty strings give null rather than reaching the parser.
         */
        public Date getCouponstartInDate() {
            return parse(couponstart);
        }

        public Date getCouponlimitInDate() {
            return parse(couponlimit);
        }

        public Date getUpdatedAtInDate() {
            return parse(updated_at);
        }

        /** 公開日時は持たないため、NEW は更新日時で判定する */
        public Date getPublicAtInDate() {
            return null;
        }

        /**
         * A missing date becomes an empty string. Formatting uses the device's default time zone,
         * so an instant just after UTC midnight prints as the previous day in a zone west of UTC.
         */
        public String getStartDateString() {
            return format(getCouponstartInDate());
        }

        public String getLimitDateString() {
            return format(getCouponlimitInDate());
        }

        public String toVerboseString() {
            return "CouponData [id=" + id + ", couponstart=" + couponstart + ", couponlimit=" + couponlimit
                    + ", many_times=" + many_times + ", shown=" + shown + "]";
        }

        /**
         * Both null and "" map to null. Any other text goes to ISO8601Parser unchanged.
         */
        private static Date parse(String date) {
            return date == null || date.isEmpty() ? null : ISO8601Parser.parse(date);
        }

        private static String format(Date date) {
            // A new SimpleDateFormat is created per call, so no instance of that non-thread-safe
            // class is shared.
            return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd").format(date);
        }
    }
}
