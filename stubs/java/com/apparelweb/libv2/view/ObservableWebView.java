// Stand-in for the base library's ObservableWebView: the app uses it as a plain WebView.
package com.apparelweb.libv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
