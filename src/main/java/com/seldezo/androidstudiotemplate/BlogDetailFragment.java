/*
 * Displays a single blog entry whose id arrives in the fragment arguments. onCreate validates the
 * arguments and builds the detail request. onCreateView styles the header, wires the like toggle
 * and the WebView, and calls setupListeners, so the load listeners exist before onResume uses
 * them. onResume fetches the entry while mBlogData is still null and otherwise renders from the
 * kept data. For entries opened as related items, the detail result passes through
 * relatedProductExtraction and showRelatedItems, which fetch item data and build an HTML block,
 * before showDetail renders everything. Loaded data, related item data and the last scroll offset
 * are kept in fields, so returning to the fragment re-renders without refetching.
 */
package com.seldezo.androidstudiotemplate;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.BlogDetailModel;
import com.seldezo.androidstudiotemplate.model.ContentData;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.model.ProductData;
import com.seldezo.androidstudiotemplate.model.ShopListModel;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.util.AddParameterUtil;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.seldezo.androidstudiotemplate.util.WebViewHeightFixJSI;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.NewStatusManager;
import com.apparelweb.libv2.view.ObservableScrollView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BlogDetailFragment extends EFBaseFragment {

    private static final String TAG = "BlogDetailFragment";

    /**
     * Argument key for the required blog id; onCreate throws if it is absent.
     */
    public static final String EXTRAS_ID = "extras_id";
    /**
     * Argument key for whether to show the new icon on this entry; it defaults to false.
     */
    public static final String EXTRA_NEW_ICON = "extra_new_icon";
    /**
     * Argument key that, when true, makes the detail request also ask for using_to and renders
     * related items under the content.
     */
    public static final String EXTRAS_RELATED_ITEM = "extras_related_item";
    private static final String LINE_APP_ID = "jp.naver.line.android";

    // tracks which blog entries are still marked as new
    private NewStatusManager mNewMan;

    private FloatingActionMenu mButtonsView;
    private FloatingActionButton mSharingFacebook, mSharingTwitter, mSharingLine;
    private final boolean mIsShowingContent = false;
    private String mSharingUrl = "";
    private WebView mWebView;
    /**
     * Null until the detail request returns; onResume uses null to decide whether to fetch.
     */
    private ContentData mBlogData;
    private ToggleButton mIButtonLiked;
    private String mBlogId;
    /**
     * Value of the extra_mode argument; it is mapped to the utm_content suffix when a link in the
     * content is tapped.
     */
    private String mTabMode = "";
    private Boolean mNewIconFlag;
    private boolean mReloadNew = false;
    private TextView mTextHeaderTitle;
    /**
     * HTML for the related products block that showDetail appends to the content; it stays empty
     * unless showRelatedItems fills it.
     */
    private String mRelatedProductHtml = "";
    boolean isSelected = false;
    private boolean isRelatedItem;
    /**
     * English brand and shop names taken from the first brand and shop in showDetail and used in
     * the utm_campaign value; they are empty until then.
     */
    private String mEnglishBrandName = "";
    private String mEnglishShopName = "";
    private ShopListModel.ShopData mShopData = null;

    private TCommonSettingModel mTabSetting;
    private ViewGroup mGroupLoading, mGroupBody , mSharingGroup;
    private TextView mTextTitle, mTextDate, mTextBrandAndShop;
    private ImageView mNewIcon;
    private ObservableScrollView mScrollView;
    /**
     * Last vertical scroll offset of the body, kept in the fragment so the position can be
     * restored after the page reloads in a recreated view.
     */
    private int mScrollY;
    private RequestUrlUtil mRequestURL;
    private RequestUrlUtil mRequestURLRelatedItems;
    private FailOverOnLoadListener<BlogDetailModel> mBlogDetailListener;
    private FailOverOnLoadListener<ItemListModel> mRelatedItemListListener;
    /**
     * Null until the related items request returns; relatedProductExtraction uses null to decide
     * whether to request them.
     */
    private ArrayList<ItemListModel.ItemData> mRelatedItemData;
    private SimpleDateFormat mFormat;

    /**
     * Returning false leaves every key event unhandled by this fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

    public BlogDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabSetting = AppConfig.getConfig().blogSettings;
        // Remembers per-id new status in the pref_new_blog_manager preference, with a lifetime of
        // NEW_ICON_LIFE_LIMIT_FOR_BLOG_IN_MSEC.
        mNewMan = new NewStatusManager(getActivity(), "pref_new_blog_manager",
                AppConfig.NEW_ICON_LIFE_LIMIT_FOR_BLOG_IN_MSEC);
        // The pattern comes from the format_date string resource, and showDetail uses it for the
        // publish date.
        mFormat = new SimpleDateFormat(getActivity().getResources().getString(R.string.format_date));

        Bundle args = getArguments();
        // Missing arguments and a missing id end in the same exception, so the fragment can't be
        // created without EXTRAS_ID.
        if (args == null) {
            throw new RuntimeException("need EXTRAS_ID");
        }
        reloadWithData(args);
        mTabMode = args.getString("extra_mode", "");
        mBlogId = args.getString(EXTRAS_ID);
        if (mBlogId == null) {
            throw new RuntimeException("need EXTRAS_ID");
        }

        mNewIconFlag = args.getBoolean(EXTRA_NEW_ICON, false);
        isRelatedItem = args.getBoolean(EXTRAS_RELATED_ITEM, false);

        mRequestURL = new RequestUrlUtil();
        mRequestURL.setUrl(AppConfig.getURLBlogDetailBaseForGET() + mBlogId);
        mRequestURL.putParam("like", "true");
        // Related-item entries also ask for using_to, the product list that
        // relatedProductExtraction turns into an items request; for example, isRelatedItem true
        // gives with=like,using_to.
        mRequestURL.putParam("with", isRelatedItem ? "like,using_to" : "like");
        if (mBlogData != null) {
            mClient.requestCachelessGet(mRequestURL.getGetUrl(),
                    BlogDetailModel.class, null);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Guards the header styling below against a null setting.
        if (mTabSetting == null) {
            mTabSetting = AppConfig.getConfig().blogSettings;
        }
        View v = inflater.inflate(R.layout.fragment_blog_detail, container, false);

        v.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        // The host activity must implement StackEntry.StackEntryHolder, or the cast fails.
        v.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StackEntry.StackEntryHolder)mActivity).popSubFragment();
            }
        });

        AppConfig.getConfig();
        v.findViewById(R.id.header_button_menu).setVisibility(View.INVISIBLE);
        FrameLayout header = (FrameLayout) v.findViewById(R.id.group_title);
        ImageView headerImage = (ImageView) v.findViewById(R.id.header_image_info);
        TextView headerText = (TextView) v.findViewById(R.id.header_text_title);

        // A background image takes precedence over the background color.
        if (mTabSetting.header.backgroundImage != null)
            header.setBackground(getDrawableExtra(getResources(), mTabSetting.header.backgroundImage));
        else
            header.setBackgroundColor(mTabSetting.header.backgroundColor);

        // A title image takes precedence; only without one is the text title shown, with its
        // configured size and color.
        if (mTabSetting.header.titleImage != null) {
            headerImage.setVisibility(View.VISIBLE);
            headerImage.setImageDrawable(getDrawableExtra(getResources(), mTabSetting.header.titleImage));
        } else {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(mTabSetting.header.titleText);
            headerText.setTextSize(mTabSetting.header.titleFontSize.intValue());
            headerText.setTextColor(mTabSetting.header.titleFontColor.intValue());
        }

        mGroupLoading = (ViewGroup) v.findViewById(R.id.group_loading);
        mGroupBody = (ViewGroup) v.findViewById(R.id.group_body);
        mTextTitle = (TextView) v.findViewById(R.id.fragment_blog_detail_text_title);
        mIButtonLiked = (ToggleButton) v.findViewById(R.id.fragment_blog_detail_button_like);
        // Hidden until showDetail has loaded the entry and set the toggle's state, so it can't be
        // tapped before mBlogData exists.
        mIButtonLiked.setVisibility(View.GONE);
        mIButtonLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By click time the toggle has already flipped, so isChecked is the new state:
                // true sends a LIKE action and queues a like, and false sends UNLIKE.
                boolean checked = ((ToggleButton) v).isChecked();
                String blogId = mBlogData.getId();
                EverforthSendLog.getInstance(getActivity()).sendAction(getActivity(),
                        SendLogModelBuilder.getActionLogModel(
                                checked ? SLConst.UAConst.Kind.LIKE : SLConst.UAConst.Kind.UNLIKE,
                                SLConst.UAConst.MediaContext.BLOG_DETAIL,
                                SLConst.UAConst.Resouce.BLOG,
                                blogId));
                mBlogData.setLike(checked);
                // The change goes through mRPM as a PUT on the blog like URL for mBlogId;
                // showDetail later reads the state back through mRPM.isFollow.
                mRPM.addRquestFollow(AppConfig.getURLBlogLikeBaseForPOST(), mBlogId, "PUT", "like", checked, "blog_like");
                // Raises a shared flag telling other screens to refresh their blog likes.
                mSetting.setBoolean("need_to_refresh_blog_like", true);
            }
        });
        mTextDate = (TextView) v.findViewById(R.id.fragment_blog_detail_text_date);
        mTextBrandAndShop = (TextView) v.findViewById(R.id.fragment_blog_detail_text_brand_and_shop);
        mScrollView = (ObservableScrollView) v.findViewById(R.id.fragment_blog_detail_scrollview);
        mNewIcon = (ImageView) v.findViewById(R.id.list_row_blog_image_new);


        mWebView = (WebView) v.findViewById(R.id.fragment_blog_detail_webview);
        mWebView.setVerticalScrollbarOverlay(true);
        // Fully transparent ARGB, so the layout behind the WebView shows through.
        mWebView.setBackgroundColor(0x00000000);
        // JavaScript is needed for the script that WebViewHeightFixJSI injects into the content.
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebViewHeightFixJSI.addToWebView(mActivity, mWebView);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String mode;
                String brand_and_shop;
                // Maps the tab mode to the utm_content suffix, and an empty or unknown mode counts
                // as all: mode_followshop gives blog_details_shop and "" gives blog_details_all.
                if(mTabMode.equals("mode_all")) mode = "all";
                else if(mTabMode.equals("mode_followbrand")) mode = "brand";
                else if(mTabMode.equals("mode_followshop")) mode = "shop";
                else if(mTabMode.equals("mode_like")) mode = "like";
                else mode = "all";
                // With brand abc, shop xyz and id 123 this gives abc_xyz_123; missing English
                // names leave empty parts, as in __123.
                brand_and_shop = mEnglishBrandName + "_" + mEnglishShopName + "_" + mBlogData.getId();
                String[] param = {"utm_source", "EXAMPLESHOPApp",
                        "utm_medium", "app_a",
                        "utm_content", "blog_details_" + mode,
                        "utm_campaign", brand_and_shop};
                String ret = "";
                // Only http and https links get the tracking parameters; any other URL leaves ret
                // empty, so both the log and the browser entry receive an empty URL.
                if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    ret = AddParameterUtil.urlWithExtraParams(url, param);
                }
                // Removes every space from the final URL.
                ret = ret.replace(" ", "");
                EverforthSendLog.getInstance(getActivity()).sendLinkAction(mActivity, SendLogModelBuilder.getActionLinkTapLogModel(
                        SLConst.UAConst.MediaContext.BLOG_DETAIL,
                        ret,
                        SLConst.UAConst.Mediator.BLOG,
                        mBlogData.getId()));
                new InAppBrowzerFragment();
                // The tapped link opens as an InAppBrowzerFragment sub-fragment with an empty
                // title instead of inside this WebView.
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", ret);
                StackEntry entry = new StackEntry("InAppBrowzerFragment", bundle);
                ((StackEntry.StackEntryHolder)mActivity).addSubFragment(entry);
                // Returning true stops the WebView from navigating away from the blog content
                // itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs once the page has finished loading, paired with the script that showDetail
                // injects into the content.
                WebViewHeightFixJSI.fixWebViewHeight(mWebView);

                // restore the scroll position and start tracking it after a short delay
                Handler handler = new Handler();
                // After 500 ms the view scrolls back to the saved offset; the listener is attached
                // only after that, so scroll changes before then are not recorded in mScrollY.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Zero means no saved position, so the view is left at the top.
                        if (mScrollY > 0) {
                            mScrollView.scrollTo(0, mScrollY);
                        }
                        mScrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                            @Override
                            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                                mScrollY = y;
                            }
                        });
                    }
                }, 500);
            }
        });

        // Must run before onResume, which passes mBlogDetailListener to the detail request.
        setupListeners();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the tab menu while the detail is shown; the host must be an EFBaseActivity.
        if (getActivity() != null) {
            ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Every resume starts from the loading state, and showDetail swaps back to the body once
        // content is ready.
        mGroupLoading.setVisibility(View.VISIBLE);
        mGroupBody.setVisibility(View.GONE);
        // Null data means the entry hasn't been loaded, so it is fetched; otherwise nothing is
        // refetched, related-item entries take the related path, and others render at once.
        if (mBlogData == null) {
            mIButtonLiked.setVisibility(View.GONE);
            // Rebuilds the detail request from scratch, with the same URL and parameters as
            // onCreate, before sending it.
            mRequestURL.clreaAllParams();
            mRequestURL.setUrl(AppConfig.getURLBlogDetailBaseForGET() + mBlogId);
            mRequestURL.putParam("like", "true");
            mRequestURL.putParam("with", isRelatedItem ? "like,using_to" : "like");
            mClient.requestCachelessGet(mRequestURL.getGetUrl(),
                    BlogDetailModel.class, mBlogDetailListener);
        }
        else if ( isRelatedItem ) {
            relatedProductExtraction();
        }
        else {
            showDetail();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only acts when mReloadNew is set, and clears it so the refresh flags are raised once per
        // set.
        if (mReloadNew) {
            Log.d("TEST","followed");
            mSetting.setBoolean("need_to_refresh_shop_follow", true);
            mSetting.setBoolean("need_to_refresh_blog_followshop", true);
            mSetting.setBoolean("need_to_refresh_news_follow", true);
            mSetting.setBoolean("need_to_refresh_message_follow", true);
            mSetting.setBoolean("need_to_refresh_coupon", true);
            mSetting.setBoolean("need_to_refresh_styling_follow", true);
            mSetting.setBoolean("followed_shop", true);
            mReloadNew = false;
        }
    }

    private void setupListeners() {
        // On success the entry is stored first, since both render paths read mBlogData.
        mBlogDetailListener = new FailOverOnLoadListener<BlogDetailModel>(getActivity(), mClient) {

            @Override
            public void onLoad(String url, BlogDetailModel result) {
                Log.d(TAG, "mBlogDetailListener onLoad()");
                mBlogData = result.getData();
                if ( isRelatedItem ) {
                    relatedProductExtraction();
                }
                else {
                    showDetail();
                }
            }
        };

        if (isRelatedItem) {
            // Only created for related-item entries, the only case in which
            // relatedProductExtraction runs and passes it.
            mRelatedItemListListener = new FailOverOnLoadListener<ItemListModel>(getActivity(), mClient) {

                @Override
                public void onLoad(String url, ItemListModel result) {
                    // Keeping the list lets later resumes rebuild the related HTML without a new
                    // request.
                    mRelatedItemData = result.getData();
                    showRelatedItems();
                }
            };
        }
    }

    private void showDetail() {
        String title = mBlogData.getTitle();
        // A null or empty title leaves the title view's existing text.
        if (title != null && !"".equals(title)) {
            mTextTitle.setText(title);
        }

        // A null publish date leaves the date view unchanged.
        Date d = mBlogData.getPublicAtInDate();
        if(d != null) {
            String date = mFormat.format(d);
            mTextDate.setText(date);
        }
        String brandAndShop = "";
        ArrayList<ShopListModel.ShopData> shops = mBlogData.getShops();
        // Only the first shop's name is shown; with no shops the text is set to empty.
        if (shops != null && shops.size() > 0 && shops.get(0).getName() != null) {
            brandAndShop += shops.get(0).getName();
        }
        mTextBrandAndShop.setText(brandAndShop);
        // English names of the first brand and shop feed the utm_campaign value built when a link
        // is tapped.
        if(mBlogData.getBrands()!=null && mBlogData.getBrands().size()>0 && mBlogData.getBrands().get(0).getEnglish_name()!=null)
            mEnglishBrandName = mBlogData.getBrands().get(0).getEnglish_name();
        if(mBlogData.getShops()!=null && mBlogData.getShops().size()>0 && mBlogData.getShops().get(0).getEnglish_name()!=null)
            mEnglishShopName = mBlogData.getShops().get(0).getEnglish_name();

        String content = mBlogData.getContent();
        String header = mSetting.getString("pref_wrapper_header_for_blog");
        String footer = mSetting.getString("pref_wrapper_footer_for_blog");
        // Content is read fresh from mBlogData on each call, so appending the related block here
        // doesn't accumulate across resumes.
        if (mRelatedProductHtml != null) {
            content += mRelatedProductHtml;
        }
        // Nothing is loaded into the WebView when the content is empty; header and footer wrap
        // only non-empty content.
        if (content != null && !"".equals(content)) {
            if (header != null) {
                content = header + content;
            }
            if (footer != null) {
                content += footer;
            }
            // Removes the exact, case-sensitive <!DOCTYPE HTML> text wherever it appears,
            // including inside the header and footer.
            content = content.replace("<!DOCTYPE HTML>", "");
            content = WebViewHeightFixJSI.injectJavascript(content);
            // Loads the inline HTML with a null base URL; link taps are then routed through
            // shouldOverrideUrlLoading above.
            mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }

        // The server's like flag, with null treated as false, is the fallback value that
        // mRPM.isFollow is given for this id.
        boolean liked = mRPM.isFollow(mBlogData.getId(),
                mBlogData.isLike() != null ? mBlogData.isLike() : false);
        mIButtonLiked.setChecked(liked);
        mIButtonLiked.setVisibility(View.VISIBLE);

        // The new icon is only made visible here; a false flag leaves its layout visibility.
        if(mNewIconFlag) mNewIcon.setVisibility(View.VISIBLE);
        // Consumes this id in the new-status manager, then sets the tab's new badge by whether any
        // new entries remain.
        mNewMan.consume(mBlogId);
        if (getActivity() != null) {
            ((EFBaseActivity) getActivity()).setTabMenuNew("pref_new_blog_manager",
                    mNewMan.count() > 0);
        }

        mGroupLoading.setVisibility(View.GONE);
        mGroupBody.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadWithData(Bundle args) {
        Log.d(TAG, "reloadWithData");
    }

    /**
     * Loads a drawable resource with no theme.
     */
    private Drawable getDrawableExtra(Resources resources, int id) {
        return ResourcesCompat.getDrawable(resources, id, null);
    }

    /**
     * Builds a relative share path from the first brand's and shop's English names and the short
     * id: brand abc, shop xyz and short id k9 give /brand/abc/shop/xyz/k9. If any of the three is
     * missing or empty, the result is empty.
     */
    private String getShareUrl() {
        String brand = "",shop = "",blogid = "";
        String shareUrl="";


        if (mBlogData.getBrands().size() > 0
                && mBlogData.getBrands().get(0).getEnglish_name() != null
                && mBlogData.getBrands().get(0).getEnglish_name().length() > 0) {
            brand = mBlogData.getBrands().get(0).getEnglish_name();
        }

        if (mBlogData.getShops().size() > 0
                && mBlogData.getShops().get(0).getEnglish_name() != null
                && mBlogData.getShops().get(0).getEnglish_name().length() > 0) {
            shop = mBlogData.getShops().get(0).getEnglish_name();
        }
        if (mBlogData.getShortid() != null) {
            blogid = mBlogData.getShortid();
        }

        if(!brand.equals("")&&!shop.equals("")&&!blogid.equals("")) {
            shareUrl = String.format("%s/brand/%s/shop/%s/%s",
                    "", brand, shop, blogid);
        }

        Log.d("shareUrl",shareUrl);
        return shareUrl;
    }

    private void showRelatedItems() {
        String itemUrl;
        String itemImageUrl;
        String itemName;
        String price;
        // An empty list leaves mRelatedProductHtml as it was and goes straight to showDetail.
        if ( mRelatedItemData.size() > 0 ) {
            StringBuilder b = new StringBuilder();
            try{
                // Reads the related_product.html asset into one string; lines are joined without
                // newlines, and on an IOException whatever was read so far is kept.
                BufferedReader br = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("related_product.html")));
                String line = br.readLine();
                while (line != null) {
                    b.append(line);
                    line = br.readLine();
                }
                br.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            // Rebuilt from the template on every call, so repeated calls replace the block rather
            // than add to it.
            mRelatedProductHtml = b.toString();
            Log.d(TAG, mRelatedProductHtml);
            int index = 0;
            String items = "";
            // Groups items into div rows of at most four, so 10 items give rows of 4, 4 and 2.
            while ( index < mRelatedItemData.size()) {
                items += "<div>";
                int loop = 0;
                while (loop < 4 && index < mRelatedItemData.size() ) { // 4 items per row
                    // A missing or non-http(s) URL becomes #, so the anchor stays but leads
                    // nowhere.
                    itemUrl = ( mRelatedItemData.get(index).getUrl() != null &&
                            mRelatedItemData.get(index).getUrl().length() > 0 &&
                            ( mRelatedItemData.get(index).getUrl().startsWith("http://") ||
                                    mRelatedItemData.get(index).getUrl().startsWith("https://") ) )
                            ? mRelatedItemData.get(index).getUrl() : "#";
                    // Uses the first image's extra-small URL; with none, no img tag is written.
                    itemImageUrl = ( mRelatedItemData.get(index).getImages() != null &&
                            mRelatedItemData.get(index).getImages().size() > 0 &&
                            mRelatedItemData.get(index).getImages().get(0).getUrl_xs() != null )
                            ? mRelatedItemData.get(index).getImages().get(0).getUrl_xs() : "";
                    itemName = mRelatedItemData.get(index).getProduct_name() != null
                            ? mRelatedItemData.get(index).getProduct_name() : "";
                    if (mRelatedItemData.get(index).getSell_price() != null && !mRelatedItemData.get(index).getSell_price().equals("")) {
                        // The sell price is cut to an int and formatted with the default locale's
                        // grouping, so 12800 shows as ¥12,800 in a locale that groups with commas.
                        double p = mRelatedItemData.get(index).getSell_price().intValue();
                        price = "¥" + NumberFormat.getNumberInstance().format(p);
                    } else {
                        price = "¥ -";
                    }
                    // The URL, image and name are HTML-encoded before going into the markup.
                    items += "<a class='_product' href='" + TextUtils.htmlEncode(itemUrl) + "' style='text-decoration:none;'>";
                    if (!itemImageUrl.equals("")) {
                        items += "<img src='" + TextUtils.htmlEncode(itemImageUrl) + "' />";
                    }
                    items += "<p class='_itemname'>" + TextUtils.htmlEncode(itemName) + "</p>";
                    items += "<p class='_price'>" + price + "</p>";
                    items += "</a>";

                    index++;
                    loop++;
                }
                items += "</div>";
            }
            // Every for_replacement_items in the template is replaced by the rows.
            mRelatedProductHtml = mRelatedProductHtml.replace("for_replacement_items", items);
        }
        // Always ends in showDetail, which appends the block to the content.
        showDetail();
    }

    private void relatedProductExtraction() {
        // Without using_to products there is nothing to fetch, and the entry renders directly.
        if ( mBlogData.getUsingTo() != null && mBlogData.getUsingTo().size() != 0) {
            // Items are requested only once; later calls reuse mRelatedItemData.
            if (  mRelatedItemData == null ) {
                ArrayList<ProductData> usingToList = mBlogData.getUsingTo();
                String ids = "";
                // Joins the product ids with commas, so ids 11, 22 and 33 become 11,22,33.
                for ( int i=0; i<usingToList.size(); i++ ) {
                    if (i != 0 ) {
                        ids += ",";
                    }
                    ids += usingToList.get(i).getId();
                }
                mRequestURLRelatedItems = new RequestUrlUtil();
                mRequestURLRelatedItems.setUrl(AppConfig.getURLItemsForGET());
                mRequestURLRelatedItems.putParam("ids", ids);
                // The result reaches showRelatedItems through mRelatedItemListListener.
                mClient.requestCachelessGet(mRequestURLRelatedItems.getGetUrl(),
                        ItemListModel.class, mRelatedItemListListener);
            }
            else {
                showRelatedItems();
            }
        }
        else {
            showDetail();
        }
    }

    @Override
    public void initUI() {

    }
}
