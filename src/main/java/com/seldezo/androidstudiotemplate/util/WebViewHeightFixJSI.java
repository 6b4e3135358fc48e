/*
 * Resizes a WebView to the height of its page. addToWebView must run first: it turns JavaScript on
 * and registers an instance under the name HeightFix. After that, a page reports its height
 * through setHeight in one of two ways. fixWebViewHeight evaluates a script in the loaded page, or
 * injectJavascript adds a script to HTML before loading so the height is reported on the load
 * event.
 */
package com.seldezo.androidstudiotemplate.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * WebViewの高さを中のページの高さに合わせる。ページに埋めたスクリプトが高さを知らせてくる。
 */
public class WebViewHeightFixJSI {

    private static final String NAME = "HeightFix";
    /**
     * A javascript: URL, so loading it runs the call in the current page instead of navigating
     * away.
     */
    private static final String SCRIPT = "javascript:window." + NAME + ".setHeight(document.body.scrollHeight);";

    private final Activity mActivity;
    private final WebView mWebView;

    private WebViewHeightFixJSI(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public static void addToWebView(Activity activity, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebViewHeightFixJSI(activity, webView), NAME);
    }

    public static void fixWebViewHeight(WebView webView) {
        webView.loadUrl(SCRIPT);
    }

    public static String injectJavascript(String html) {
        String script = "<script>window.addEventListener('load',function(){window." + NAME
                + ".setHeight(document.body.scrollHeight);});</script>";
        // String.replace changes every "</body>", so HTML with two of them gets the script twice.
        // HTML without one gets it appended at the end.
        return html.contains("</body>") ? html.replace("</body>", script + "</body>") : html + script;
    }

    @JavascriptInterface
    public void setHeight(final int cssHeight) {
        // JavaScript interface calls arrive off the UI thread, so the layout change is posted to
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                if (params != null) {
                    // Converts CSS pixels to device pixels, then truncates: 500 at density 2.0
                    // gives 1000. Without layout params nothing is changed.
                    params.height = (int) (cssHeight * mActivity.getResources().getDisplayMetrics().density);
                    mWebView.setLayoutParams(params);
                }
            }
        });
    }
}
