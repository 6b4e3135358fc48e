/*
 * Builds and drives an item detail overlay inside a given view. `init` finds the loading and body
 * groups and sets up a JavaScript-enabled web view. `show` fetches snaps that use the item, then
 * `createHtml` turns material, description, colour images and related snap thumbnails into one
 * HTML page and loads it. Taps inside the page go through the web view client: related-snap links
 * go to `tapRelatedItem`, and other links open in an in-app browser fragment. `mSnapDatas` is
 * shared state: the fetch fills it, `createHtml` numbers the snap links by its indices, and
 * `tapRelatedItem` resolves those indices against it.
 */
package com.seldezo.androidstudiotemplate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.ContentData;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.model.SnapListModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.seldezo.androidstudiotemplate.util.WebViewHeightFixJSI;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.view.ObservableWebView;

import java.util.ArrayList;

public class ItemOverlay {
    private static final String TAG              = "ItemOverlay";

    private View.OnClickListener mListener;
    private AppSettingManager mSetting;

    /**
     * When true, `createHtml` adds a `*{color:white;}` rule so all page text is white.
     */
    private boolean IS_WHITE_TEXT = false;
    /**
     * Caps the colour grid; null means no cap, and zero or below leaves the colour section out
     * entirely.
     */
    private Integer COLOR_IMAGE_MAX_COUNT = 12;
    /**
     * Caps the related snap grid with the same rules: null means no cap, and zero or below omits
     * the section.
     */
    private Integer STYLING_IMAGE_MAX_COUNT = 8;
    /**
     * Used twice: as the divisor for tile width in the CSS and as the number of tiles per row
     * `div` in both grid builders.
     */
    private int MAX_COLUMN_IN_ROW = 4;

    /**
     * Multiplies tile width to get tile height for the fixed-height layout; at 1.0 the tiles are
     * square.
     */
    private float HEIGHT_MAGNIFICATION = 1.0f;

    private JsonCacheManager mClient;
    private HttpImageCacheManager mHICM;

    private View mView;
    private ViewGroup mGroupLoading, mGroupBody;
    private ViewGroup mColorStylingArea,mColorArea, mStylingArea, mStylingLoading;
    private ViewGroup mGroupBody_d;
    private TextView mStylingAreaLabel, mNoStylingText;
    private ArrayList<ImageView> mColors;
    private ArrayList<ImageView> mStyles;

    /**
     * Screen width in density-independent units, computed in `init` and used to size the grid
     * tiles.
     */
    private int mDisplayWidth;
    private float mScale;

    private Activity mActivity;
    private ImageButton mImageButton;
    private ObservableWebView mWebContent;
    private ArrayList<ContentData> mBlogDatas;
    /**
     * Snaps returned by the request in `show`; the position of each snap in this list is the
     * number carried in its page link.
     */
    private ArrayList<SnapListModel.SnapData> mSnapDatas;

    private FailOverOnLoadListener<SnapListModel> mSnapGridListener;

    private ArrayList<SnapListModel.SnapData> mSnaps;

    /**
     * True renders colour images as plain `<img>` tags sized by width; false renders fixed-size
     * `div`s with the image as a cover background.
     */
    private boolean IS_COLOR_IMAGE_HEIGHT_FREE = true;
    private boolean IS_RELATED_IMAGE_HEIGHT_FREE = true;
    private String relatedItemPath = "app://tap_snap_btn";

    /**
     * Item id attached to link-tap logs; `show` replaces it only when the new item has a non-null
     * id.
     */
    private String mId = "";
    /**
     * Assigned only in `requestStylingData`; `tapRelatedItem` passes its URL on, so that method
     * must have run first.
     */
    private RequestUrlUtil mRequestURL;

    public ItemOverlay(Activity activity, View.OnClickListener listener) {
        mListener = listener;
        init(activity);
    }

    /**
     * The view must contain every id that `init` looks up, because `init` dereferences each one
     * without a null check.
     */
    public ItemOverlay(Activity activity, View v, View.OnClickListener listener) {
        mView = v;
        mListener = listener;
        init(activity);
    }

    /**
     * Casts the activity to `TopActivity` for its display width, so any other activity type throws
     * `ClassCastException` here.
     */
    private void init(final Activity activity) {
        int width = ((TopActivity) activity).getDisplayWidth();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int displayHeight = metrics.heightPixels;
        float densityDpi = metrics.density;
        int displayWidth = metrics.widthPixels;
        float density = metrics.density;
        // Converts pixels to dp, for example 1080 px at density 3.0 gives 360.
        mDisplayWidth = (int) (width / metrics.density);
        mActivity = activity;
        mClient = JsonCacheManagerBuilder.build(activity.getApplicationContext());
        mHICM = new HttpImageCacheManager(activity.getApplicationContext());
        mSetting = new AppSettingManager(activity.getApplicationContext());
        mGroupLoading = (ViewGroup) mView.findViewById(R.id.group_detail_loading);
        mGroupBody = (ViewGroup) mView.findViewById(R.id.group_detail_body);
        mGroupBody.setClickable(true);
        mGroupBody.setOnClickListener(mListener);

        mColorStylingArea = (ViewGroup) mView.findViewById(R.id.detail_item_colorstyling_area);
        mColorStylingArea.setVisibility(View.VISIBLE);
        mColorArea = (ViewGroup) mView.findViewById(R.id.detail_item_color_area);
        mStylingArea = (ViewGroup) mView.findViewById(R.id.detail_item_styling_area);
        mStylingAreaLabel = (TextView) mView.findViewById(R.id.detail_item_styling_section_label);
        mStylingLoading = (ViewGroup) mView.findViewById(R.id.group_loading);
        mColors = new ArrayList<>();
        mStyles = new ArrayList<>();

        mGroupBody_d = (ViewGroup) mView.findViewById(R.id.group_detail_body_dummy);
        mGroupBody_d.setOnClickListener(mListener);
        mImageButton = (ImageButton) mView.findViewById(R.id.detail_item_button_close);
        mImageButton.setOnClickListener(mListener);
        mNoStylingText = (TextView) mView.findViewById(R.id.detail_item_no_styling);

        mWebContent = (ObservableWebView) mView.findViewById(R.id.detail_item_webview_content);
        mWebContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings set = mWebContent.getSettings();
        // JavaScript is needed for the height-fix interface added below and for the script that
        // `createHtml` injects.
        set.setJavaScriptEnabled(true);

        mWebContent.setOnClickListener(mListener);
        WebViewHeightFixJSI.addToWebView(mActivity, mWebContent);

        mWebContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted link first notifies the listener with a null view, so the
                // listener must accept null.
                mListener.onClick(null);
                boolean b;
                if (url.startsWith(relatedItemPath)) {
                    int current_position_of_snap = Integer.parseInt(url.replace(relatedItemPath + "/", ""));
                    tapRelatedItem(current_position_of_snap, activity);
                    b = true;
                } else {
                    String finalUrl = "";
                    try {
                        if (url.contains("?")) {
                            finalUrl = url + "&utm_source=app_a&utm_medium=item&utm_campaign=overlay_link";
                        } else {
                            finalUrl = url + "?utm_source=app_a&utm_medium=item&utm_campaign=overlay_link";
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    // Logs the tap with the final URL and the current item id before the browser
                    // opens.
                    EverforthSendLog.getInstance(activity).sendLinkAction(activity, SendLogModelBuilder
                            .getActionLinkTapLogModel(
                                    SLConst.UAConst.MediaContext.PRODUCT_DETAIL_FULL,
                                    finalUrl,
                                    SLConst.UAConst.Mediator.PRODUCTCLASS, mId));
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", finalUrl);
                    Fragment f = new InAppBrowzerFragment();
                    f.setArguments(bundle);
                    StackEntry stackEntry = new StackEntry(f.getClass().getSimpleName(), bundle);
                    // Compares the runtime class name, so only an activity whose simple name is
                    // exactly TopActivity uses the sub-fragment stack; any other activity must be
                    // an `EFBaseActivity`.
                    if (mActivity.getClass().getSimpleName().equals("TopActivity")) {
                        ((TopActivity) mActivity).addSubFragment(stackEntry);
                    } else {
                        ((EFBaseActivity) mActivity).showFragment(f);
                    }
                    // Returning true in both branches means the web view itself never navigates
                    // away from the generated page.
                    b = true;
                }
                return b;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the page has loaded, so the height fix works on the rendered content.
                WebViewHeightFixJSI.fixWebViewHeight(mWebContent);
            }
        });
        mScale = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * `images` are the colour image URLs; the page is built only after the snap request answers,
     * whether it succeeds or fails.
     */
    public void show(final ItemListModel.ItemData itemData, final ArrayList<String> images, Activity activity) {
        if (itemData.getId() != null) {
            mId = itemData.getId();
        }
        RequestUrlUtil requestURL = new RequestUrlUtil();
        requestURL.setUrl(AppConfig.getURLSnapsForGET());
        requestURL.putParam("_execution_mode", "production");
        requestURL.putParam("using_to", itemData.getId());
        // Asks the server to include like, content and using_to data with each snap.
        requestURL.putParam("with", "like,content,using_to");
        JsonCacheManager client = mClient;
        String getUrl = requestURL.getGetUrl();
        FailOverOnLoadListener listener = new FailOverOnLoadListener<SnapListModel>(activity, mClient) {

            @Override
            public void onLoad(String url, SnapListModel listModel) {
                mSnapDatas = listModel.getData();
                // Renders with the fresh snap list, so the link indices in the page match
                // `mSnapDatas`.
                ItemOverlay.this.createHtml(itemData, images);
            }

            @Override
            public void onFailAccess(String url, String message, int errorCode, boolean willRetry) {
                super.onFailAccess(url, message, errorCode, willRetry);
                // Renders even when the request fails; `mSnapDatas` keeps whatever it held before,
                // and if that is null the styling section is omitted.
                ItemOverlay.this.createHtml(itemData, images);
            }
        };
        // Uses the cacheless request so that each overlay shows current snaps.
        client.requestCachelessGet(getUrl, SnapListModel.class, listener);
    }

    private void tapRelatedItem(int current_position_of_snap, Activity activity) {
        // The index comes from the tapped link, and `get` throws if `mSnapDatas` has changed size
        // since rendering.
        String snapId = mSnapDatas.get(current_position_of_snap).getId();
        Bundle bundle = new Bundle();
        bundle.putString("extras_id", snapId);
        bundle.putInt("extras_current_position", current_position_of_snap);
        // Tells the detail screen to use the snap list attached to the stack entry below instead
        // of loading it again.
        bundle.putBoolean("extras_use_bridge_data_for_snap", true);
        bundle.putString("extra_mode", "mode_all");
        bundle.putString("extras_get_url", mRequestURL.getGetUrl());
        StackEntry subStackEntry = new StackEntry("StylingDetailFragment", bundle);
        subStackEntry.snapList = mSnapDatas;
        ((TopActivity) activity).addSubFragment(subStackEntry);
    }

    /**
     * Assembles the page in this order: material section, then description section, style block,
     * colour grid and snap grid. The stored header is prepended and the footer appended, and the
     * script is injected last. The overlay is then switched to its detail state.
     */
    public void createHtml(ItemListModel.ItemData itemData, ArrayList<String> images) {
        String modelWord = "";

        if (itemData.getMaterial() != null && !itemData.getMaterial().isEmpty() ) {
            modelWord = String.format("<div style=\"margin-bottom:2px; margin-top:20px;\"><b><img src=\"file:///android_asset/item_model.png\" height=\"15px\" /></b></div>");
            modelWord += itemData.getMaterial();
        }

        String commentWord = "";
        String details = "";

        // Full content wins over the summary; if both are null, `details` stays empty and no
        // description section is added.
        if( itemData.getContent() != null ) {
            details = itemData.getContent();
        } else if( itemData.getContent_summary() != null ){
            details = itemData.getContent_summary();
        }

        // With no description, only the material section (possibly empty) is kept.
        if (!details.equals("")) {
            commentWord = modelWord;
            commentWord += String.format("<div style=\"margin-bottom:2px; margin-top:20px;\"><b><img src=\"file:///android_asset/item_comment.png\" height=\"15px\" /></b></div>");
            commentWord += details;
        } else {
            commentWord = modelWord;
        }
        String header = mSetting.getString("pref_wrapper_header");
        String footer = mSetting.getString("pref_wrapper_footer");

        // Tile width in CSS px: 58 is taken off the screen width and the rest is split into four
        // columns. For example, at 360 dp this gives (360-58)/4 = 75.
        int width = (mDisplayWidth - 58) / MAX_COLUMN_IN_ROW;

        // With a magnification of 1.0, a 75 px tile is 75 px high.
        int styleHeight = (int) ((float) width * HEIGHT_MAGNIFICATION);

        commentWord += "<style>";
        commentWord += String.format(".related-item-height-free img { width: %dpx; margin:3px; vertical-align: top;}", width);
        commentWord += String.format(".related-item-height-fixed div { width: %dpx; height: %dpx; margin:3px; background-position: center top; background-size: cover; float: left;}", width, styleHeight);
        commentWord += "section{background:rgba(255,255,255,0);}";
        if (IS_WHITE_TEXT) {
            commentWord += "*{color:white;}";
        }
        commentWord += "</style>";

        if (COLOR_IMAGE_MAX_COUNT == null || COLOR_IMAGE_MAX_COUNT > 0) {
            commentWord += createRelativeColorHtml(images, "item_color.png", COLOR_IMAGE_MAX_COUNT, IS_COLOR_IMAGE_HEIGHT_FREE);
        }

        if (STYLING_IMAGE_MAX_COUNT == null || STYLING_IMAGE_MAX_COUNT > 0) {
            commentWord += createRelativeStylingHtml(mSnapDatas, "item_styling.png", STYLING_IMAGE_MAX_COUNT, IS_RELATED_IMAGE_HEIGHT_FREE);
        }

        if (header != null) {
            // On release 4.4.2 the header's doctype is removed before it is used.
            if (android.os.Build.VERSION.RELEASE.startsWith("4.4.2")) {
                header = header.replace("<!DOCTYPE HTML>", "");
            }
            // Inserts a transparent section background into the header's head so the web view's
            // transparent background shows through.
            commentWord = header.replace("</head>", "<style type=\"text/css\"> section{ background: transparent; }</style></head>") + commentWord;
        }

        if (footer != null) {
            commentWord += footer;
        }

        // Adds the height-fix script to the final markup before it is loaded.
        commentWord = WebViewHeightFixJSI.injectJavascript(commentWord);

        mWebContent.loadDataWithBaseURL(null, commentWord, "text/html", "UTF-8", null);

        mWebContent.setBackgroundColor(Color.TRANSPARENT);
        showDetail();
    }

    /**
     * A null or empty list returns an empty string, so no heading is shown.
     */
    private String createRelativeColorHtml(ArrayList<String> images, String iconName, Integer MAX_COUNT, boolean IS_HEIGHT_FREE) {
        String html = "";
        // A name ending in .png is turned into an asset icon tag; any other text is used as the
        // heading as it is.
        if (iconName.contains(".png")) {
            iconName = String.format("<img src=\"file:///android_asset/%s\" height=\"15px\" style=\"margin-bottom:0px; margin-top:0px;\"/>", iconName);
        }
        if (images != null && images.size() > 0) {
            html = String.format("<div style=\"margin-bottom:2px; margin-top:20px;\"><b>%s</b></div>", iconName);

            // Clamps the count to the list size: 10 images with a cap of 12 gives 10, and a null
            // cap uses all images.
            if (MAX_COUNT == null || images.size() < MAX_COUNT) {
                MAX_COUNT = images.size();
            }
            int index = 0;
            // Emits one row `div` per `MAX_COLUMN_IN_ROW` images; 10 images make rows of 4, 4 and
            // 2.
            while (index < MAX_COUNT) {
                html += String.format("<div class='%s'>", (IS_HEIGHT_FREE ? "related-item-height-free" : "related-item-height-fixed"));

                int column = 0;
                while (column < MAX_COLUMN_IN_ROW && index < MAX_COUNT) {
                    if (IS_HEIGHT_FREE) {
                        html += String.format("<img src=\"%s\" />", htmlAttribute(images.get(index)));
                    } else {
                        html += String.format("<div style=\"background-image:url('%s')\" ></div>", cssUrl(images.get(index)));
                    }

                    column++;
                    index++;
                }

                html += "</div>";
            }
        }
        return html;
    }

    /**
     * Works like the colour builder, but each tile is wrapped in an app link that carries the
     * snap's position in the list.
     */
    private String createRelativeStylingHtml(ArrayList<SnapListModel.SnapData> images, String iconName, Integer MAX_COUNT, boolean IS_HEIGHT_FREE) {
        String html = "";
        if (iconName.contains(".png")) {
            iconName = String.format("<img src=\"file:///android_asset/%s\" height=\"15px\" style=\"margin-bottom:0px; margin-top:0px;\"/>", iconName);
        }
        if (images != null && images.size() > 0) {
            // `clear:both` puts the heading below any floated fixed-height colour tiles.
            html = String.format("<div style=\"clear:both; margin-bottom:2px; margin-top:20px;\"><b>%s</b></div>", iconName);

            if (MAX_COUNT == null || images.size() < MAX_COUNT) {
                MAX_COUNT = images.size();
            }
            int index = 0;
            while (index < MAX_COUNT) {
                html += String.format("<div class='%s'>", (IS_HEIGHT_FREE ? "related-item-height-free" : "related-item-height-fixed"));

                int column = 0;
                while (column < MAX_COLUMN_IN_ROW && index < MAX_COUNT) {
                    String image = "";
                    // A snap without images gets an empty image URL, but it still keeps its tile
                    // and link.
                    if (images.get(index).getImages().size() > 0) {
                        image = images.get(index).getImages().get(0).getUrl();
                    }
                    String id = images.get(index).getId();
                    if (IS_HEIGHT_FREE) {
                        // The link index is the snap's position in `images`, which is `mSnapDatas`
                        // when called from `createHtml`; `tapRelatedItem` relies on this.
                        html += String.format("<a href=\"" + relatedItemPath + "/%d\"><img src=\"%s\" /></a>", index, htmlAttribute(image));
                    } else {
                        html += String.format("<a href=\"" + relatedItemPath + "/%d\"><div style=\"background-image:url('%s')\" /></div></a>", index, cssUrl(image));
                    }

                    column++;
                    index++;
                }

                html += "</div>";
            }
        }
        return html;
    }


    /**
     * Null becomes an empty string; otherwise the value is HTML-encoded for use inside a
     * double-quoted attribute.
     */
    private static String htmlAttribute(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Percent-escapes backslash, both quote marks, parentheses and line breaks so the value cannot
     * end the quoted url() early. It then HTML-encodes the result for the style attribute.
     */
    private static String cssUrl(String url) {
        if (url == null) {
            return "";
        }
        return htmlAttribute(url.replace("\\", "%5C").replace("'", "%27").replace("\"", "%22")
                .replace("(", "%28").replace(")", "%29").replace("\n", "%0A").replace("\r", "%0D"));
    }

    /**
     * Joins the ids with commas, as in A,B,C; an empty list gives an empty string.
     */
    private String createIds(ArrayList<ItemListModel.UsedByModel> usedList) {
        String ids = "";
        ItemListModel.UsedByModel e;
        for (int i = 0; i < usedList.size(); i++) {
            e = usedList.get(i);
            if (ids.equals("")) {
                ids = String.format("%s", e.getId());
            } else {
                ids = String.format("%s,%s", ids, e.getId());
            }
        }
        return ids;
    }

    /**
     * Hides the body and shows the loading group; the snap grid's loading view is left unchanged.
     */
    public void showLoading() {
        mGroupBody.setVisibility(View.GONE);
        mGroupLoading.setVisibility(View.VISIBLE);
    }

    public void showDetail() {
        mGroupBody.setVisibility(View.VISIBLE);
        mGroupLoading.setVisibility(View.GONE);
        // Also hides the snap grid's loading view, since the body now contains the rendered page.
        mStylingLoading.setVisibility(View.GONE);
    }

    /**
     * Hides both groups, but the web view keeps its loaded page.
     */
    public void hide() {
        mGroupBody.setVisibility(View.GONE);
        mGroupLoading.setVisibility(View.GONE);
    }

    /**
     * Stores the request in `mRequestURL`, limited to five snaps; `tapRelatedItem` later passes
     * this URL to the detail screen.
     */
    public void requestStylingData(ItemListModel.ItemData itemData) {
        Log.d(TAG,"requestStylingData: " + itemData.getId());
        mRequestURL = new RequestUrlUtil();
        mRequestURL.setUrl(AppConfig.getURLSnapsForGET());
        mRequestURL.putParam("_execution_mode", "production");
        mRequestURL.putParam("using_to", itemData.getId());
        mRequestURL.putParam("limit","5");
        mClient.requestGet(mRequestURL.getGetUrl(), SnapListModel.class, mSnapGridListener);
    }

}
