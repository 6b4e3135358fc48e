/*
 * Identifies where a link is to be opened (an external browser, the app of DPOINT_APP, an internal
 * app link, an internal WebView or the card design setting), each with a fixed string value
 * exposed through getValue.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * リンクタイプ（リンク先判別用）。
 */
public enum LinkType {
    /** 外部ブラウザ */
    EXTERNAL_BROWSER("LINK_TYPE_EXTERNAL_BROWSER"),
    /** dポイントアプリ */
    DPOINT_APP("LINK_TYPE_DPOINT_APP"),
    /** dポイントアプリ(内部リンク用) */
    INTERNAL_DPOINT_APP("LINK_TYPE_INTERNAL_DPOINT_APP"),
    /** 内部WebView */
    INTERNAL_WEB_VIEW("LINK_TYPE_INTERNAL_WEB_VIEW"),
    /** カードデザイン設定遷移 */
    CARD_DESIGN_SETTING("LINK_TYPE_CARD_DESIGN_SETTING");

    private final String value;

    LinkType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
