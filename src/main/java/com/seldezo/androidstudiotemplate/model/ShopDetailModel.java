/*
 * Wraps one ShopListModel.ShopData as data, the same type the shop list returns.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

/**
 * 店舗詳細のレスポンス
 */
public class ShopDetailModel extends BaseCacheModel {

    private ShopListModel.ShopData data;

    public ShopListModel.ShopData getData() {
        return data;
    }
}
