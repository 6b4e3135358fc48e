package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;


/**
 * タグツリー（scope=tree）のレスポンス：ルートのタグとその子タグ
 */
public class TagsTreeModel extends BaseCacheModel {

    private TreeNode data;

    public TreeNode getData() {
        return data;
    }

    /** A tag with its children (TagsData carries them). */
    public static class TreeNode extends TagsListModel.TagsData {
    }
}
