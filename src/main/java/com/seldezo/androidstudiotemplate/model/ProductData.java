/*
 * Links a product id to its power types. ItemData.getPowertypeId searches them and skips a product
 * whose list is null.
 */
package com.seldezo.androidstudiotemplate.model;

import java.util.List;

/**
 * 商品（関連商品・着用商品）
 */
public class ProductData {
    private String id;
    private List<PowertypeData> powertypes;

    public String getId() {
        return id;
    }

    public List<PowertypeData> getPowertypes() {
        return powertypes;
    }
}
