/*
 * Holds the news items as an ArrayList of ContentData, the type also used for blog lists.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.ArrayList;

/**
 * ニュース一覧のレスポンス
 */
public class NewsListModel extends BaseCacheModel {

    private ArrayList<ContentData> data;

    public ArrayList<ContentData> getData() {
        return data;
    }
}
