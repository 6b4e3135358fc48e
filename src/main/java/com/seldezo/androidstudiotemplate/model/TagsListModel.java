/*
 * Holds the response to a tag list request as a list of TagsData entries. Each entry can carry
 * children of the same type, so the data forms a tree of any depth. TagsTreeModel reuses the same
 * entry type. Getters hand back the stored fields with no copies or null checks, so a list a
 * caller changes is the model's own.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.List;

/**
 * タグ一覧のレスポンス
 */
public class TagsListModel extends BaseCacheModel {

    private List<TagsData> data;

    public List<TagsData> getData() {
        return data;
    }

    public static class TagsData {
        private String pathname;
        private String title;
        private String name;
        private String display_name;
        private List<TagsData> children;

        public String getPathname() {
            return pathname;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        /**
         * Reads the underscored display_name field; it is a different value from getName.
         */
        public String getDisplayName() {
            return display_name;
        }

        public List<TagsData> getChildren() {
            return children;
        }
    }
}
