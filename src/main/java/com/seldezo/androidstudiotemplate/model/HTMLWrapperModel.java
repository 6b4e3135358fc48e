/*
 * Carries the header and footer HTML in a nested WrapperData, read with getData().getHeader() and
 * getData().getFooter(). The strings are returned exactly as received.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.BaseCacheModel;

/**
 * HTMLヘッダ・フッタ（ブログ・お知らせ本文を包むHTML）のレスポンス
 */
public class HTMLWrapperModel extends BaseCacheModel {

    private WrapperData data;

    public WrapperData getData() {
        return data;
    }

    public static class WrapperData {
        private String header;
        private String footer;

        public String getHeader() {
            return header;
        }

        public String getFooter() {
            return footer;
        }
    }
}
