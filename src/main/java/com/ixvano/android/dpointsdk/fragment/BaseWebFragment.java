/*
 * Hosts a web view in a fragment and loads a page only after starting a server certificate check
 * and confirming the network is reachable. After each page finishes, its URL is matched against
 * scraping rules. Matching pages get CSS injected, and pages with a completion procedure get a
 * script that reports back through JavaScript alerts carrying one of two marker strings. The
 * chrome client intercepts those alerts; the completion marker reveals the card area, adjusts the
 * web view margin and notifies the attached ResultView. Titles, page views and taps go to Tracker2
 * under screenName, and subclasses supply the card button action.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.tracking.PageCounter;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;
import com.ixvano.android.dpointsdk.logic.LinkHandlerFactory;
import com.ixvano.android.dpointsdk.api.BaseLauncher;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.http.HttpConnector;
import com.ixvano.android.dpointsdk.utils.ScrapingMatcher;
import com.ixvano.android.dpointsdk.view.CustomWebView;
import com.ixvano.android.dpointsdk.view.StringCallback;

public abstract class BaseWebFragment extends BaseFragment {
	private static final String TAG = "m";
	/**
	 * The completion marker is TAG followed by "001", so the two alert messages differ and
	 * onJsAlert can tell them apart by exact comparison.
	 */
	private static final String COMPLETION_TAG = TAG + "001";

	private CustomWebView webView;
	private LinearLayout cardArea;
	private LinearLayout cardButton;
	private TextView errorText;
	private ProgressBar progressBar;

	private String title;
	/**
	 * Set by load errors and by the certificate listener, and cleared before each new load;
	 * onPageFinished uses it to decide whether the error text stays visible.
	 */
	private boolean hasError = false;

	final Object lock = new Object();

	private com.ixvano.android.dpointsdk.activity.controller.ResultView callback;

	/**
	 * Read by onCreateView when it calls loadPage, so it must be set before the view is created.
	 */
	String url;

	/**
	 * Counts page views per URL; each count is sent along with a WebViewTap event.
	 */
	private final PageCounter urlTracker = new PageCounter();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The callback is captured only when the host implements ResultView; otherwise it stays
		// null until onDetach clears it anyway.
		if (context instanceof com.ixvano.android.dpointsdk.activity.controller.ResultView) {
			callback = (com.ixvano.android.dpointsdk.activity.controller.ResultView) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DpointLog.logStart(TAG, ".onCreateView:");

		// Returning null here skips inflation, so none of the view fields are assigned.
		if (getContext() == null) {
			return null;
		}

		View view = inflater.inflate(R.layout.fragment_setting_webview, container, false);

		webView = view.findViewById(R.id.webView);
		progressBar = view.findViewById(R.id.progressbar_web);
		errorText = view.findViewById(R.id.tv_error);
		cardArea = view.findViewById(R.id.ll_display_card_area);
		cardButton = view.findViewById(R.id.ll_button_display_card);
		// The error text is filled before the first load so it is ready if that load fails or the
		// network is down.
		showErrorMessage(getContext());

		// The certificate listener passed here is the one called back when a checked URL's
		// certificate is rejected.
		webView.initialize(getContext(), certificateListener);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		CookieManager.getInstance().flush();
		webView.setWebViewClient(getContext(), getString(R.string.host_sdk_setting_web_view_activity), webViewClient);
		webView.setWebChromeClient(chromeClient);
		// State saved by onSaveInstanceState is restored before the initial load.
		webView.restoreState(savedInstanceState);

		// With forceReload false, loadPage returns early when the web view already reports itself
		// ready.
		loadPage(url, false);

		DpointLog.logEnd(TAG, ".onCreateView:");
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DpointLog.logStart(TAG, ".onDestroy:");
		// A null title means no title ever arrived, so an empty title is stored and tracked,
		// ensuring one screen value is sent before destruction.
		if (title == null) {
			title = "";
			trackTitle();
		}
		if (webView != null) {
			// The view is detached, stopped, stripped of its clients and destroyed, then nulled so
			// the null checks in the callbacks skip it afterwards.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		DpointLog.logEnd(TAG, ".onDestroy:");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		DpointLog.logStart(TAG, ".onPause:");
		webView.pauseTimers();
		DpointLog.logEnd(TAG, ".onPause:");
	}

	@Override
	public void onResume() {
		super.onResume();
		DpointLog.logStart(TAG, ".onResume:");
		webView.resumeTimers();
		// Each resume re-sends the current title; trackTitle does nothing until a title exists.
		trackTitle();
		DpointLog.logEnd(TAG, ".onResume:");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (webView != null) {
			webView.saveState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * WebViewクライアント
	 */
	private final WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DpointLog.logStart(TAG, ".webViewClientContents#onPageFinished:");

			// Flushing after each page persists cookies the page has set.
			CookieManager.getInstance().flush();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (errorText != null) {
				// Because onReceivedError sets hasError during the load, a failed page leaves the
				// error text visible once loading ends.
				errorText.setVisibility(hasError ? View.VISIBLE : View.GONE);
			}
			// handleHtmlCheck returns true only for URLs without a completion procedure; pages
			// with one are tracked from onJsAlert when the script's alerts arrive instead.
			if (handleHtmlCheck(view, url)) {
				if (!TextUtils.isEmpty(screenName)) {
					Tracker2.trackCustomEvent(screenName, "WebViewTap", "Contents_WebView", url, urlTracker.countPageView(url));
				}
			}
			DpointLog.logEnd(TAG, ".webViewClientContents#onPageFinished:");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			DpointLog.logStart(TAG, ".webViewClientContents#onPageStarted:");
			DpointLog.logInfo(TAG, ".webViewClientContents#onPageStarted: url \"" + url + "\"");
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			DpointLog.logEnd(TAG, ".webViewClientContents#onPageStarted:");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			DpointLog.logStart(TAG, ".onReceivedError:");
			super.onReceivedError(view, errorCode, description, failingUrl);
			hasError = true;
			DpointLog.logEnd(TAG, ".onReceivedError:");
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			DpointLog.logStart(TAG, ".onReceivedError:");
			super.onReceivedError(view, request, error);
			hasError = true;
			DpointLog.logEnd(TAG, ".onReceivedError:");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link the factory recognises is started by its handler, and returning true stops
			// the web view from navigating to it.
			BaseLauncher handler = new LinkHandlerFactory().createHandler(BaseWebFragment.this, url);
			if (handler != null) {
				handler.start();
				return true;
			}
			// Otherwise the error flag is reset and a certificate check starts for the new URL
			// before default handling lets the web view load it.
			if (!TextUtils.isEmpty(url)) {
				hasError = false;
				webView.checkUrlServerCertificate(url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	/**
	 * Webchromeクライアント
	 */
	private final WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			DpointLog.logStart(TAG, ".webChromeClientContents#onJsAlert:");
			boolean handled = true;
			// The plain marker means the procedure text did not match; the alert is cancelled so
			// no dialog appears.
			if (TextUtils.equals(TAG, message)) {
				result.cancel();
			} else if (TextUtils.equals(COMPLETION_TAG, message)) {
				DpointLog.logInfo(TAG, ".webChromeClientContents#WEB_VIEW_COMPLETION:");
				result.cancel();
				if (cardArea != null && cardButton != null) {
					cardArea.setVisibility(View.VISIBLE);
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
					// The bottom margin becomes the toolbar height dimension while the other three
					// margins are kept.
					params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) getResources().getDimension(R.dimen.toolbar_height));
					webView.setLayoutParams(params);
					onCompletionShown();

					callback.onClose();
					cardButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!TextUtils.isEmpty(screenName)) {
								Tracker2.trackEvent(screenName, "ButtonTap", "PointCard");
							}
							onCardClick();
						}
					});
				}
			} else {
				// Any other alert message returns false and falls back to default handling.
				handled = false;
			}
			// Both markers count as a page view, and the script alerts once per selected element,
			// so a page with three matching elements produces three tracking events.
			if (handled && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(screenName)) {
				Tracker2.trackCustomEvent(screenName, "WebViewTap", "Contents_WebView",
						url, urlTracker.countPageView(url));
			}
			DpointLog.logEnd(TAG, ".webChromeClientContents#onJsAlert: " + handled);
			return handled;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (progressBar != null) {
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			DpointLog.logInfo(TAG, ".webChromeClientContents#onReceivedTitle:" + title);
			super.onReceivedTitle(view, title);
			String t = BaseWebFragment.this.title;
			// A null title is stored as empty, so after the first callback the saved title is
			// never null and trackTitle is not called again from here.
			BaseWebFragment.this.title = title == null ? "" : title;
			if (t == null) {
				// 最初のページのタイトル更新で一度だけ送信する
				trackTitle();
			}
			if (callback != null) {
				callback.onMessage(title);
			}
		}
	};

	private final StringCallback certificateListener = new StringCallback() {
		@Override
		public void onSelected(final String url) {
			// The error is flagged and ResultView is asked to retry at once; stopping the load and
			// showing the error text are posted to the UI thread and skipped if the activity is
			// finishing.
			hasError = true;
			if (getActivity() != null) {
				callback.onRetry();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DpointLog.debug(TAG, "onUrlServerCertificateInvalid :" + url);
						if (webView != null) {
							webView.stopLoading();
						}
						if (getActivity() != null && !getActivity().isFinishing() && errorText != null) {
							errorText.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	};

	/**
	 * Called when the card button is tapped after completion, once the PointCard tap has been
	 * tracked.
	 */
	abstract public void onCardClick();

	/**
	 * WEBVIEWを読み込む
	 */
	public void loadPage(final String url, final boolean forceReload) {
		// onRelease runs before the readiness check; without it a ready web view makes loadPage
		// return without loading.
		if (forceReload) {
			webView.onRelease();
		}
		if (webView.isReady()) {
			return;
		}

		HttpConnector networkManager = new HttpConnector();
		// Without a context or network nothing loads and only the error text is shown.
		if (getContext() != null && networkManager.isNetworkAvailable(getContext())) {
			hasError = false;
			// The certificate check starts before loadUrl; a rejected certificate reaches
			// certificateListener.
			webView.checkUrlServerCertificate(url);
			webView.loadUrl(url);
		} else {
			errorText.setVisibility(View.VISIBLE);
		}
	}

	private void showErrorMessage(Context context) {
		StoreResourceProvider resourceOfStore =
				new StoreResourceProvider(SdkCore.getInstance().newCardProvider(), context);
		// The text is the store's dialog message for WEB_VIEW_ERROR with argument 0.
		errorText.setText(resourceOfStore.getDialogMessage
				(ErrorDialogType.WEB_VIEW_ERROR, 0).getText());
	}

	/**
	 * html解析の実装
	 * html解析が終了したらtrueを返す
	 */
	private boolean handleHtmlCheck(WebView view, String url) {
		final ScrapingMatcher matcher = new ScrapingMatcher(url);
		if (matcher.hasScrapingTarget()) {
			// The style element has a fixed id and is added only if absent, so repeated finishes
			// on one document insert the CSS once.
			view.loadUrl("javascript:(function() { " +
					"   var style = document.getElementById('registrationcard-hidden-style'); " +
					"   if (!style) { " +
					"       style = document.createElement('style'); " +
					"       style.id = 'registrationcard-hidden-style'; " +
					"       style.textContent = '" + matcher.getApplyCss() + "'; " +
					"       document.getElementsByTagName('head')[0].appendChild(style); " +
					"   }})()");
		}
		if (matcher.findProcedure()) {
			final String tag = matcher.getProcedureTag();
			final String text = matcher.getProcedureString();
			// The script compares each element matching the tag against the procedure string; for
			// two elements with one match it alerts the completion marker once and the plain
			// marker once, and with no elements it alerts the plain marker once. Tag and text are
			// placed inside single quotes unchanged.
			view.loadUrl("javascript:(function() { " +
					"    var completionText = document.querySelectorAll('" + tag + "'); " +
					"        if(completionText.length > 0) { " +
					"            var selects = Array.prototype.slice.call(completionText); " +
					"            selects.forEach(function(value){ " +
					"                if(value.innerText === '" + text + "') { " +
					"                    alert('" + COMPLETION_TAG + "'); " +
					"                } else { " +
					"                    alert('" + TAG + "'); " +
					"                } " +
					"            }); " +
					"        } else { " +
					"            alert('" + TAG + "'); " +
					"        }" +
					"})()");
			DpointLog.debug(TAG, "checkHTML comp");
			// False makes onPageFinished skip its own tracking for this page.
			return false;
		}
		return true;
	}

	void trackTitle() {
		// An empty title is still sent; only a missing title or screen name suppresses it.
		if (!TextUtils.isEmpty(screenName) && title != null) {
			Tracker2.trackValue(screenName, title);
		}
	}

	/**
	 * Empty hook run after the completion layout change and before callback.onClose.
	 */
	void onCompletionShown() {
	}
}
