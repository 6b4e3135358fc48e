package com.ixvano.android.dpointsdk;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView reads a null saved state; the platform's WebView ignores it, as the web
 * screens expect on their first start.
 */
@Implements(WebView.class)
public class NullSafeWebViewShadow extends ShadowWebView {
    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        // A null bundle returns null without reaching ShadowWebView.
        return inState == null ? null : super.restoreState(inState);
    }
}
