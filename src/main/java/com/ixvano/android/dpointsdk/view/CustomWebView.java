package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

/**
 * 拡張WebView<br/>
 *
 */
public class CustomWebView extends CustomWebView2 {

    /**
     * {@inheritDoc}
     */
    public CustomWebView(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public CustomWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * {@inheritDoc}
     */
    public CustomWebView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * UA初期化
     *
     * @param context the context
     * @param userAgentStringName ユーザーエージェント
     */
    @Override
    void applyUserAgent(final Context context, final String userAgentStringName) {
        // The context argument is unused; only the name is passed to setSdkUserAgent.
        setSdkUserAgent(userAgentStringName);
    }

    /**
     * Setter
     *
     * @param context
     * @param url
     * @param webViewClient
     */
    public void setWebViewClient(final Context context, final String url, final WebViewClient webViewClient) {
        setWebViewClient(context, url, webViewClient, null);
    }

    /**
     * WebViewClientの設定.
     *
     * CustomWebView
     * @param context コンテキスト
     * @param url 接続URL
     * @param webViewClient クライアント
     * @param userAgent ユーザーエージェント
     */
    public void setWebViewClient(final Context context, final String url, final WebViewClient webViewClient, final String userAgent) {
        // Only the client is set. The url, context and userAgent are not used, so calling this
        // does not start a page load.
        super.setWebViewClient(webViewClient);
    }

}
