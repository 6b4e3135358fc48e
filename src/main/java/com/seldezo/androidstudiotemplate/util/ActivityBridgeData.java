/*
 * Static fields shared by every caller in the process. One screen sets a value before opening the
 * next screen, which reads it. Nothing here clears them, so a value stays until it is overwritten.
 */
package com.seldezo.androidstudiotemplate.util;

import com.seldezo.androidstudiotemplate.model.ItemDetailModel;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.model.RSSItem;

import java.util.ArrayList;

/**
 * 画面間でBundleに載らないデータを受け渡すための静的な置き場
 */
public class ActivityBridgeData {
    public static ArrayList<ItemListModel.ItemData> items;
    public static ItemDetailModel itemDetail;
    public static RSSItem rssItem;
}
