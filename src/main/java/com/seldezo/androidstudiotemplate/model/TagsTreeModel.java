/*
 * Wraps a single TagsData root rather than a list; its children hold the subtree.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

/**
 * タグツリー（scope=tree）のレスポンス：指定のタグとその子タグ
 */
public class TagsTreeModel extends BaseCacheModel {

    private TagsListModel.TagsData data;

    public TagsListModel.TagsData getData() {
        return data;
    }
}
