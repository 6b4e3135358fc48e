/*
 * Shows items as a two-column photo grid inside a pull-to-refresh list, paging them from the items
 * GET endpoint with a query chosen by the mode found in the fragment arguments. onCreate builds
 * the adapter and reads the arguments through reloadWithData. onCreateView binds the views and
 * listeners, then calls initUI. onResume either resets and calls requestListData or shows rows
 * already held. requestListData sends one page to mItemGridListener and schedules a prefetch of
 * the following page; onLoad passes the page to setAdapterData, which packs items into two-slot
 * CellDatas rows, updates mEndOfFile and swaps the loading, empty and body groups. mLoading,
 * mEndOfFile, mPullToRefresh and the flat mItems list are shared by all of these paths, and
 * tapping a photo hands mItems and the paging state to a detail fragment.
 */
package com.seldezo.androidstudiotemplate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.ImageData;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.model.ItemListModel.ItemData;
import com.seldezo.androidstudiotemplate.model.PowertypeData;
import com.seldezo.androidstudiotemplate.model.ProductData;
import com.seldezo.androidstudiotemplate.util.ActivityBridgeData;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.seldezo.androidstudiotemplate.util.SetTypeFaceUtil;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.model.BaseCacheModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.S3ImageUrl;
import com.apparelweb.libv2.view.drampicker.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * The mClient, mSetting and mHICM fields used below are not declared in this class and are
 * inherited from EFBaseFragment.
 */
public class ItemGridFragment extends EFBaseFragment {

    private static final String TAG = "ItemGridFragment";

    // constants
    public static final String EXTRAS_SHOW_TITLE = "extra_show_title";
    /**
     * When false, onStart hides the activity's tab menu, onStop shows it again, and initUI shows
     * the header back button instead.
     */
    public static final String EXTRAS_SHOW_MENU = "extra_show_menu";
    /**
     * Read in reloadWithData and forwarded to the detail fragment; when true, getView takes each
     * thumbnail from the first non-empty powertype image of the item's products instead of the
     * item's first image.
     */
    public static final String EXTRAS_SEARCH_COLOR = "search_color";
    /**
     * reloadWithData matches MODE_CATEGORY_FOLLOW, MODE_CATEGORY_ALL and MODE_SEARCH against these
     * constants, but matches the all, follow-brand, follow-shop and like modes against the values
     * held by AppConfig.getConfig().
     */
    public final static String MODE_ALL = "mode_all",
            MODE_FOLLOWBRAND = "mode_followbrand",
            MODE_LIKE = "mode_like",
            MODE_SEARCH = "mode_search",
            MODE_CATEGORY_ALL = "mode_category_all",
            MODE_CATEGORY_FOLLOW = "mode_category_follow";

    /**
     * The category and search strings are read from the arguments and passed to
     * RequestUrlUtil.putParam as single arguments when the mode is CATEGORY_ALL or SEARCH.
     */
    public final static String EXTRAS_CATEGORY = "extras_category",
            EXTRAS_SEARCH = "extras_search",
            EXTRAS_CATEGORY_NAME = "extras_category_name";

    // Item card size constants
    private static final int ITEM_GRID_CELL_HORIZONTAL_COUNT = 2;
    /**
     * Cell sizing in getView: with a 1080 px wide screen and a display scale of 3, the usable
     * width is 1080 - (10 * 2 + 2) * 3 = 1014, each photo is 1014 / 2 = 507 px wide, and its
     * height is 507 / 0.82 = 618.29, truncated to 618.
     */
    private static final int CELL_PADDING_AND_MARGIN = 10;
    private static final int LIST_ROW_PADDING = 2;
    private static final double PHOTO_WIDTH_DIV_HEIGHT_RATIO = 0.82;

    // model
    private ArrayList<ItemData> mItems;
    /**
     * The adapter holds rows of two items each, while mItems holds the same items flat and in
     * arrival order; mItems.size() drives the next start offset and is the list given to the
     * detail fragment.
     */
    private ItemArrayAdapter mAdapter;

    private String mCategory;
    private String mCategoryName;
    private String mSearchCriteria;
    private String mModeString;
    private boolean mSearchColor;
    private RequestUrlUtil mRequestURL;
    /**
     * mLoading is true from requestListData until the response or failure callback runs, and the
     * scroll, resume and pull-to-refresh paths check it so that only one page request is started
     * at a time.
     */
    private boolean mLoading;
    private boolean mOnceRequest;
    /**
     * Set once a page comes back empty or shorter than mLimitRequest; it stops scroll paging and
     * hides the footer spinner until a reset or pull-to-refresh clears it.
     */
    private boolean mEndOfFile;
    /**
     * While true, the next request asks for start 0 and setAdapterData clears the old rows before
     * adding the response, so the list is replaced rather than extended.
     */
    private boolean mPullToRefresh;
    private int mLimitRequest;
    /**
     * Added to mItems.size() to form the next start offset, and passed to the detail fragment
     * together with the clicked index.
     */
    private int mPositionOfStartOfHavingData;

    // view
    private View mRootView;
    private ViewGroup mGroupTitle, mGroupBody, mGroupEmpty, mGroupLoading, mFooterLoading, mFooterBottom,
            mGroupFollowBrandEmpty,mGroupFollowShopEmpty,mGroupFollowItemEmpty,
            mGroupCategoryEmpty,mGroupItemSearchEmpty;

    private PullToRefreshListView mList;
    /**
     * Only the first ITEM_GRID_CELL_HORIZONTAL_COUNT ids of each array are read, by getView and by
     * the click handler, so the row layout must contain at least that many image views and layers.
     */
    private int[] mCellImageResId = new int[] {
            R.id.grid_cell_simple_photo_image1,
            R.id.grid_cell_simple_photo_image2,
            R.id.grid_cell_simple_photo_image3,
            R.id.grid_cell_simple_photo_image4,
            R.id.grid_cell_simple_photo_image5,
    };
    private int[] mCellImageLayerResId = new int[] {
            R.id.grid_cell_simple_photo_image_layer1,
            R.id.grid_cell_simple_photo_image_layer2,
            R.id.grid_cell_simple_photo_image_layer3,
            R.id.grid_cell_simple_photo_image_layer4,
            R.id.grid_cell_simple_photo_image_layer5,
    };
    /**
     * When false, initUI collapses the title group to height 0.
     */
    private boolean mEnableTitle = true;
    private boolean mEnableMenu = true;
    private boolean mEnableRefresh = true;

    private TextView mEmptyText,mItemEmptyLabel,mLikeEmptyTitle,mItemName;
    private ImageButton mFollowBrand,mFollowShop;

    // listener
    private FailOverOnLoadListener<ItemListModel> mItemGridListener;

    // private
    private Handler mHandler = new Handler();


    // Mode define
    public enum Mode {ALL,FOLLOWBRAND,FOLLOWSHOP,LIKE,SEARCH,CATEGORY_FOLLOW,CATEGORY_ALL};
    /**
     * Stays ALL when the extra_mode argument matches none of the known mode strings.
     */
    private Mode mMode = Mode.ALL;

    /**
     * A static placeholder shared by every instance; each cell is drawn with it before its remote
     * image is requested, and getView skips it if it is still null.
     */
    public static Bitmap mNonImageBmp;


    // Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create nonImage bitmap
        try {
            // The placeholder is first read from the app's private file storage; if that file does
            // not exist, the bundled asset is used instead, and if that also fails the field keeps
            // its earlier value.
            mNonImageBmp = BitmapFactory.decodeStream(getActivity().openFileInput("nonImage.png"));
        } catch (FileNotFoundException e) {
            try {
                mNonImageBmp = BitmapFactory.decodeStream(getResources().getAssets().open("noimage_item.png"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // The adapter and the mItems list are created once in onCreate rather than in
        // onCreateView, so loaded rows stay in memory across view recreation and onResume can show
        // them again without a request.
        mAdapter = new ItemArrayAdapter(getActivity(), R.layout.list_row_cell_photo, android.R.layout.simple_list_item_multiple_choice, mHICM);
        mItems = new ArrayList<ItemData>();

        //　初回40件のみ取得
        mLimitRequest = 40;

        // extract passed data
        reloadWithData(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the root view
        View rootView = inflater.inflate(R.layout.fragment_item_grid, container, false);

        SetTypeFaceUtil.setSANS_SERIF(rootView);

        // Loading group
        mGroupLoading = (ViewGroup)rootView.findViewById(R.id.group_loading);
        // The view starts in the loading state with the body and every empty group hidden;
        // setAdapterData, onFailAccess or onResume switch to the body later.
        mGroupLoading.setVisibility(View.VISIBLE);
        TextView txt = (TextView)rootView.findViewById(R.id.group_loading_text);
        txt.setTypeface(Typeface.DEFAULT_BOLD);

        // body, empty groups
        mGroupBody = (ViewGroup)rootView.findViewById(R.id.group_body);
        mGroupBody.setVisibility(View.GONE);
        mGroupEmpty = (ViewGroup)rootView.findViewById(R.id.body_empty);
        mGroupEmpty.setVisibility(View.GONE);
        mGroupFollowItemEmpty = (ViewGroup)rootView.findViewById(R.id.group_like_empty);
        mGroupFollowItemEmpty.setVisibility(View.GONE);
        mGroupItemSearchEmpty = (ViewGroup)rootView.findViewById(R.id.group_categorysearch_empty);
        mGroupItemSearchEmpty.setVisibility(View.GONE);
        mGroupFollowBrandEmpty = (ViewGroup)rootView.findViewById(R.id.group_brand_empty);
        mGroupFollowBrandEmpty.setVisibility(View.GONE);
        mFollowBrand = (ImageButton) rootView.findViewById(R.id.fragment_top_button_addfollowedbrand);
        mGroupFollowShopEmpty = (ViewGroup)rootView.findViewById(R.id.group_shop_empty);
        mGroupFollowShopEmpty.setVisibility(View.GONE);
        mFollowShop = (ImageButton) rootView.findViewById(R.id.fragment_top_button_addfollowedshop);
        mGroupCategoryEmpty = (ViewGroup)rootView.findViewById(R.id.group_category_empty);
        mGroupCategoryEmpty.setVisibility(View.GONE);
        mEmptyText= (TextView)rootView.findViewById(R.id.body_empty_text);

        // setOnClickListener
        if(null != mFollowBrand){
            // Opens the brand list through the activity's showFragment with an empty bundle,
            // whereas the shop button below goes through showSubFragment with a StackEntry.
            mFollowBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new BrandListFragment();
                    Bundle args = new Bundle();
                    fragment.setArguments(args);
                    ((EFBaseActivity) getActivity()).showFragment(fragment);
                }
            });
        }
        if(null != mFollowShop){
            mFollowShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // ShopMenuFragment receives these two flags set to true.
                    args.putBoolean("extras_follow", true);
                    args.putBoolean("extras_navigationdown", true);
                    Fragment fragment = new ShopMenuFragment();
                    fragment.setArguments(args);
                    // The StackEntry records the fragment's simple class name together with its
                    // arguments.
                    StackEntry entry = new StackEntry(fragment.getClass().getSimpleName(), args);
                    showSubFragment(fragment,entry);
                }
            });
        }

        mLikeEmptyTitle = (TextView)rootView.findViewById(R.id.like_empty_title);
        mLikeEmptyTitle.setText(getResources().getString(R.string.item_fav_empty_message_label));
        mItemEmptyLabel = (TextView) rootView.findViewById(R.id.like_empty_text);
        // The star icon span is placed over a placeholder word inside the empty-likes message.
        ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.icon_star, 1);
        String originalStr = getResources().getString(R.string.empty_convert_text);
        SpannableString ss = new SpannableString(getResources().getString(R.string.item_fav_empty_message));
        // The message resource must contain the text of empty_convert_text; the span covers its
        // first occurrence, so the star icon is drawn in place of that word.
        ss.setSpan(imageSpan,ss.toString().indexOf(originalStr),ss.toString().indexOf(originalStr) + originalStr.length(),0);
        mItemEmptyLabel.setText(ss);

        // group title
        mGroupTitle = (ViewGroup) rootView.findViewById(R.id.group_title);
        mItemName = (TextView)rootView.findViewById(R.id.header_text_title);
        mItemName.setVisibility(View.VISIBLE);

        // In category mode the header shows the category name when one was passed and is
        // non-empty; otherwise the layout's own title text stays.
        if(null != mMode && ItemGridFragment.Mode.CATEGORY_ALL.equals(mMode)){
            if(null != mCategoryName && mCategoryName.length() > 0){
                mItemName.setText(mCategoryName);
            }
        }

        // List
        mList = (PullToRefreshListView) rootView.findViewById(R.id.fragment_item_list_grid);
        mList.setShowIndicator(false);
        mList.setFadingEdgeLength(0);
        mList.getRefreshableView().setScrollingCacheEnabled(false);

        // Add views to list header and footer
        View listHeader = inflater.inflate(R.layout.list_header_cell, null);
        SetTypeFaceUtil.setSANS_SERIF(listHeader);
        // Header and footer are added as non-selectable views; the list's item positions count the
        // header, but the click path below uses adapter positions from getView, so the header does
        // not shift them.
        mList.getRefreshableView().addHeaderView(listHeader, null, false);

        View listFooter = inflater.inflate(R.layout.list_footer_cell, null);
        SetTypeFaceUtil.setSANS_SERIF(listFooter);
        mList.getRefreshableView().addFooterView(listFooter, null, false);

        // The footer spinner stays visible while more pages are expected; every path that changes
        // mEndOfFile recomputes its visibility.
        mFooterLoading = (ViewGroup) listFooter.findViewById(R.id.list_footer_loading);
        mFooterBottom = (ViewGroup) listFooter.findViewById(R.id.list_footer_bottom);

        // List Adapter listener
        // 一覧のスクロール時のリスナー
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Paging is triggered when the last visible row is the last row of the list: with
                // total 23 (a header, 21 rows and a footer), first 15 and visible 8, 15 + 8 = 23,
                // so the next page is requested.
                if (adapterIsEmpty()) {
                    return;
                }
                if (total > 0) {
                    if (total == first + visible) {
                        // The three flags stop a second request while one is in flight and stop
                        // paging once the end is reached, since onScroll fires many times while
                        // the list sits at the bottom.
                        if (!mOnceRequest && !mLoading && !mEndOfFile) {
                            requestListData();
                            String mediaContext = SLConst.UAConst.MediaContext.PRODUCT_LIST;
                            String resourceFilter = "";
                            // Uses the same mode to context and filter mapping as
                            // sendTabViewUserAction, but with the scroll trigger.
                            if(mMode == Mode.FOLLOWBRAND){
                                mediaContext = SLConst.UAConst.MediaContext.PRODUCT_LIST_FOLLOW_BRAND;
                                resourceFilter = SLConst.UAConst.ResouceFilter.FOLLOW_BRAND;
                            }else if(mMode == Mode.LIKE){
                                mediaContext = SLConst.UAConst.MediaContext.PRODUCT_LIST_LIKE;
                                resourceFilter = SLConst.UAConst.ResouceFilter.LIKE;
                            }
                            EverforthSendLog.getInstance(getActivity()).sendView(getActivity(), SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW,mediaContext,SLConst.UAConst.TriggerOperation.SCROLL,SLConst.UAConst.Resouce.PRODUCTCLASS,resourceFilter));
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                }
            }
        });

        // List Item listener
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the clicked view is one of the cell ImageViews
                int idx;
                // Maps the clicked ImageView's id to its column in the row, so that image1 gives 0
                // and image2 gives 1.
                for (idx = 0; idx < ITEM_GRID_CELL_HORIZONTAL_COUNT; ++idx) {
                    if (mCellImageResId[idx] == view.getId()) {
                        break;
                    }
                }

                // position here is the adapter row index that getView stored in the row's
                // AdapterOnClickListener, so getItem returns the row that was tapped.
                CellDatas<ItemData> cellDatas = mAdapter.getItem(position);
                ItemData item = cellDatas.getCellData(idx);
                // Converts row and column into an index in mItems: row 3, column 1 gives 3 * 2 + 1
                // = 7.
                int currentPosition = position * ITEM_GRID_CELL_HORIZONTAL_COUNT + idx;
                // Only items whose first image has a non-null, non-empty URL open the detail view;
                // a tap on any other item does nothing.
                if (item != null && item.getImages() != null && item.getImages().size() != 0 && (item.getImages().get(0) != null) && item.getImages().get(0).getUrl() != null) {
                    String url = item.getImages().get(0).getUrl();
                    if(!url.equals("")) {
                        Bundle args = new Bundle();
                        // The detail fragment receives the list's paging state: start offset,
                        // clicked index, current request URL, page size, end flag and mode.
                        args.putInt("extras_position_of_start_of_having_data", mPositionOfStartOfHavingData);
                        args.putInt("extras_current_position", currentPosition);
                        args.putBoolean("extras_use_bridge_data_for_item", true);
                        args.putString("extra_mode", mModeString);
                        args.putString("extras_get_url", mRequestURL.getGetUrl());
                        args.putInt("extras_limit_request", mLimitRequest);
                        args.putBoolean("extras_end_of_file", mEndOfFile);
                        args.putBoolean(EXTRAS_SEARCH_COLOR, mSearchColor);

                        ItemPagingDetailFragment tmpFragment = new ItemPagingDetailFragment();
                        tmpFragment.setArguments(args);
                        StackEntry entry = new StackEntry(tmpFragment.getClass().getSimpleName(),args);
                        // The same ArrayList object, not a copy, is stored on the StackEntry and
                        // in the static ActivityBridgeData.items, so later pages appended here
                        // also appear there.
                        entry.itemList = mItems;
                        ActivityBridgeData.items = mItems;
                        showSubFragment(tmpFragment, entry);

                        String publicAt = "";
                        String productName = "";
                        String itemId = "";
                        // Null fields become empty strings, and the action text is joined with
                        // commas: an item with no publish date, product name Shirt and id 123
                        // gives ",Shirt,123".
                        try{
                            publicAt = item.getPublic_at() != null ? item.getPublic_at() : "";
                            productName = item.getProduct_name() != null ? item.getProduct_name() : "";
                            itemId = item.getId() != null ? item.getId() : "";
                        }catch(Exception e){e.getStackTrace();}
                        EverforthSendLog.getInstance(getActivity()).sendViewWithAction(getActivity(), SendLogModelBuilder.getPageViewLogModel(SLConst.UAConst.Kind.PAGEVIEW, SLConst.UAConst.MediaContext.PRODUCT_DETAIL, SLConst.UAConst.TriggerOperation.SELECTION, SLConst.UAConst.Resouce.PRODUCTCLASS, itemId), publicAt + "," + productName + "," + itemId);

                    }
                }
            }

        });

        mList.setAdapter(mAdapter);

        // one time setup listeners
        setupListeners();

        // keep root view for later use, then initialze views
        mRootView = rootView;
        initUI();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter and all listeners are detached and the view references are set to null;
        // response callbacks that arrive later check mList for null before touching any view.
        mList.getRefreshableView().setAdapter(null);
        mList.setAdapter(null);
        mList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
        mList.setOnScrollListener(null);
        mList.setOnItemClickListener(null);
        mList = null;
        mGroupBody = null;
        mGroupEmpty = null;
        mGroupCategoryEmpty = null;
        mGroupItemSearchEmpty = null;
        mGroupFollowItemEmpty = null;
        mGroupFollowBrandEmpty = null;
        mGroupFollowShopEmpty = null;

        mGroupLoading = null;
        mFooterLoading = null;
        mFooterBottom = null;


    }

    @Override
    public void onStart() {
        super.onStart();

        // 通常のリスト表示
        if(mMode == Mode.SEARCH )
        {
            // 検索結果
            EverforthSendLog.getInstance(getActivity()).sendViewWithAction(getActivity(), SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW, SLConst.UAConst.MediaContext.PRODUCT_SEARCH_LIST, "", SLConst.UAConst.Resouce.PRODUCTCLASS, ""), "");

        } else {
            // Non-search modes log the list view with the refresh trigger each time the fragment
            // starts.
            sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);
        }

        // The tab menu is shown when menus are enabled and hidden otherwise, animated either way.
        if(mEnableMenu) {
            if (getActivity() != null) {
                ((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
            }
        }else if (getActivity() != null) {
            ((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The tab menu is restored only if this fragment hid it in onStart.
        if(!mEnableMenu && getActivity() != null) {
            ((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false so that key presses are never consumed here.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");

        // Each mode other than SEARCH has its own flag in mSetting; a set flag is reset to false
        // at once, so it triggers a single reload.
        boolean needReload = false;
        if(mMode == Mode.ALL) {
            needReload = mSetting.getBoolean("need_to_refresh_item_all");
            if (needReload) mSetting.setBoolean("need_to_refresh_item_all", false);
        } else if(mMode == Mode.FOLLOWBRAND){
            needReload = mSetting.getBoolean("need_to_refresh_item_followbrand");
            if (needReload) mSetting.setBoolean("need_to_refresh_item_followbrand", false);
        }else if(mMode == Mode.FOLLOWSHOP){
            needReload = mSetting.getBoolean("need_to_refresh_item_followshop");
            if (needReload) mSetting.setBoolean("need_to_refresh_item_followshop", false);
        }else if(mMode == Mode.LIKE){
            needReload = mSetting.getBoolean("need_to_refresh_item_like");
            if (needReload) mSetting.setBoolean("need_to_refresh_item_like", false);
        }else if(mMode == Mode.CATEGORY_FOLLOW){
            needReload = mSetting.getBoolean("need_to_refresh_item_category_follow");
            if (needReload) mSetting.setBoolean("need_to_refresh_item_category_follow", false);
        }else if(mMode == Mode.CATEGORY_ALL) {
            needReload = mSetting.getBoolean("need_to_refresh_item_category_all");
            if (needReload) mSetting.setBoolean("need_to_refresh_item_category_all", false);
        }

        // 再読み込み
        if (needReload) {
            // A reload clears both the rows and the flat list and resets the loading and end
            // flags, so the empty-adapter check below starts again from the first page.
            mAdapter.clear();
            mItems.clear();
            mLoading = false;
            mEndOfFile = false;
            // The client is given the request URL's clear URL before the fresh request is made.
            mClient.clearStartWith(mRequestURL.getClearUrl());

        }

        // A request starts only when there are no rows or a pull is pending, and none is in
        // flight; otherwise existing rows are shown directly, because a recreated view starts in
        // the loading state set by onCreateView.
        if ((adapterIsEmpty() || mPullToRefresh) && mLoading == false) {
            requestListData();
        } else if(mPullToRefresh == false && !adapterIsEmpty()){
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            mGroupEmpty.setVisibility(View.GONE);
            mGroupFollowItemEmpty.setVisibility(View.GONE);
            mGroupCategoryEmpty.setVisibility(View.GONE);
            mGroupItemSearchEmpty.setVisibility(View.GONE);
            mGroupFollowBrandEmpty.setVisibility(View.GONE);
            mGroupFollowShopEmpty.setVisibility(View.GONE);
        }
    }

    // arguments
    @Override
    public void reloadWithData(Bundle data) {
        Log.d(TAG, "reloadWithData");

        // With a null bundle every field keeps its current value.
        if (data != null) {
            mEnableTitle = data.getBoolean(EXTRAS_SHOW_TITLE,true);
            mEnableMenu = data.getBoolean(EXTRAS_SHOW_MENU,true);
            mCategoryName = data.getString(EXTRAS_CATEGORY_NAME);
            mModeString = data.getString("extra_mode");

            // Each comparison calls equals on the constant, so a missing extra_mode matches
            // nothing and leaves mMode unchanged.
            if (AppConfig.getConfig().MODE_ALL.equals(mModeString)) {
                mMode = Mode.ALL;
            } else if (AppConfig.getConfig().MODE_FOLLOWBRAND.equals(mModeString)){
                mMode = Mode.FOLLOWBRAND;
            }else if (AppConfig.getConfig().MODE_FOLLOWSHOP.equals(mModeString)){
                mMode = Mode.FOLLOWSHOP;
            }else if (AppConfig.getConfig().MODE_LIKE.equals(mModeString)){
                mMode = Mode.LIKE;
                // Like mode clears any pending pull-to-refresh.
                mPullToRefresh = false;
            }else if (MODE_CATEGORY_FOLLOW.equals(mModeString)){
                mMode = Mode.CATEGORY_FOLLOW;
            }else if (MODE_CATEGORY_ALL.equals(mModeString)){
                mMode = Mode.CATEGORY_ALL;
                // Category mode always disables the tab menu, which makes initUI show the back
                // button.
                mEnableMenu = false;
            }else if (MODE_SEARCH.equals(mModeString)){
                mMode = Mode.SEARCH;
            }

            mCategory = data.getString(EXTRAS_CATEGORY);
            mSearchCriteria = data.getString(EXTRAS_SEARCH);
            mSearchColor = data.getBoolean(EXTRAS_SEARCH_COLOR,false);

            // Each call creates a new RequestUrlUtil holding the base items URL; requestListData
            // adds the mode-specific parameters before each request.
            mRequestURL = new RequestUrlUtil();
            mRequestURL.setUrl(AppConfig.getURLItemsForGET());
        }
    }

    @Override
    public void initUI() {

        // The footer spinner is shown unless the end has been reached.
        mFooterLoading.setVisibility((!mOnceRequest && !mEndOfFile) ? View.VISIBLE : View.GONE);
        mFooterBottom.setVisibility(mEnableMenu ? View.VISIBLE : View.GONE);

        // remove header when specified
        if(!mEnableTitle) {
            // The title is collapsed by setting its height to 0 rather than by changing its
            // visibility.
            ViewGroup.LayoutParams params = mGroupTitle.getLayoutParams();
            params.height = 0;
            mGroupTitle.setLayoutParams(params);
        }else{
            //	Modeによって画面表示変更
            if(Mode.SEARCH.equals(mMode))
            {
                mRootView.findViewById(R.id.header_divider).setVisibility(View.GONE);
                mItemName.setText(R.string.title_item_result);
            }
        }

        // replace back button with tab menu when enabled
        if(mEnableMenu){
            // The back button is left INVISIBLE rather than GONE when the tab menu is on, so it
            // keeps its space in the header.
            mRootView.findViewById(R.id.header_button_back).setVisibility(View.INVISIBLE);
        } else {
            mRootView.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        }

        if(mEnableRefresh)
        {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // While a request is in flight, a pull only ends the refresh animation at
                    // once; otherwise it hides every empty group and sets mPullToRefresh so that
                    // the request starts at 0 and the response replaces the rows.
                    if (mLoading == false) {
                        mGroupFollowBrandEmpty.setVisibility(View.GONE);
                        mGroupFollowShopEmpty.setVisibility(View.GONE);
                        mGroupFollowItemEmpty.setVisibility(View.GONE);
                        mGroupCategoryEmpty.setVisibility(View.GONE);
                        mGroupItemSearchEmpty.setVisibility(View.GONE);
                        mGroupEmpty.setVisibility(View.GONE);
                        mPullToRefresh = true;
                        requestListData();
                        sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);
                    } else {
                        mList.onRefreshComplete();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

                }
            });
        }else{
            mList.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mRootView.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });



    }

    /**
     * Logs a list view with the given trigger: FOLLOWBRAND and LIKE have their own media context
     * and resource filter, and every other mode uses the plain product-list context with an empty
     * filter.
     */
    public void sendTabViewUserAction(String triggerOperation) {
        String mediaContext = SLConst.UAConst.MediaContext.PRODUCT_LIST;
        String resourceFilter = "";
        if(mMode == Mode.FOLLOWBRAND){
            mediaContext = SLConst.UAConst.MediaContext.PRODUCT_LIST_FOLLOW_BRAND;
            resourceFilter = SLConst.UAConst.ResouceFilter.FOLLOW_BRAND;
        }else if(mMode == Mode.LIKE){
            mediaContext = SLConst.UAConst.MediaContext.PRODUCT_LIST_LIKE;
            resourceFilter = SLConst.UAConst.ResouceFilter.LIKE;
        }
        EverforthSendLog.getInstance(getActivity()).sendView(getActivity(), SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW, mediaContext, triggerOperation, SLConst.UAConst.Resouce.PRODUCTCLASS, resourceFilter));
    }

    // private
    private void setupListeners() {

        // A new listener is built each time the view is created; both callbacks run against this
        // fragment's current fields and views.
        mItemGridListener = new FailOverOnLoadListener<ItemListModel>(getActivity(), mClient) {
            @Override
            public void onFailAccess(String url, String errorMessage, int statusCode, boolean retry) {
                super.onFailAccess(url, errorMessage, statusCode, retry);

                // On failure the loading flag is cleared, the body is shown, the generic empty
                // group appears only if no rows exist, and a pending pull-to-refresh is closed.
                mLoading = false;
                mAdapter.notifyDataSetChanged();
                if (mList != null) {
                    mGroupLoading.setVisibility(View.GONE);
                    mGroupBody.setVisibility(View.VISIBLE);
                    mFooterLoading.setVisibility((!mEndOfFile && !mOnceRequest) ? View.VISIBLE : View.GONE);

                    if (adapterIsEmpty() == true) {
                        mGroupEmpty.setVisibility(View.VISIBLE);
                        mFooterLoading.setVisibility(View.GONE);
                    } else {
                        mGroupEmpty.setVisibility(View.GONE);
                    }
                    // プルダウンリフレッシュ終了
                    if(mPullToRefresh) {
                        mPullToRefresh = false;
                        mList.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onLoad(String url, ItemListModel result) {
                Log.d(TAG, "onLoad()");
                // Successful pages go through the same setAdapterData path as every other load.
                setAdapterData(result);

            }
        };

    }

    /**
     * A null adapter counts as empty.
     */
    private boolean adapterIsEmpty() {
        return (mAdapter == null || mAdapter.getCount() == 0);
    }

    /**
     * Next page offset: with mPositionOfStartOfHavingData 0 and 40 items already held, the next
     * start is 40.
     */
    private int getCurrentStart() {
        return mPositionOfStartOfHavingData + mItems.size();
    }

    private void requestListData() {
        // mLoading is set before anything else so that scroll and resume checks see the request as
        // in flight.
        mLoading = true;
        final int currentStart = getCurrentStart();

        ArrayList<String> with = new ArrayList<String>();
        with.add("powertypeinstance");
        with.add("content");
        with.add("product");

        // CATEGORY_FOLLOW sets no URL or mode parameters here and only receives the with, start
        // and limit parameters added after the switch.
        switch(mMode) {
            case ALL:
                mRequestURL.setUrl(AppConfig.getURLItemsForGET());
                mRequestURL.putParam("_execution_mode","production");
                break;
            case FOLLOWBRAND:
                mRequestURL.setUrl(AppConfig.getURLItemsForGET());
                mRequestURL.putParam("_execution_mode","production");
                mRequestURL.putParam("followbrand", "true");
                break;
            case FOLLOWSHOP:
                mRequestURL.setUrl(AppConfig.getURLItemsForGET());
                mRequestURL.putParam("_execution_mode","production");
                mRequestURL.putParam("followshop", "true");
                break;
            case LIKE:
                mRequestURL.setUrl(AppConfig.getURLItemsForGET());
                mRequestURL.putParam("_execution_mode","production");
                mRequestURL.putParam("like", "true");
                mRequestURL.putParam("orderby", "like");
                with.add("like");
                break;
            case CATEGORY_FOLLOW:
                break;
            case CATEGORY_ALL:
                mRequestURL.setUrl(AppConfig.getURLItemsForGET());
                mRequestURL.putParam("_execution_mode","production");
                mRequestURL.putParam(mCategory);
                break;
            case SEARCH:
                mRequestURL.setUrl(AppConfig.getURLItemsForGET());
                mRequestURL.putParam("_execution_mode","production");
                mRequestURL.putParam(mSearchCriteria);
                break;
        }

        // For LIKE the with parameter becomes "powertypeinstance,content,product,like"; every
        // other mode sends the first three.
        mRequestURL.putParam("with", TextUtils.join(",", with));
        // A pull-to-refresh always asks for start 0, while paging asks for the current offset.
        mRequestURL.putParam("start", mPullToRefresh ? 0 : currentStart);
        mRequestURL.putParam("limit", mLimitRequest);

        // request
        mClient.requestGet(mRequestURL.getGetUrl(), ItemListModel.class, mItemGridListener);

        // request 1 more page ahead
        mRequestURL.putParam("start", (mPullToRefresh ? 0 : currentStart) + mLimitRequest);
        // The page after the one just requested is fetched ahead: from start 40 with limit 40, the
        // prefetch asks for start 80 and no listener is passed, so setAdapterData never runs for
        // it.
        mRequestURL.putParam("limit", mLimitRequest);

        // The URL is captured as a final string now, because mRequestURL is changed again by later
        // calls before the delayed task runs.
        final String nextPageUrl = mRequestURL.getGetUrl();

        // On the first page (start 0) the prefetch waits 2000 ms after the main request; on later
        // pages it is posted with no delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClient.requestGet(nextPageUrl, ItemListModel.class, null);
            }
        }, currentStart == 0 ? 2000 : 0);
    }

    /**
     * Appends one page of results as two-column rows, then decides whether more pages exist and
     * which of the body, empty and footer views to show.
     */
    private void setAdapterData(BaseCacheModel cache) {
        final ItemListModel result = (ItemListModel)cache;
        final ArrayList<ItemData> items = result.getData();

        // A pull-to-refresh response replaces the list, so the old rows, the flat list and the end
        // flag are cleared first.
        if (mPullToRefresh) {
            mEndOfFile = false;
            mAdapter.clear();
            mItems.clear();
        }

        // 添付する前にSetting
        if (adapterIsEmpty()) {
            // When the list starts from no rows, it is scrolled back to the top so the first page
            // is shown from its first row.
            if(mList != null)mList.getRefreshableView().setSelection(0);
        }

        boolean added = false;
        if (items != null) {
            {
                // A half-filled last row from the previous page is taken out and refilled: after a
                // page of 41 items the last row holds one item, so the next page's first item
                // fills column 1 and the row is added back in place.
                CellDatas<ItemData> lastCellDatas = null;
                if(mAdapter.getCount() > 0)
                {
                    lastCellDatas = mAdapter.getItem(mAdapter.getCount()-1);
                    if(null != lastCellDatas)
                    {
                        if(lastCellDatas.checkCellData())
                        {
                            mAdapter.remove(lastCellDatas);
                        }else{
                            lastCellDatas = null;
                        }
                    }
                }

                CellDatas<ItemData> cellDatas = lastCellDatas;
                for (ItemData itemData : items) {
                    mItems.add(itemData);

                    //  一行ごとに新しいCellDatas作成
                    if(null == cellDatas || !cellDatas.checkCellData())
                    {
                        cellDatas = new CellDatas<ItemData>(ITEM_GRID_CELL_HORIZONTAL_COUNT);
                    }
                    cellDatas.setCellData(itemData);

                    if (!cellDatas.checkCellData()) {
                        mAdapter.add(cellDatas);
                        cellDatas = null;
                    }

                    added = true;
                }
                // A row left half-filled at the end of the page is added as is and may be
                // completed by the next page.
                if(null != cellDatas)
                {
                    mAdapter.add(cellDatas);
                }
            }
        }
        mLoading = false;
        // adapter list を更新するタイミング
        if (!added || mOnceRequest) {
            mEndOfFile = true;
        }else {
            // 残りが1page以内であれば次はないとする
            if (mLimitRequest > items.size()) {
                mEndOfFile = true;
            }
        }

        mAdapter.notifyDataSetChanged();

        if (mList != null) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);

            if(adapterIsEmpty()) {
                // The empty message depends on the mode; the brand and shop modes show the follow
                // prompt when the user follows none (followed_brand or followed_shop false in
                // settings), and the plain empty text otherwise.
                switch(mMode) {
                    case FOLLOWBRAND:
                        if(!mSetting.getBoolean("followed_brand")){
                            mGroupFollowBrandEmpty.setVisibility(View.VISIBLE);
                        }else{
                            mGroupEmpty.setVisibility(View.VISIBLE);
                            mEmptyText.setText(R.string.warning_empty_followed_brand);
                        }
                        break;
                    case FOLLOWSHOP:
                        if(!mSetting.getBoolean("followed_shop")){
                            mGroupFollowShopEmpty.setVisibility(View.VISIBLE);
                        }else{
                            mGroupEmpty.setVisibility(View.VISIBLE);
                            mEmptyText.setText(R.string.warning_empty_followed_shop);
                        }
                        break;
                    case LIKE:
                        mGroupFollowItemEmpty.setVisibility(View.VISIBLE);
                        break;
                    case CATEGORY_ALL:
                        mGroupCategoryEmpty.setVisibility(View.VISIBLE);
                        break;
                    case SEARCH:
                        mGroupItemSearchEmpty.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mGroupEmpty.setVisibility(View.VISIBLE);
                        mEmptyText.setText(R.string.warning_empty);
                        break;
                }
            }else{
                mGroupEmpty.setVisibility(View.GONE);
                mGroupFollowShopEmpty.setVisibility(View.GONE);
                mGroupFollowBrandEmpty.setVisibility(View.GONE);
                mGroupFollowItemEmpty.setVisibility(View.GONE);
                mGroupCategoryEmpty.setVisibility(View.GONE);
                mGroupItemSearchEmpty.setVisibility(View.GONE);
            }
            // The footer spinner is recomputed after mEndOfFile has been updated above.
            mFooterLoading.setVisibility((!mEndOfFile && !mOnceRequest) ? View.VISIBLE : View.GONE);

            if(mPullToRefresh) {
                mPullToRefresh = false;
                mList.onRefreshComplete();
            }
        } else {
            // Without a view only the pull flag is cleared; the new rows stay in the adapter and
            // mItems and are shown by onResume once the view exists again.
            mPullToRefresh = false;
        }
    }

    /**
     * Each adapter entry is one list row holding up to ITEM_GRID_CELL_HORIZONTAL_COUNT items.
     */
    public class ItemArrayAdapter extends ArrayAdapter<CellDatas<ItemData>> {

        private final static String TAG = "ItemArrayAdapter";

        public class ViewHolder {
            public int position;
            public ViewGroup cell[] = new ViewGroup[ITEM_GRID_CELL_HORIZONTAL_COUNT];
            public ImageView imageView[] = new ImageView[ITEM_GRID_CELL_HORIZONTAL_COUNT];
            public ViewGroup imageLayer[] = new ViewGroup[ITEM_GRID_CELL_HORIZONTAL_COUNT];
            /**
             * Each row view owns one click listener; getView updates its position on every bind,
             * so a recycled row reports the row it is showing now.
             */
            public AdapterOnClickListener listener = new AdapterOnClickListener();
        }

        private LayoutInflater mInflater;
        private int mResource = 0;
        private HttpImageCacheManager mHICM;

        public ItemArrayAdapter(Context context, int resource, int textViewResourceId, HttpImageCacheManager hicm) {
            super(context, resource, textViewResourceId);
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            mHICM = hicm;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final View view;
            if (convertView == null) {
                view = mInflater.inflate(mResource, null);
                SetTypeFaceUtil.setSANS_SERIF(view);

                holder = new ViewHolder();
                holder.listener.parent = parent;

                // The cell size comes from the system display width and is computed only when a
                // row view is first inflated, not on rebinds.
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                float scale = dm.widthPixels - ((CELL_PADDING_AND_MARGIN * 2 + LIST_ROW_PADDING) * Util.getDisplayScale(getContext()));
                double width = scale / ITEM_GRID_CELL_HORIZONTAL_COUNT;
                double height = width / PHOTO_WIDTH_DIV_HEIGHT_RATIO;
                int photoWidth = (int)width;
                int photoHeight = (int)height;
                Timber.d("photoSize: %d x %d", photoWidth, photoHeight);

                for (int i = 0; i < ITEM_GRID_CELL_HORIZONTAL_COUNT; i++) {
                    holder.imageView[i] = (ImageView)view.findViewById(mCellImageResId[i]);
                    holder.imageView[i].setOnClickListener(holder.listener);
                    holder.imageLayer[i] = (ViewGroup)view.findViewById(mCellImageLayerResId[i]);
                    holder.imageLayer[i].setVisibility(View.VISIBLE);
                    // Only the photo height is set; its width is left to the row layout.
                    holder.imageView[i].getLayoutParams().height = photoHeight;
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            CellDatas<ItemData> cellDatas = getItem(position);
            if(null != cellDatas)
            {
                for(int i=0; i<ITEM_GRID_CELL_HORIZONTAL_COUNT; ++i)
                {
                    ItemData item = cellDatas.getCellData(i);
                    if(null != item)
                    {
                        Log.d(TAG, "set image");
                        try {
                            holder.imageView[i].setVisibility(View.VISIBLE);
                            holder.imageLayer[i].setVisibility(View.VISIBLE);
                            holder.imageView[i].setEnabled(true);

                            // 画像の設定
                            if(mNonImageBmp != null) holder.imageView[i].setImageBitmap(mNonImageBmp);    // Noimgのセット

                            String imgUrl = null;
                            if (!mSearchColor) {
                                // The item's first image is used only when its URL is non-null and
                                // non-empty; otherwise imgUrl stays null and the placeholder
                                // remains.
                                if (item.getImages() != null && item.getImages().size() > 0 && item.getImages().get(0).getUrl() != null && !"".equals(item.getImages().get(0).getUrl())) {
                                    imgUrl = S3ImageUrl.changeToThumbImage(item.getImages().get(0).getUrl());
                                }
                            } else {
                                if (item.getProducts() != null) {
                                    // The labelled loop stops at the first non-empty image URL
                                    // found, searching products, then their powertypes, then their
                                    // images, in list order.
                                    outerloop:
                                    for (ProductData products : item.getProducts()) {
                                        for (PowertypeData powertype : products.getPowertypes()) {
                                            for (ImageData image : powertype.getImages()) {
                                                if (image.getUrl() != null && !"".equals(image.getUrl())) {
                                                    imgUrl = S3ImageUrl.changeToThumbImage(image.getUrl());
                                                    break outerloop;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if(imgUrl != null) {
                                // The thumbnail is loaded into the cell through the image cache
                                // manager with the fade-in animation resource.
                                mHICM.request(imgUrl, holder.imageView[i], R.anim.image_faidin);
                            }

                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }

                    }else{
                        // An empty column is made INVISIBLE and disabled rather than GONE, so a
                        // single item in the last row keeps its half-width cell.
                        holder.imageView[i].setVisibility(View.INVISIBLE);
                        holder.imageLayer[i].setVisibility(View.INVISIBLE);
                        holder.imageView[i].setEnabled(false);

                        // 画像の設定
                        if(mNonImageBmp != null) holder.imageView[i].setImageBitmap(mNonImageBmp);
                    }
                }
                // The row's click listener receives the adapter position that onItemClick later
                // uses with getItem.
                holder.listener.position = position;
            }

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled as a whole, so taps reach onItemClick only through the photo
            // views, whose listener calls performItemClick.
            return false;
        }

        public class AdapterOnClickListener implements View.OnClickListener {

            public ViewGroup parent;
            public int position;

            @Override
            public void onClick(View v) {
                // parent is the ListView that was passed to getView when the row was inflated.
                ListView list = (ListView) parent;
                list.performItemClick(v, this.position, v.getId());
            }

        }

    }

    /**
     * A fixed-size row of values filled from the left; mNum counts the slots filled so far and
     * always sits between 0 and mNumColumns.
     */
    public class CellDatas<T>
    {
        private int mNumColumns;    // CellDatasが表すセルの列数
        private Object cellDatas[]; // 実際のデータ
        private int mNum = 0;       // 現在格納しているデータの数

        public CellDatas(int numColumns) {
            mNumColumns = numColumns;
            cellDatas = new Object[mNumColumns];
            mNum = 0;
        }

        /**
         * Tells whether the row still has room: with two columns it returns true while 0 or 1
         * values are stored and false at 2.
         */
        public boolean checkCellData() {
            return (mNum < mNumColumns);
        }

        public boolean checkCellData(int column) {
            if (column < mNumColumns) {
                return true;
            } else {
                return (cellDatas[column] == null);
            }
        }

        /**
         * Stores the value in the next free slot and returns false without storing anything when
         * the row is full.
         */
        public boolean setCellData(T data) {
            if(checkCellData())
            {
                cellDatas[mNum++] = data;
                return true;
            }
            return false;
        }

        public boolean setCellData(T data, int column, boolean isForce) {
            boolean isNeedOverride = false;
            if(isForce && checkCellData())
            {
                isNeedOverride = true;
            }else if(checkCellData(column))
            {
                isNeedOverride = true;
            }

            if(isNeedOverride) {
                cellDatas[column] = data;
                if(mNum < column) mNum = column + 1;
                return true;
            }
            return false;
        }

        /**
         * The column must be below the column count; an unfilled slot returns null.
         */
        public T getCellData(int column)
        {
            return (T)cellDatas[column];
        }

        /**
         * Returns the row's own backing array, not a copy, so writes through it change the row.
         */
        public T[] getCellDatas()
        {
            return (T[])cellDatas;
        }

    }

}
