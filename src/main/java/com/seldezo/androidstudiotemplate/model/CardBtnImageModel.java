/*
 * Nests the button images one level down. The response's data holds a CardBtnImageData, whose
 * images list carries the ImageData entries, so callers reach them through getData().getImages().
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.ArrayList;

/**
 * クラブカードボタン画像のレスポンス (images titled pressed / enable / disable)
 */
public class CardBtnImageModel extends BaseCacheModel {

    private CardBtnImageData data;

    public CardBtnImageData getData() {
        return data;
    }

    public static class CardBtnImageData {
        private ArrayList<ImageData> images;

        public ArrayList<ImageData> getImages() {
            return images;
        }
    }
}
