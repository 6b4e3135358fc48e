package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.List;

/**
 * タグツリー（scope=tree）のレスポンス：ルートのタグとその子タグ
 */
public class TagsTreeModel extends BaseCacheModel {

    private TreeNode data;

    public TreeNode getData() {
        return data;
    }

    public static class TreeNode extends TagsListModel.TagsData {
        private List<TagsListModel.TagsData> children;

        public List<TagsListModel.TagsData> getChildren() {
            return children;
        }
    }
}
