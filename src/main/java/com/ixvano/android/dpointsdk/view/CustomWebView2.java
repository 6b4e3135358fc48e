/*
 * Provides an abstract WebView base that applies the SDK's web settings and checks the server
 * certificate of URLs off the main thread. initializeWebView configures the settings, asks the
 * subclass for its User-Agent through applyUserAgent, and starts a HandlerThread with a
 * WebViewHandler. It must run before checkUrlServerCertificate, which needs that handler. Each
 * check travels as message 333 with the URL in a Bundle, and the handler thread runs the OCSP
 * verification, reporting failures through the StringCallback. destroy quits the thread's Looper
 * before the WebView itself is torn down.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.http.HttpConnector;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.ocsplib.OcspUtil;
import com.ixvano.android.ocsplib.exception.OcspParameterException;
import com.ixvano.android.ocsplib.exception.OcspRequestException;
import com.ixvano.android.ocsplib.exception.OcspResponseException;

/**
 * SDK独自WebView基底クラス
 */
public abstract class CustomWebView2 extends WebView {

    /**
     * ログタグ文字列
     */
    private static final String TAG = "CustomWebView";

    /**
     * Url読込キー文字列
     */
    private static final String URL_KEY = TAG + "_001";

    /**
     * Url検証用スレッドのLooper
     */
    private Looper looper;

    /**
     * Url検証用Handler
     */
    private WebViewHandler messageHandler;

    /**
     * 不正なコンテンツのURLを取得するためのコールバック
     */
    private StringCallback certificateCallback;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public CustomWebView2(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public CustomWebView2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param attrs        属性
     * @param defStyleAttr スタイル属性
     */
    public CustomWebView2(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * コンストラクタ
     *
     * @param context       コンテキスト
     * @param attrs         属性
     * @param defStyleAttr  スタイル属性
     * @param defStyleRes   スタイルリソース
     */
    public CustomWebView2(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Url検証用スレッド・Handlerの初期化
     *
     * @param callback 不正なコンテンツのURLを取得するためのコールバック
     */
    private void initHandlerThread(final StringCallback callback) {
        // Each call starts a fresh background thread and overwrites looper, messageHandler and the
        // callback. getLooper blocks until that thread has prepared its Looper, so the handler
        // below is bound to a live queue.
        final HandlerThread looperThread = new HandlerThread(TAG);
        looperThread.start();
        looper = looperThread.getLooper();
        messageHandler = new WebViewHandler(looper);
        certificateCallback = callback;
    }

    /**
     * サーバーの証明書をチェック
     *
     * @param url チェック対象のURL
     */
    private void checkUrlServer(final String url) {
        // Runs on the handler thread. Without an SDK context, or with an empty URL, nothing is
        // checked and no failure is reported.
        final Context context = SdkCore.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            DpointLog.debug(TAG, "URL or context is empty so do not check");
            return;
        }

        final Uri uri = Uri.parse(url);
        // Only schemes starting with "http" are verified, so http and https URLs go on, while
        // file: or about: URLs return without a check or a notification.
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().startsWith("http")) {
            DpointLog.debug(TAG, TAG + "URL scheme is not http");
            return;
        }
        DpointLog.logStart(TAG, "onCheckUrlServer :" + url);

        try {
            OcspUtil.init(context);
            final int status = OcspUtil.verifyUrl(url, true);
            // A status of 0 counts as a valid certificate. Any other status falls through to the
            // invalid-URL notification and the error log.
            if (status == 0) {
                DpointLog.logEnd(TAG, "onCheckUrlServer with success :" + url);
                return;
            }

            DpointLog.logWarn(TAG, "invalid certificate check:" + url + " status:" + status);
            notifyInvalidUrl(url);

        } catch (OcspParameterException | OcspRequestException | OcspResponseException e) {
            DpointLog.logWarnTrace(TAG, "exception at url server checking", e);
            notifyInvalidUrl(url);
        }

        // error
        DpointLog.logEndError(TAG, "onCheckUrlServer with error :" + url);
    }

    /**
     * 不正なコンテンツのURLを通知する
     *
     * @param url 不正なURL
     */
    private void notifyInvalidUrl(final String url) {
        Context context = SdkCore.getInstance().getContext();

        // The report is dropped when no callback was given, when the SDK context is missing, or
        // when the enable_certificate_check boolean resource is false. The failed check is still
        // logged in each case.
        if (certificateCallback == null || context == null || !context.getResources().getBoolean(R.bool.enable_certificate_check)) {
            return;
        }

        DpointLog.logDebug(TAG, "invalid url:" + url);
        // This runs on the background thread, so the callback has to move to the main thread
        // itself before touching views.
        certificateCallback.onSelected(url);
    }

    /**
     * webView初期化
     *
     * @param context コンテキスト
     * @param callback 不正なコンテンツのURLを取得するためのコールバック
     */
    public void initialize(final Context context, final StringCallback callback) {
        // Passes canZoom as true, so the page is fitted to the view through overview mode and a
        // wide viewport.
        initializeWebView(context, callback, true);
    }

    /**
     * webView初期化
     *
     * @param context コンテキスト
     * @param callback 不正なコンテンツのURLを取得するためのコールバック
     * @param canZoom true：ページ全体を表示領域に合わせて表示する
     */
    public void initializeWebView(final Context context, final StringCallback callback, final boolean canZoom) {
        DpointLog.logStart(TAG, ".initializeWebView");
        // Returns before any setup when the SDK core is absent; in that case no handler thread is
        // started.
        if (SdkCore.getInstance() == null) {
            return;
        }
        final WebSettings websettings = getSettings();

        //User-Agent設定
        applyUserAgent(context, websettings.getUserAgentString());

        //JavaScriptを使用可能にする
        websettings.setJavaScriptEnabled(true);

        //ページ全体が収まるように縮小表示する
        websettings.setLoadWithOverviewMode(canZoom);

        //viewportメタタグを有効にする
        websettings.setUseWideViewPort(canZoom);

        //テキストフィールドに入力されたデータをキャッシュするか
        websettings.setSaveFormData(true);

        //キャッシュを使用しない
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //複数ウィンドウをサポートしない
        websettings.setSupportMultipleWindows(false);

        //JavaScriptからのウィンドウの自動オープンを禁止
        websettings.setJavaScriptCanOpenWindowsAutomatically(false);

        //縦方向スクロールバーを非表示
        setVerticalScrollBarEnabled(false);

        //横方向スクロールバーを非表示
        setHorizontalScrollBarEnabled(false);

        // テストモードの場合のみWebViewのデバッグを有効にする。
        WebView.setWebContentsDebuggingEnabled(SdkCore.getInstance().isTest());

        // The handler thread is started last, after all settings have been applied.
        initHandlerThread(callback);

        DpointLog.logEnd(TAG, ".initializeWebView");
    }

    /**
     * User-Agentの設定
     *
     * @param context   プロセスのコンテキスト
     * @param agent     WebViewの既定のUser-Agent
     */
    abstract void applyUserAgent(final Context context, final String agent);

    /**
     * webView状態復帰時用
     *
     * @param webSettings none
     */
    public void restoreWebViewState(Bundle webSettings) {
    }

    /**
     * url証明書確認
     */
    public void checkUrlServerCertificate(String url) {
        // Queues the URL and returns at once. A verdict arrives later through the callback given
        // to initializeWebView, and only for failures.
        if (SdkCore.getInstance() == null) {
            return;
        }

        DpointLog.logStart(TAG, "checkUrlServerCertificate:" + url + " :");

        // Code 333 must match the filter in WebViewHandler.handleMessage, and the URL travels in
        // the Bundle under URL_KEY.
        Message message = messageHandler.obtainMessage(333);
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    /**
     * コンテンツ取得準備
     *
     * @return デフォルトの戻り値
     */
    public boolean isReady() {
        // The base class always reports not ready.
        return false;
    }

    /**
     * リソース解放
     */
    public void onRelease() {
    }

    /**
     * webView状態取得
     *
     * @param bundle none
     */
    public void saveWebViewState(Bundle bundle) {
    }

    /**
     * Url検証用スレッドを終了してWebViewを破棄します。
     */
    @Override
    public void destroy() {
        // Quitting the Looper ends the background thread and discards checks still queued. The
        // fields are then cleared before the WebView is destroyed.
        if (looper != null) {
            looper.quit();
        }
        looper = null;
        messageHandler = null;
        super.destroy();
    }

    /**
     * SDK用のカスタムUserAgentを構築します。
     *
     * @param sdkUserAgent SDK独自の追加するUserAgentを指定します。
     */
    public void setSdkUserAgent(final String sdkUserAgent) {
        // The passed string, or the WebView's current User-Agent when it is empty, becomes the
        // base. HttpConnector builds the final agent from that base and the view's context.
        final WebSettings webSettings = this.getSettings();
        String baseAgent = sdkUserAgent;
        if (TextUtils.isEmpty(baseAgent)) {
            baseAgent = webSettings.getUserAgentString();
        }

        final HttpConnector builder = new HttpConnector();
        final String result = builder.buildUserAgent(this.getContext(), baseAgent);
        DpointLog.debug(TAG, "webViewUserAgent:" + result);

        // 元のUser-Agentを保存する
        SdkCore.getInstance().newCardProvider().saveUserAgent(baseAgent);
        // Applied only after the base agent has been saved, so the stored value is the agent
        // without the SDK additions.
        webSettings.setUserAgentString(result);
    }

    /**
     * Url検証用メッセージHandler
     */
    private final class WebViewHandler extends Handler {
        /**
         * Bound to the looper passed in, which is the background thread's, so handleMessage and
         * the certificate check never run on the main thread.
         */
        WebViewHandler(Looper looper) {
            super(looper);
        }

        /**
         * メッセージ処理
         * 
         * @param msg 処理対象のメッセージ・Message
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores any message other than the 333 check request, and any request without a data
            // Bundle.
            if (msg.what != 333) {
                return;
            }
            if (msg.getData() == null) {
                return;
            }
            checkUrlServer(msg.getData().getString(URL_KEY));
        }
    }
}
