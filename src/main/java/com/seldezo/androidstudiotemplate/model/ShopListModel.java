/*
 * Maps the shop list response to ShopData, which holds a shop's identity, tags, brands,
 * description, images, two follow flags and a distance. Distance and brands have setters, so
 * callers can fill or replace them after loading. Every other field is only read.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.List;

/**
 * 店舗一覧のレスポンス
 */
public class ShopListModel extends BaseCacheModel {

    private List<ShopData> data;

    public List<ShopData> getData() {
        return data;
    }

    public static class ShopData {
        private String id;
        private String name;
        private String english_name;
        private List<TagsListModel.TagsData> tags;
        private List<BrandData> brands;
        /**
         * Boxed Booleans are null when the response has no value, so callers must check for null.
         * ShopAdapter treats a null follow as false.
         */
        private Boolean follow;
        private Boolean followed;
        private String content;
        private List<ImageData> images;
        /**
         * Null until set, and ShopAdapter then shows no distance.
         */
        private Double distance;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEnglish_name() {
            return english_name;
        }

        public List<TagsListModel.TagsData> getTags() {
            return tags;
        }

        public List<BrandData> getBrands() {
            return brands;
        }

        public Boolean isFollow() {
            return follow;
        }

        public Boolean isFollowed() {
            return followed;
        }


        public String getContent() {
            return content;
        }

        public List<ImageData> getImages() {
            return images;
        }

        public Double getDistance() {
            return distance;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public void setBrands(List<BrandData> brands) {
            this.brands = brands;
        }
    }
}
