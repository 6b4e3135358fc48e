/*
 * Wraps one news item as ContentData, the same type the blog detail response uses.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

/**
 * ニュース詳細のレスポンス
 */
public class NewsDetailModel extends BaseCacheModel {

    private ContentData data;

    public ContentData getData() {
        return data;
    }
}
