/*
 * Maps the product list response to ItemData objects. These extend ContentData with product
 * number, sale price and flag, material, related products and power types. getPowertypeId gathers
 * power types from the item's products and from the item itself. It then scans their image URLs to
 * find which power type an image file belongs to.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品一覧（productclass）のレスポンス
 */
public class ItemListModel extends BaseCacheModel {

    private ArrayList<ItemData> data;

    public ArrayList<ItemData> getData() {
        return data;
    }

    public static class UsedByModel {
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * 商品（productclass）。共通の項目は ContentData のものを使う。
     */
    public static class ItemData extends ContentData {
        private String product_number;
        /**
         * Boxed, so an absent sale price stays null instead of becoming 0.
         */
        private Integer sale_price;
        private boolean on_sale;
        private String material;
        private ArrayList<ProductData> products;
        private List<PowertypeData> powertypes;

        /**
         * product_name and sell_price are inherited from ContentData, not declared here.
         * sell_price and sale_price are separate fields.
         */
        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_number() {
            return product_number;
        }

        public Integer getSell_price() {
            return sell_price;
        }

        public Integer getSale_price() {
            return sale_price;
        }

        public boolean isOn_sale() {
            return on_sale;
        }

        public String getMaterial() {
            return material;
        }

        public ArrayList<ProductData> getProducts() {
            return products;
        }

        public void setProducts(ArrayList<ProductData> products) {
            this.products = products;
        }

        public List<PowertypeData> getPowertypes() {
            return powertypes;
        }

        /**
         * 画像ファイル名からその画像を持つパワータイプのIDを返す。無ければ ""。
         */
        public String getPowertypeId(String imageFileName) {
            // Product power types are collected before the item's own. If both hold the same file,
            // the product's power type wins: with products[0] holding "p1" for ".../a.jpg" and the
            // item holding "p2" for the same file, "a.jpg" returns "p1".
            List<PowertypeData> all = new ArrayList<>();
            if (products != null) {
                for (ProductData product : products) {
                    if (product.getPowertypes() != null) all.addAll(product.getPowertypes());
                }
            }
            if (powertypes != null) all.addAll(powertypes);
            for (PowertypeData powertype : all) {
                for (ImageData image : powertype.getImages()) {
                    // Matching is by URL suffix, so "a.jpg" matches both ".../a.jpg" and
                    // ".../ba.jpg". A null file name matches nothing.
                    if (image.getUrl() != null && imageFileName != null && image.getUrl().endsWith(imageFileName)) {
                        return powertype.getId();
                    }
                }
            }
            // Returns "" rather than null when nothing matches or when both lists are null.
            return "";
        }
    }
}
