/*
 * Wraps one ItemListModel.ItemData, the type a list response also holds. setData lets a caller put
 * an already held item in place of the fetched one.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

/**
 * 商品詳細（productclass/{id}）のレスポンス
 */
public class ItemDetailModel extends BaseCacheModel {

    private ItemListModel.ItemData data;

    public ItemListModel.ItemData getData() {
        return data;
    }

    public void setData(ItemListModel.ItemData data) {
        this.data = data;
    }
}
