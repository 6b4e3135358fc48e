/*
 * Base for dialog fragments that host a CustomWebView. createDialog builds a title-less,
 * non-cancelable dialog from the subclass's createContentView, then connects the web view to the
 * chrome client, page client and certificate listener declared here. Page events reach subclasses
 * through hook methods such as onUrlLoaded, onLoadError, onPageLoaded, onAlert and
 * shouldOverrideUrl. The callbacks share pageTitle and pageFailed, which decide both which hook
 * runs and what screen tracking reports. onActivityCreated sizes the window to a fraction of the
 * display, and onDestroy tears the web view down.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.ClubLoginActivity;
import com.ixvano.android.dpointsdk.activity.DpointClubLoginActivity;
import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.logic.LinkHandlerFactory;
import com.ixvano.android.dpointsdk.api.BaseLauncher;
import com.ixvano.android.dpointsdk.http.HttpConnector;
import com.ixvano.android.dpointsdk.tracking.ScreenNames;
import com.ixvano.android.dpointsdk.view.CustomWebView;
import com.ixvano.android.dpointsdk.view.StringCallback;

abstract class BaseWebDialog extends BaseDialog {

    private static final String TAG = "k0";
    /**
     * Stays null until the first title arrives or a failure is reported. Null tells the tracking
     * code that nothing has been reported for this screen yet.
     */
    private String pageTitle;
    /**
     * Set by onReceivedError or the certificate listener. onPageFinished reads it to choose
     * onLoadError over onUrlLoaded, then clears it.
     */
    private boolean pageFailed = false;
    ProgressBar progressBar;
    CustomWebView webView;
    /**
     * Fractions of the display used for the window size. For example, a 1080x1920 display gives a
     * 1026x1536 window, since 1080*0.95=1026 and 1920*0.8=1536.
     */
    float widthRatio = 0.95f;
    float heightRatio = 0.8f;
    /** Name used for screen tracking */
    String screenName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // With no dialog or no window there is nothing to size.
        if (null == dialog || null == dialog.getWindow()) {
            return;
        }

        WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The int cast truncates toward zero.
        int width = (int) (dm.widthPixels * widthRatio);
        int height = (int) (dm.heightPixels * heightRatio);
        layout.width = width;
        layout.height = height;
        dialog.getWindow().setAttributes(layout);
    }

    /**
     * Back presses on the dialog from createDialog come here instead of closing it, so by default
     * back does nothing.
     */
    void handleBackKey() {
    }

    /**
     * Called for each JavaScript alert of the page. Returns true when the message was consumed.
     */
    boolean onAlert(String message) {
        return false;
    }

    /**
     * Sends the tracking result for the current screen.
     * @param success if the tracking event should be sent as a success (true) or as a failure (false).
     */
    private void sendResult(final boolean success) {
        ScreenNames.trackScreen(screenName, pageTitle, success);
    }

    /**
     * Picks a host-name string resource from the hosting activity's type, checked in the order
     * shown. It returns null with no context or no match, and setupWebView then installs the plain
     * client.
     */
    private String resolveLoginHostName() {
        if (null == getContext()) {
            return null;
        }
        if (null != getActivity() && getActivity() instanceof LoginActivity) {
            return getContext().getString(R.string.host_login_activity);
        } else if (null != getActivity() && getActivity() instanceof DpointClubLoginActivity) {
            return getContext().getString(R.string.host_club_login_activity);
        } else if (getActivity() != null && getActivity() instanceof ClubLoginActivity) {
            return getContext().getString(R.string.host_identification_login_activity);
        }

        return null;
    }

    /**
     * Runs after every finished page, whether or not the load failed, after onUrlLoaded or
     * onLoadError.
     */
    void onPageLoaded(WebView view, String url) {
    }

    void onUrlLoaded(String url) {
    }

    void onLoadError() {
    }

    /**
     * Returning true makes the page client stop loading and consume the navigation.
     */
    abstract boolean shouldOverrideUrl(String url);

    /**
     * Writes cookies to storage. It is called during setup and after every finished page.
     */
    void flushCookies() {
        CookieManager.getInstance().flush();
    }

    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            DpointLog.logDebug(TAG, ".webChromeClientContents#onProgressChanged: progress:" + newProgress);
            if (progressBar != null) {
                // WebView reports progress as 0 to 100, which feeds the bar directly.
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            DpointLog.logDebug(TAG, ".webChromeClientContents#onReceivedTitle: progress:" + title);
            // A null title is stored as "". From then on pageTitle is non-null, so the failure
            // reports in shouldOverrideUrlLoading and onDestroy no longer fire.
            String prevPageTitle = pageTitle;
            pageTitle = title != null ? title : "";
            // Reports a failure only on the first title, when the previous value was still null
            // and a screen name exists.
            if (null == prevPageTitle && !TextUtils.isEmpty(screenName)) {
                sendResult(false);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts the dialog consumes are cancelled so no browser alert appears.
            if (onAlert(message)) {
                result.cancel();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }
    };

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The error check comes before pageFailed is cleared, so a page that failed goes only
            // to onLoadError, not to onUrlLoaded.
            super.onPageFinished(view, url);
            DpointLog.debug(TAG, ".onPageFinished: url :: " + url);
            flushCookies();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (pageFailed) {
                onLoadError();
                // Cleared so that the next page load starts as a success.
                pageFailed = false;
            } else {
                onUrlLoaded(url);
            }
            // Called on both paths, after the success or error hook.
            onPageLoaded(view, url);
            DpointLog.logEnd(TAG, ".onPageFinished:");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DpointLog.logDebug(TAG, ".onPageStarted: url \"" + url + "\"");
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            DpointLog.logEnd(TAG, ".onPageStarted:");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DpointLog.logStart(TAG, ".onReceivedError:");

            // Only sets the flag. The error hook runs later, from onPageFinished.
            pageFailed = true;

            DpointLog.logEnd(TAG, ".onReceivedError:");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigation checks run in order: a link handler from the factory, then the subclass
            // rule, then a certificate check before the WebView loads the URL itself.
            LinkHandlerFactory factory = new LinkHandlerFactory();
            BaseLauncher handler = factory.createHandler(BaseWebDialog.this, url);
            if (handler != null) {
                handler.start();
                return true;
            }

            if (shouldOverrideUrl(url)) {
                view.stopLoading();
                // If the page never produced a title, report the failure now and set pageTitle to
                // "" so it is not reported again.
                if (pageTitle == null && !TextUtils.isEmpty(BaseWebDialog.this.screenName)) {
                    pageTitle = "";
                    sendResult(false);
                }
                return true;
            }

            DpointLog.logDebug(TAG, ".mWebViewClient$shouldOverrideUrlLoading: url -> " + url);

            if (!TextUtils.isEmpty(url)) {
                // An invalid certificate reaches serverCertListener, which marks the load as
                // failed.
                webView.checkUrlServerCertificate(url);
            }

            // Returning false lets the WebView load the URL normally.
            return false;
        }
    };

    /**
     * Called with the URL whose certificate check failed. It sets pageFailed first, so that
     * onPageFinished for that load calls onLoadError rather than onUrlLoaded.
     */
    private final StringCallback serverCertListener = new StringCallback() {
        @Override
        public void onSelected(final String url) {
            pageFailed = true;

            if (getActivity() != null) {
                // Stopping the web view and running the error hook are posted to the UI thread,
                // and only while an activity is attached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.stopLoading();
                        }
                        DpointLog.debug(TAG,
                                "onUrlServerCertificateInvalid :" + url);

                        // The error hook is skipped when the activity is already finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            onLoadError();
                        }
                    }
                });
            }
        }
    };

    void loadUrl(String url) {
        HttpConnector connector = new HttpConnector();
        // With no network it reports an error without loading. With no context the check is
        // skipped and the URL is loaded.
        if (getContext() != null && !connector.isNetworkAvailable(getContext())) {
            onLoadError();
        } else {
            webView.checkUrlServerCertificate(url);
            webView.loadUrl(url);
        }
    }

    abstract View createContentView();

    /**
     * Creates the dialog with its content view and web view set up.
     * Returns null if a dialog already exists or there is no context.
     */
    Dialog createDialog() {
        // Builds a dialog only when none exists and a context is present, otherwise returns null.
        // Back presses are routed to handleBackKey.
        if (null == getDialog() && null != getContext()) {
            Dialog dialog = new Dialog(getContext()) {
                @Override
                public void onBackPressed() {
                    handleBackKey();
                }
            };

            // The fragment is made non-cancelable, so the dialog is not cancelled by outside
            // touches or back; back goes to the onBackPressed override.
            setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // createContentView must run before setupWebView, which uses webView, so the subclass
            // is expected to assign webView there.
            dialog.setContentView(createContentView());

            setupWebView();
            return dialog;
        }
        return null;
    }

    private void setupWebView() {
        flushCookies();
        // Third-party cookies are accepted for this web view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.setWebChromeClient(chromeClient);
        // Without a context only the chrome client is installed. The page client and certificate
        // listener are not set.
        if (null == getContext()) {
            return;
        }
        String loginHostName = resolveLoginHostName();
        if (!TextUtils.isEmpty(loginHostName)) {
            // With a login host name resolved, the overload that takes the context and host name
            // is used.
            webView.setWebViewClient(getContext(), null, webViewClient, loginHostName);
        } else {
            webView.setWebViewClient(webViewClient);
        }
        webView.initialize(getContext(), serverCertListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        String methodName = ".onDestroy:";
        DpointLog.logStart(TAG, methodName);

        // A screen that never produced a title is reported as a failure here, and pageTitle is set
        // to "" to mark it reported.
        if (screenName != null && pageTitle == null) {
            pageTitle = "";
            sendResult(false);
        }

        if (null != webView) {
            // The view is detached from its parent before it is destroyed. Its clients are cleared
            // so no callback reaches this fragment afterwards.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (null != parent) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            // Setting this to null makes later null checks, such as the one in the certificate
            // listener's runnable, skip the destroyed view.
            webView = null;
        }

        DpointLog.logEnd(TAG, methodName);
    }

    @Override
    public void onPause() {
        super.onPause();
        String methodName = ".onPause:";
        DpointLog.logStart(TAG, methodName);

        // WebView.pauseTimers pauses JavaScript timers for every WebView in the process, not only
        // this one.
        webView.pauseTimers();

        DpointLog.logEnd(TAG, methodName);
    }

    @Override
    public void onResume() {
        super.onResume();
        String methodName = ".onResume:";
        DpointLog.logStart(TAG, methodName);

        webView.resumeTimers();

        // Every resume with a screen name reports the screen as a success.
        if (!TextUtils.isEmpty(screenName)) {
            sendResult(true);
        }
        DpointLog.logEnd(TAG, methodName);
    }
}
