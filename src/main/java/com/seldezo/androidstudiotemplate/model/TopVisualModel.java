/*
 * Two-level response: data wraps an images list of ImageData. Both getters return the stored
 * references with no null checks or copies.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.List;

/**
 * トップ画像 (contents/InitialImage) のレスポンス
 */
public class TopVisualModel extends BaseCacheModel {

    private TopVisualData data;

    public TopVisualData getData() {
        return data;
    }

    public static class TopVisualData {
        private List<ImageData> images;

        public List<ImageData> getImages() {
            return images;
        }
    }
}
