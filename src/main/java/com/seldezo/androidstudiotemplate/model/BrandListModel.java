/*
 * Stores the brands in an ArrayList but returns them typed as a Collection, so callers of getData
 * get no index access.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ブランド一覧のレスポンス
 */
public class BrandListModel extends BaseCacheModel {

    private ArrayList<BrandData> data;

    public Collection<BrandData> getData() {
        return data;
    }
}
