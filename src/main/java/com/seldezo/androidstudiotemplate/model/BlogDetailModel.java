/*
 * Wraps one blog entry, a ContentData, under the response's data field.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

/**
 * ブログ詳細のレスポンス
 */
public class BlogDetailModel extends BaseCacheModel {

    private ContentData data;

    public ContentData getData() {
        return data;
    }
}
