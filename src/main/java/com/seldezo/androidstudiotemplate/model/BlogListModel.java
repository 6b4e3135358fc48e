/*
 * Carries the blog entries as a list of ContentData, which getData returns as held.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.List;

/**
 * ブログ一覧のレスポンス
 */
public class BlogListModel extends BaseCacheModel {

    private List<ContentData> data;

    public List<ContentData> getData() {
        return data;
    }
}
