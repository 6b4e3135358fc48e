/*
 * Abstract base for login dialogs that run a web page in CustomWebView and detect completion.
 * onCreateDialog hands the arguments to readArguments, creates the dialog, restores the web view
 * state and loads url unless the view is already ready. After each page load, ScrapingMatcher may
 * inject hiding CSS and a script that raises an alert telling whether the completion text
 * appeared. onAlert records that in loggedIn. When navigation reaches completionText,
 * shouldOverrideUrl dismisses the dialog, reports loggedIn through setLoginSuccess and starts the
 * store refresh task.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.utils.ScrapingMatcher;
import com.ixvano.android.dpointsdk.view.CustomWebView;

/**
 * ログイン用WebViewダイアログ処理。<br>
 */
public abstract class LoginWebDialog extends BaseWebDialog {

    private static final String TAG = "g";
    private static final String SUCCESS_MARKER = TAG + "001";

    private TextView errorText;
    /**
     * url is the page loaded when the dialog is first created. This class only reads it; it never
     * assigns it.
     */
    String url;
    /**
     * Each intercepted URL is compared with this using TextUtils.equals, so a null value matches
     * only a null URL.
     */
    String completionText;

    /**
     * Passed to setLoginSuccess when the completion URL is reached. Set when the page raises the
     * success marker alert.
     */
    private boolean loggedIn;

    @Override
    protected View createContentView() {
        // The inherited webView and progressBar fields are assigned here. errorText must be set
        // before setupHeader, which writes to it.
        View contentView = View.inflate(getActivity(), R.layout.fragment_login_dialog, null);
        webView = (CustomWebView) contentView.findViewById(R.id.webViewLogin);
        errorText = contentView.findViewById(R.id.tv_error);
        progressBar = contentView.findViewById(R.id.progressbar_web);

        contentView.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.trackEvent(screenName, "ButtonTap", "Close");
                DpointLog.debug(TAG, "login dialog go back by close button");
                onClose();
            }
        });

        setupHeader(contentView);

        return contentView;
    }

    private void setupHeader(View contentView) {
        // Without a context the header title and error text keep their layout defaults.
        if (getContext() == null) {
            return;
        }

        DataRepository storeData = SdkCore.getInstance().getStoreData();
        StoreResourceProvider srp = new StoreResourceProvider(storeData, getContext());

        // ヘッダバー
        TextView headerTitle = contentView.findViewById(R.id.tv_title);
        headerTitle.setText(srp.getWording(R.string.dialog_title_for_login_dialog));

        // エラー表示
        ErrorDialogType dialogType = ErrorDialogType.WEB_VIEW_ERROR;
        // The error text is prepared here but stays hidden until onLoadError makes it visible.
        errorText.setText(srp.getDialogMessage(dialogType, 0).getText());
    }
    @Override
    void onLoadError() {
        if (errorText != null) {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    boolean shouldOverrideUrl(String url) {
        // Returning true stops the web view from loading the completion URL.
        // dismissAllowingStateLoss lets this run even after the fragment state has been saved.
        if (TextUtils.equals(completionText, url)) {
            dismissAllowingStateLoss();
            // loggedIn stays false unless a success alert arrived before this URL, so reaching the
            // URL without the marker reports failure.
            setLoginSuccess(loggedIn);
            SdkCore.getInstance().getStoreData().runRefreshTask();
            return true;
        }
        return false;
    }

    /**
     * The web view's onRelease runs before the new URL is loaded through the base class.
     */
    public void reload(String url) {
        webView.onRelease();
        loadUrl(url);
    }

    abstract void setLoginSuccess(boolean success);
    abstract void onClose();
    abstract void readArguments(Bundle args);
    private void onDialogReady() {

    }
    @Override
    void onPageLoaded(WebView view, String url) {
        // A new matcher is built for every loaded URL, so CSS and the completion check apply only
        // to pages it recognises.
        ScrapingMatcher m = new ScrapingMatcher(url);
        // The style element is looked up by id first, so loading the same document again does not
        // add a second copy of the CSS.
        if (m.hasScrapingTarget()) {
            // inject css to hide parts of the page
            view.loadUrl("javascript:(" +
                      "function() {" +
                      "    var style = document.getElementById('registrationcard-hidden-style');" +
                      "    if (!style) {" +
                      "        style = document.createElement('style');" +
                      "        style.id = 'registrationcard-hidden-style';" +
                      "        style.textContent = '" + m.getApplyCss() + "';" +
                      "        document.getElementsByTagName('head')[0].appendChild(style);" +
                      "    }" +
                      "})()");
        }

        // The script raises one alert per element matching tag. For example, three matches where
        // only the second has the exact text raise TAG, SUCCESS_MARKER, TAG. One alert with the
        // marker is enough to set loggedIn, which this class never resets. No matching element
        // raises a single TAG alert.
        if (m.findProcedure()) {
            String tag = m.getProcedureTag();
            String text = m.getProcedureString();
            view.loadUrl("javascript:(" +
                         "function() { " +
                         "    var completionText = document.querySelectorAll('" + tag + "'); " +
                         "        if(completionText.length > 0) { " +
                         "            var selects = Array.prototype.slice.call(completionText); " +
                         "            selects.forEach(function(value){ " +
                         "                if(value.innerText === '" + text + "') { " +
                         "                    alert('" + SUCCESS_MARKER + "'); " +
                         "                } else { " +
                         "                    alert('" + TAG + "'); " +
                         "                } " +
                         "            }); " +
                         "        } else { " +
                         "            alert('" + TAG + "'); " +
                         "        }" +
                         "})()");
            DpointLog.debug(TAG, "checkHTML comp");
        }
    }

    /**
     * Returns true for the two values the injected script raises and false for any other message.
     */
    @Override
    boolean onAlert(String message) {
        // The success marker means the page showed the completion text of a login.
        if (TextUtils.equals(SUCCESS_MARKER, message)) {
            loggedIn = true;
            return true;
        }
        return TextUtils.equals(TAG, message);
    }

    @Override
    void handleBackKey() {
        // The back key first steps back through the web history. It closes the dialog only when
        // there is no history left.
        if (webView.canGoBack()) {
            DpointLog.debug(TAG, "login dialog go back by back-key");
            webView.goBack();
        } else {
            DpointLog.debug(TAG, "close login dialog by back-key");
            Tracker2.trackEvent(screenName, "BackKey", "Close");
            onClose();
        }
    }

    @Override
    void onUrlLoaded(String url) {
        // Every completed page is tracked with its URL under this dialog's screen name.
        DpointLog.logDebug(TAG, "now completed to show url" + url);
        Tracker2.trackCustomEvent(
                screenName, "WebViewTap", screenName, url, null);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        DpointLog.logStart(TAG, "onCreateDialog:");

        // Without arguments no dialog is built. The current getDialog() is returned as is.
        if (getArguments() == null) {
            DpointLog.logEndError(TAG, "onCreateDialog: parameter invalid");
            return getDialog();
        }

        readArguments(getArguments());

        Dialog dialog = createDialog();
        // A null from createDialog is logged as an already created dialog. The existing dialog is
        // returned without reloading.
        if (dialog == null) {
            DpointLog.logEndError(TAG, "onCreateDialog: already dialog created");
            return getDialog();
        }

        // WebViewの状態を復元
        webView.restoreWebViewState(savedInstanceState);

        // The saved state is restored before this check, because a view already reported ready
        // keeps its page and url is not loaded again.
        if (webView.isReady()) {
            DpointLog.debug(TAG, "url loading canceled because of bioAuth process");
        } else {
            loadUrl(url);
            onDialogReady();
        }

        DpointLog.logEnd(TAG, "onCreateDialog:");

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // webView can be null if the content view was never created, so saving is skipped in that
        // case.
        if (webView != null) {
            webView.saveWebViewState(outState);
        }

        super.onSaveInstanceState(outState);
    }
}
