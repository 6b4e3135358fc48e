package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.ArrayList;

/**
 * スナップ（スタイリング）一覧のレスポンス
 */
public class SnapListModel extends BaseCacheModel {

    private ArrayList<SnapData> data;

    public ArrayList<SnapData> getData() {
        return data;
    }

    /**
     * Adds nothing to ContentData; the separate type only names the snap list entries.
     */
    public static class SnapData extends ContentData {
    }
}
