package com.seldezo.androidstudiotemplate.model;

/**
 * 商品（関連商品・着用商品）
 */
public class ProductData {
    private String id;

    public String getId() {
        return id;
    }
}
