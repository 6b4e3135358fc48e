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
        private List<TagsListModel.TagsData> tags;
        private List<BrandData> brands;
        private Boolean follow;
        private Boolean followed;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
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
    }
}
