/*
 * Hosts a `WebView` that loads a URL passed in the fragment arguments. Around it sit a header
 * title, a close button and back, forward, reload and open-in-browser buttons. `onCreate` copies
 * the arguments into fields. `onCreateView` builds the layout and wires the web clients and
 * buttons. `onStart` sends a page-view log, then loads the URL or restores saved history.
 * `onDestroyView` saves the `WebView` state into `mWebState` and destroys the `WebView`, so a
 * later view creation followed by `onStart` brings the history back. The web client keeps
 * `isLoading`, the button enable states and the header title in step with page loads.
 */
package com.seldezo.androidstudiotemplate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.util.Log;

import java.lang.reflect.Field;
import java.net.URL;

/**
 * A generic in-app web browser fragment
 * 
 * Uses 3 types of widgets for controlling:
 *  - The "open in browser" and close buttons
 *  - The Backward/Forward navigation buttons
 *  - The Refresh page button
 */
@SuppressLint("SetJavaScriptEnabled")
public class InAppBrowzerFragment extends EFBaseFragment {

    private final static String TAG = "InAppBrowzerFragment";

    /** ======================================================================
     *
     *  Configurations
     *
     *  ======================================================================*/
    public static final String EXTRA_TITLE = "title";
    /**
     * URL to load, read into `mURL` in `onCreate`; without arguments it stays null.
     */
    public static final String EXTRA_URL = "url";

    public static final String EXTRA_ITEM_ID = "item_id";
    /**
     * When this extra equals `MODE_POP_ALL` and the host is `TopActivity`, the close button pops
     * every sub fragment instead of one.
     */
    public static final String EXTRAS_MODE = "extra_mode";
    public static final String MODE_POP_ALL = "mode_pop_all";


    /**
     * Boolean that swaps the text title for an image; the image key recognizes "MEMBERS" and
     * "ONLINE_STORE".
     */
    public static final String EXTRA_TITLE_IMAGE_MODE = "title_image_mode";
    public static final String EXTRA_TITLE_IMAGE = "title_image";

    // You can receive parameters as follows.
    public static final String EXTRA_SHOW_MENU = "show_menu";
    public static final String EXTRA_TOP_LAYOUT = "top_layout";

    // dynamic param addition process
    public static final String EXTRA_APPEND_URL_PARAMS = "extra_append_url_params";

    /**
     * Read into `mUseragentFlag` in `onCreate`.
     */
    public static final String EXTRA_PUT_USERAGENT = "put_useragent";
    private String mModeString;
    /**
     * ======================================================================
     */


    public  String mTitle;
    /**
     * Protected so a subclass can replace the URL after `onCreate` reads the arguments.
     */
    protected String mURL;
    private String mTitleImage;
    private String scanId;

    private boolean mTitleImageMode;
    /**
     * Selects the layout variant and where the close button lives; it starts false, so the header
     * close button variant is used.
     */
    private boolean isCloseBtnAtMenu = false;
    private boolean mUseragentFlag = false;

    private Handler mHandler = new Handler();

    public TextView mHedaderTitle;

    /**
     * Null from `onDestroyView` until the next `onCreateView`; every method that touches it must
     * run while a view exists.
     */
    public WebView mWebView;
    public ImageButton mWebButton;

    public ImageButton mCloseIButton;

    /** Is it loading the next page? */
    public boolean isLoading;
    /** WebView Screen Storage */
    private Bundle mWebState;

    /** Whether the menu is displayed at the bottom */
    private boolean mShowMenu = false;
    /** Whether to hide the title bar and keep the tab menu when the page is displayed. */
    private boolean mTopLayout = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every option keeps its field default: no title, no URL, menu and top
        // layout off.
        if (args != null) {
            mTitleImageMode = args.getBoolean(EXTRA_TITLE_IMAGE_MODE, false);
            mTitleImage = args.getString(EXTRA_TITLE_IMAGE);
            mTitle = args.getString(EXTRA_TITLE);
            mShowMenu = args.getBoolean(EXTRA_SHOW_MENU, false);
            mTopLayout = args.getBoolean(EXTRA_TOP_LAYOUT, false);

            mURL = args.getString(EXTRA_URL);
            mUseragentFlag = args.getBoolean(EXTRA_PUT_USERAGENT, false);

            mModeString = args.getString(EXTRAS_MODE);
        }
    }

    /**
     * Appends the given query parameters to the URL
     */
    private String setAppendParams(String url, String urlParams) {
        StringBuffer resultURL = new StringBuffer(url);

        if (urlParams != null && !"".equals(urlParams)) {
            try {
                String query = new URL(url).getQuery();
                if (query == null || "".equals(query)) {
                    resultURL.append("?" + urlParams);
                } else {
                    resultURL.append("&" + urlParams);
                }
            } catch (Exception e) {

            }
        }
        Log.d("TEST", "url:" + resultURL.toString());
        return resultURL.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must match `isCloseBtnAtMenu`, because the close button id looked up below
        // differs between the two layouts.
        View view = inflater.inflate(isCloseBtnAtMenu ? R.layout.fragment_inapp_browzer_closebtn_at_menu : R.layout.fragment_inapp_browzer, container, false);

        FrameLayout groupTitle = (FrameLayout) view.findViewById(R.id.group_title);
        groupTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.webview_header_bg));

        ImageView mHeaderImage = (ImageView) view.findViewById(R.id.header_image_info);
        mHedaderTitle = (TextView) view.findViewById(R.id.header_text_title);
        int color = ContextCompat.getColor(getContext(), R.color.webview_header_title);
        mHedaderTitle.setTextColor(color);

        // The text title is hidden and the image shown. "MEMBERS" also forces the title group
        // visible. Any other key leaves the image with whatever drawable the layout gives it.
        if (mTitleImageMode) {
            mHedaderTitle.setVisibility(View.GONE);
            mHeaderImage.setVisibility(View.VISIBLE);

            if ("MEMBERS".equals(mTitleImage)) {
                view.findViewById(R.id.group_title).setVisibility(View.VISIBLE);
                mHeaderImage.setImageDrawable(getDrawableExtra(getResources(), R.drawable.header_ttl_members));
            } else if ("ONLINE_STORE".equals(mTitleImage)) {
                mHeaderImage.setImageDrawable(getDrawableExtra(getResources(), R.drawable.head_onlinestore));
            }
            mHeaderImage.setVisibility(View.VISIBLE);
        }

        // In the menu variant, the header close button is always hidden and the footer appears
        // only with `mShowMenu`. In the header variant, `mShowMenu` shows the footer and hides the
        // header close button instead.
        if(isCloseBtnAtMenu) {
            mCloseIButton = (ImageButton) view.findViewById(R.id.activity_inappbrowzer_button_close);

            view.findViewById(R.id.header_button_close).setVisibility(View.GONE);

            if(mShowMenu) {
                view.findViewById(R.id.footer_bottom).setVisibility(View.VISIBLE);
            }
        } else {
            mCloseIButton = (ImageButton) view.findViewById(R.id.header_button_close);

            if (mShowMenu) {
                view.findViewById(R.id.header_button_close).setVisibility(View.GONE);
                view.findViewById(R.id.footer_bottom).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.header_button_close).setVisibility(View.VISIBLE);
            }
        }

        mCloseIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is matched by its simple class name. The order matters: pop-all mode is
                // checked first, then top layout, which pops the activity's support back stack,
                // then a single `popSubFragment`. Hosts other than `TopActivity` pop the support
                // back stack.
                if (getActivity().getClass().getSimpleName().equals("TopActivity") && MODE_POP_ALL.equals(mModeString)) {
                    // clear all sub fragments
                    ((TopActivity) getActivity()).popAllSubFragments();
                } else if (getActivity().getClass().getSimpleName().equals("TopActivity") && mTopLayout) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (getActivity().getClass().getSimpleName().equals("TopActivity")) {
                    ((TopActivity)getActivity()).popSubFragment();
                } else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack();
                }
            }
        });

        mWebView = (WebView) view.findViewById(R.id.activity_inappbrowzer_webview);

        // Returns true so the page waits on the dialog; each way of closing it, back key and
        // outside tap included, confirms or cancels the result so the page script goes on.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }

            // Same pattern as `onJsAlert`: OK confirms, while the negative button and any cancel
            // report cancel to the page.
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                new AlertDialog.Builder(InAppBrowzerFragment.this.getContext())
                        .setTitle("\u78ba\u8a8d")
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }
        });

        // Zoom is enabled first, and built-in zoom controls are then switched off by the block
        // below.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // Sets the settings object's private `mBuiltInZoomControls` field to false by reflection.
        // If the field can't be found or set, the stack trace is printed and the public setter
        // turns built-in zoom off instead.
        try {
            Field mBuiltInZoomControls = webSettings.getClass()
                    .getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControls.setAccessible(true);
            mBuiltInZoomControls.set(webSettings, false);
        } catch (Exception e) {
            e.printStackTrace();
            webSettings.setBuiltInZoomControls(false);
        }

        isLoading = false;

        mWebView.setWebViewClient(new WebViewClient() {
            // メールリンク対応
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("url", "url=" + url);
                if (url.toLowerCase().startsWith("mailto:")) {
                    String mailTo_To = url.substring(7);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                            .fromParts("mailto", mailTo_To, null));
                    startActivity(Intent.createChooser(intent,
                            "メールの送信方法を選択してください"));
                    mWebView.stopLoading();
                } else {
                    super.onPageStarted(view, url, favicon);
                    // `mWebButton` is assigned later in `onCreateView`, but no page starts before
                    // `onStart`, so it is set by the time this runs.
                    isLoading = true;

                    // disable "open in browser" while the page is loading
                    mWebButton.setEnabled(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoading = false;

                String webTitle = view.getTitle();
                // Only a non-empty page title replaces `mTitle`; pages without one keep the
                // previous header text.
                if (webTitle != null && !view.getTitle().equals("")) {
                    mTitle = view.getTitle();
                    mHedaderTitle.setVisibility(View.VISIBLE);
                    mHedaderTitle.setText(mTitle);
                }

                mWebButton.setEnabled(true);

                // Navigation history changes only once a page finishes, so back and forward are
                // re-evaluated here.
                resetPrevNextButtonStatus();
            }
        });

        // Top layout removes the title bar and shows the bottom margin view under the controls.
        if (mTopLayout) {
            view.findViewById(R.id.group_title).setVisibility(View.GONE);
            view.findViewById(R.id.activity_inappbrowzer_group_controlls_margin_bottom).setVisibility(View.VISIBLE);
        }

        mPrevIButton = (ImageButton) view.findViewById(R.id.activity_inappbrowzer_button_prev);
        mNextIButton = (ImageButton) view.findViewById(R.id.activity_inappbrowzer_button_next);
        mReloadIButton = (ImageButton) view.findViewById(R.id.activity_inappbrowzer_button_reload);

        mReloadIButton.setOnClickListener(mReloadListener);

        mWebButton = (ImageButton) view.findViewById(R.id.activity_inappbrowzer_button_browzer);
        mWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialog customDialog = new CustomDialog();
                customDialog.setResouce(R.layout.dialog_custom_open_webview);
                customDialog.setTitle(R.string.open_browser);
                customDialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
                    @Override
                    public void onClickCustomDialog(CustomDialog.CustomAction action) {
                        // Only action code 2 opens the page externally; any other code does
                        // nothing here.
                        if (2 == action.action) {
                            // Uses the page currently shown, not `mURL`, so the browser opens
                            // wherever the user has navigated to.
                            Uri webpage = Uri.parse(mWebView.getUrl());
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(browserIntent);
                        }
                    }
                });
                customDialog.show(getFragmentManager(), getTag());

            }

        });

        mPrevIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });

        mNextIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goForward();
            }
        });
        // The header starts with the title from the arguments until a loaded page supplies its
        // own.
        mHedaderTitle.setVisibility(View.VISIBLE);
        mHedaderTitle.setText(mTitle);

        // A newly built view has no history yet, so both buttons start disabled.
        resetPrevNextButtonStatus();

        return view;
    }


    @Override
    public void onStart() {

        super.onStart();
        // send the page view log
        sendUAForBrowser();

        // First start loads the URL; after the view was recreated, the saved history is restored
        // instead of reloading. A view that already shows a page keeps it on a later start.
        if(mWebView.getUrl() == null) {
            if(mWebState == null) {
                // Runs only when the `WebView` shows nothing, with no saved state: the first start
                // for this fragment instance.
                mWebView.loadUrl(mURL);
            }else {
                mWebView.restoreState(mWebState);
            }
        }

        // The tab menu is hidden only when neither the bottom menu nor top layout is requested.
        // The host is cast to `EFBaseActivity`, so it must extend that class.
        if (!mShowMenu) {
            if (!mTopLayout && (getActivity() != null)) {
                // hide the tab menu
                ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(false);
            }

        }
    }

    /**
     * Logs a browse page view for the argument URL `mURL`, not the page the user later navigates
     * to; subclasses override this to log under a different media context.
     */
    public  void sendUAForBrowser() {
        EverforthSendLog everforthSendLog = EverforthSendLog.getInstance(getActivity());
        everforthSendLog.sendView(getActivity(), SendLogModelBuilder.getPageViewLogModelWithResourceName(SLConst.UAConst.Kind.BROWSE, SLConst.UAConst.MediaContext.APPBROWSER, "", SLConst.UAConst.Resouce.URL, "", mURL));
    }

    @Override
	public void onStop() {

        super.onStop();
	}

    @Override
    public void onDestroyView() {

        // The `Bundle` is created once and reused, so `onStart` can later tell a saved view
        // (non-null) from a first start. State is saved before `destroy()`, since it can't be read
        // afterwards.
        if(mWebState==null) {
            mWebState = new Bundle();
        }
        mWebView.saveState(mWebState);
        mWebView.stopLoading();
        // Clients are detached before destroying, so no late callback touches the header or
        // buttons of the view being torn down.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;

        super.onDestroyView();

    }
	
	@Override
	public void reloadWithData(Bundle args) {
	}
	
	@Override
	public void initUI() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Previous page button
	 */
	private ImageButton mPrevIButton;

	/**
	 * Next page button
	 */
	private ImageButton mNextIButton;

	/**
	 * Reload button
	 */
	private ImageButton mReloadIButton;

	private View.OnClickListener mStopLoadingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mWebView.stopLoading();
            resetPrevNextButtonStatus();
		}
	};
	private View.OnClickListener mReloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
                    mWebView.reload();
		}
	};
	
    /**
     * Mirrors the `WebView` history into the prev/next buttons. It is called at view creation and
     * after each finished page and stop, and needs `mWebView` and both buttons to be set.
     */
    public void resetPrevNextButtonStatus() {

        if(mWebView.canGoBack()) {
            mPrevIButton.setEnabled(true);
        }else {
            mPrevIButton.setEnabled(false);
        }

        if(mWebView.canGoForward()) {
            mNextIButton.setEnabled(true);
        }else {
            mNextIButton.setEnabled(false);
        }
    }
	
    private Drawable getDrawableExtra(Resources resources, int id) {
        // Loads the drawable without a theme.
        return ResourcesCompat.getDrawable(resources, id, null);
    }
}
