/*
 * Shows a horizontally swipeable pager of product detail pages. Each page has a vertical image
 * list, page dots, price texts, a like toggle and a sliding detail overlay. Items come in through
 * reloadWithData, either from a stack entry or from a static bridge list, and pulling up past the
 * last page fetches the next slice of list data into the same adapter. SwipePhotoPagingAdapter
 * builds each page and registers an ItemViewHolder in mViewHolders keyed by pager position; page
 * selection, the detail request callback and the swipe logger all look holders up there.
 * setImages, the detail callback and destroyItem all lock on the page's item object, so image
 * building, data updates and holder clearing do not interleave.
 */
package com.seldezo.androidstudiotemplate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.ImageData;
import com.seldezo.androidstudiotemplate.model.ItemDetailModel;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.model.PowertypeData;
import com.seldezo.androidstudiotemplate.model.ProductData;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.util.ActivityBridgeData;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst.UAConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.seldezo.androidstudiotemplate.util.SetTypeFaceUtil;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.model.BaseCacheModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.S3ImageUrl;
import com.apparelweb.libv2.view.InBoxImageView;
import com.apparelweb.libv2.view.PagingListView;
import com.apparelweb.libv2.view.drampicker.Util;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fragment hosting the product detail pager; onCreate fills the adapter from arguments,
 * onCreateView builds the header and pager and wires the listeners, and onDestroyView drops the
 * views and page holders again.
 */
public class ItemPagingDetailFragment extends EFBaseFragment
{
    /**
     * Chosen in reloadWithData by matching the extra_mode string against the EXTRAS_MODE_*
     * constants. Only SCAN changes behaviour here, by disabling pull-to-refresh in initUI. An
     * unmatched or absent string leaves the mode null.
     */
    public enum Mode {FOLLOW, ALL, LIKE, SEARCH, SCAN}

    private static final String TAG = "ItemPagingDetailFragment";

    /**
     * Argument keys read by reloadWithData. The GET URL is used only when no item id is passed.
     * The limit defaults to 20 and end-of-file defaults to true, so pull-up paging stays off
     * unless the caller says more data exists.
     */
    public static final String EXTRAS_GET_URL = "extras_get_url";
    public static final String EXTRAS_LIMIT_REQUEST = "extras_limit_request";
    public static final String EXTRAS_POSITION_OF_START_OF_HAVING_DATA
        = "extras_position_of_start_of_having_data";
    public static final String EXTRAS_CURRENT_POSITION = "extras_current_position";
    public static final String EXTRAS_END_OF_FILE = "extras_end_of_file";
    public static final String EXTRAS_USE_BRIDGE_DATA_FOR_ITEM
            = "extras_use_bridge_data_for_item";
    public static final String EXTRAS_MODE_FOLLOW = "extras_mode_follow";
    public static final String EXTRAS_MODE_ALL = "extras_mode_all";
    public static final String EXTRAS_MODE_LIKE = "extras_mode_like";
    public static final String EXTRAS_MODE_SEARCH = "extras_mode_search";
    public static final String EXTRAS_MODE_SCAN = "extras_mode_scan";
    public static final String EXTRAS_ID = "extras_id";

    /**
     * Argument key for mSearchColor, read with a default of false.
     */
    public static final String EXTRAS_SEARCH_COLOR = "search_color";

    /** 表示用バナーがない場合に、この画像を表示する。 **/
    public static final String SHOW_NOIMAGE = "showNoImage";

    /**
     * The loader callbacks and onResume hide the loading group and show the body; the empty group
     * is shown only when the adapter has no items after a load.
     */
    private ViewGroup mGroupLoading;
    private ViewGroup mGroupBody;
    private ViewGroup mGroupEmpty;

    private Mode mMode;
    private String mModeString;
    private String mItemId;

    private RequestUrlUtil mRequestURL;

    private FailOverOnLoadListener<ItemListModel> mItemPagerListener;

    /**
     * Item of the selected page, updated in onPageSelected. The detail callback compares against
     * it by identity to decide whether to touch visible views, and the stock and store buttons
     * read it at click time.
     */
    private ItemListModel.ItemData mCurrentItemData;
    /**
     * List handed over in reloadWithData; the adapter works on a copy of it.
     */
    private ArrayList<ItemListModel.ItemData> mItems;

    /**
     * Page size sent as the limit parameter on pull-up requests.
     */
    private int mLimitRquest;
    private int mPositionOfStartOfHavingData; // Fragmentに渡された配列の先頭が何番目なのか
    /**
     * When true, a pull-up requests nothing and only ends the refresh animation.
     */
    private boolean mEndOfFile;

    private PullToRefreshViewPager mViewPager;
    private SwipePhotoPagingAdapter<ItemListModel.ItemData> mAdapter;
    private ImageView mHeaderImageLogo;

    /**
     * When true, setImages rebuilds an item's images only while its image adapter is empty,
     * instead of while it holds at most one entry.
     */
    private boolean mSearchColor;
    /**
     * Pager position to open on. It is set from arguments and kept in step with the selected page,
     * and the adapter uses it to restore the overlay and image page when the current page is
     * rebuilt.
     */
    private int mPosition;
    /**
     * Holds the previously selected position until onPageSelected overwrites it with the new one.
     */
    public int mOffSetPosition;

    public TextView mTitle;

    private TCommonSettingModel mTabSetting;

    /**
     * Defaults to true, which keeps the sale-price block in instantiateItem from running.
     */
    boolean isSellPriceOnly = true;
    /**
     * Heights in dp that radioButtonHeight subtracts from the window content height to find the
     * space the page dots may span.
     */
    private final static int ITEM_TITLE_BAR_HEIGHT_DP = 62;
    private final static int NAVIGATION_BAR_HEIGHT_DP = 46;
    private final static int DOT_GRAPHIC_HEIGHT_DP = 16;
    private final static int BOTTOM_BUTTON_PADDING_DP = 70;
    /**
     * Fractions of that space left as margin above and below the dots. radioButtonGroupMargin
     * picks one by dot count, and fewer dots get larger margins.
     */
    private final static float PAGE_CONTROL_MARGIN_XXL_RATIO = 0.42780748f;
    private final static float PAGE_CONTROL_MARGIN_XL_RATIO = 0.40106952f;
    private final static float PAGE_CONTROL_MARGIN_L_RATIO = 0.32085562f;
    private final static float PAGE_CONTROL_MARGIN_M_RATIO = 0.21390374f;
    private final static float PAGE_CONTROL_MARGIN_S_RATIO = 0.026737968f;
    private final static float IOS_PAGE_CONTROL_MAX_HEIGHT = 374f;

    /** ブランド名を表示する場合はtrueにする*/
    private boolean isDisplayedBrandname = false;
    /**
     * Index of the vertical image page shown within the current item. It is updated on each
     * finished vertical scroll and reapplied when the current page is rebuilt.
     */
    private int mPagePosison;
    /**
     * Whether the detail overlay was last opened. A rebuilt current page reopens it, so the state
     * survives page recycling.
     */
    private boolean mSlideOpen;
    /**
     * Page holders keyed by pager position. Entries are added in instantiateItem and removed and
     * cleared in destroyItem; the whole map is emptied and dropped in onDestroyView.
     */
    private ConcurrentHashMap<Integer, ItemViewHolder> mViewHolders;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Header background, title texts and colours in onCreateView come from this setting;
        // onCreateView reloads it if it is still null.
        mTabSetting = AppConfig.getConfig().itemSettings;

        // all初期化
        mPositionOfStartOfHavingData = 0;

        Bundle extras = getArguments();
        // The adapter must exist before reloadWithData, because that call fills it with the
        // handed-over items.
        mAdapter = new SwipePhotoPagingAdapter<>(getActivity(), R.layout.pager_item_paging, mHICM);

        // Without arguments the adapter stays empty and no request URL is set, so pull-up paging
        // does nothing.
        if (extras != null) {
            Log.d(TAG, "has list");
            reloadWithData(extras);
        } else {
            Log.d(TAG, "no list");

            // 初期化のリフレッシュ
            mPositionOfStartOfHavingData = 0;
            mCurrentItemData = null;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Covers the case where onCreateView runs with the setting still unset.
        if(mTabSetting == null) {
            mTabSetting = AppConfig.getConfig().itemSettings;
        }

        View root = inflater.inflate(R.layout.fragment_item_detail, container, false);

        // ローディングの画面
        mGroupLoading = (ViewGroup) root.findViewById(R.id.group_loading);
        // Loading starts visible; onResume and the list callbacks switch to the body.
        mGroupLoading.setVisibility(View.VISIBLE);

        mGroupBody = (ViewGroup) root.findViewById(R.id.group_body);
        mGroupBody.setVisibility(View.GONE);

        mGroupEmpty = (ViewGroup) root.findViewById(R.id.body_empty);
        mGroupEmpty.setVisibility(View.GONE);
        // ヘッダーバインド
        AppConfig.getConfig();
        (root.findViewById(R.id.header_button_menu)).setVisibility(View.GONE);

        // The menu button is hidden, but if it is shown again its listener still opens the
        // activity's side menu.
        root.findViewById(R.id.header_button_menu)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EFBaseActivity activity = (EFBaseActivity) getActivity();
                        activity.sideMenuOpen(v);
                    }
                });

        root.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        root.findViewById(R.id.header_button_back)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        goBack();
                    }
                });
        root.findViewById(R.id.header_button_search).setVisibility(View.VISIBLE);
        // Search pushes ItemSearchFragment with empty arguments as a sub fragment through the
        // activity's stack holder.
        root.findViewById(R.id.header_button_search)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Bundle bundle = new Bundle();
                        StackEntry moveStackEntry = new StackEntry("ItemSearchFragment", bundle);
                        ((StackEntry.StackEntryHolder) mActivity).addSubFragment(moveStackEntry);
                    }
                });

        // ヘッダーバインド
        final FrameLayout groupHeader = (FrameLayout) root.findViewById(R.id.group_title);
        ImageView imageHeader = (ImageView) root.findViewById(R.id.header_image_info);
        mTitle = (TextView) root.findViewById(R.id.header_text_title);

        // A background image takes precedence over the background colour, and likewise a title
        // image replaces the text title with its size and colour.
        if (mTabSetting.header.backgroundImage != null) {
            groupHeader.setBackground(getDrawableExtra(getResources(), mTabSetting.header.backgroundImage));
        } else {
            groupHeader.setBackgroundColor(mTabSetting.header.backgroundColor);
        }

        if (mTabSetting.header.titleImage != null) {
            imageHeader.setVisibility(View.VISIBLE);
            imageHeader
                    .setImageDrawable(getDrawableExtra(getResources(), mTabSetting.header.titleImage));
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mTabSetting.header.titleText);
            mTitle.setTextSize(mTabSetting.header.titleFontSize);
            mTitle.setTextColor(mTabSetting.header.titleFontColor);
        }

        // Created here rather than in onCreate because onDestroyView drops the map; pages
        // instantiated after this point register their holders in it.
        mViewHolders = new ConcurrentHashMap<>();
        mViewPager = (PullToRefreshViewPager) root.findViewById(R.id.fragment_item_detail_viewpager);
        // Pull-to-refresh on the pager: pulling down does nothing but end the animation, while
        // pulling up loads the next slice of the list.
        mViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView)
            {
                Log.d(TAG, "onPullDownToRefresh()");

                mViewPager.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView)
            {
                Log.d(TAG, "onPullUpToRefresh");

                // Requests the next slice with start set to the server index after the last loaded
                // item and limit set to the page size. mItemPagerListener appends the result to
                // the adapter and ends the refresh.
                if ((mRequestURL != null) && !mEndOfFile) {
                    mRequestURL.putParam("start", getCurrentStart());
                    mRequestURL.putParam("limit", mLimitRquest);

                    mClient.requestGet(mRequestURL.getGetUrl(), ItemListModel.class,
                            mItemPagerListener);
                } else {
                    mGroupLoading.setVisibility(View.GONE);
                    mGroupBody.setVisibility(View.VISIBLE);
                    mViewPager.onRefreshComplete();
                }
            }
        });
        // The adapter already holds the handed-over items from onCreate, so the pager can build
        // pages at once.
        mViewPager.getRefreshableView().setAdapter(mAdapter);

        mViewPager.getRefreshableView()
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
                {
                    @Override
                    public void onPageSelected(int position)
                    {
                        Log.v(TAG, "onPageSelected position=" + position);
                        // Keeps mCurrentItemData, mPosition and the stack entry in step with the
                        // selected page, so the stored arguments carry the current index.
                        mCurrentItemData = mAdapter.getItemAtPosition(position);
                        mPosition = position;

                        setStackEntryItemIndex(position);

                        if (mViewPager != null) {
                            ItemViewHolder selectedVH
                                    = mViewHolders.get(mOffSetPosition);
                            // From here on mOffSetPosition holds the newly selected page.
                            mOffSetPosition = position;
                            // A holder exists only while the page is instantiated. For a page the
                            // pager has not built yet nothing is rebound here, and instantiateItem
                            // does that work instead.
                            ItemViewHolder vh = mViewHolders.get(position);
                            if (vh != null) {
                                // setImages fills the image list only once the product data has
                                // arrived and the list is not yet built, so repeated selection
                                // does no extra work.
                                setImages(vh);

                                if (vh.adapter != null) {
                                    vh.adapter.notifyDataSetChanged();
                                }

                                if (vh.buttonLike != null) {
                                    // A null like state means it has not been loaded yet, and the
                                    // toggle is shown unchecked; enabling here lifts the disable
                                    // set by requestDetailInfo.
                                    vh.buttonLike.setChecked(mCurrentItemData.isLike() != null ? mCurrentItemData.isLike() : false);
                                    vh.buttonLike.setEnabled(true);
                                }

                                final RadioGroup radioGroup = vh.radioGroup;
                                // The vertical paging listener is set again on each selection
                                // because it captures this page's radio group. A finished scroll
                                // records the image index, moves the matching dot and logs the
                                // swipe.
                                vh.pagingListView.setOnPagingListener(new PagingListView.OnPagingListener()
                                {

                                    @Override
                                    public void onScrollStart(int nowPage)
                                    {
                                    }

                                    @Override
                                    public void onScrollFinish(int nowPage)
                                    {
                                        mPagePosison = nowPage;
                                        // Dot ids equal image indices, as assigned in setImages,
                                        // so checking nowPage selects the dot for that image.
                                        radioGroup.check(nowPage);

                                        sendLogLongitudinalSwipeLog(nowPage);
                                    }

                                    @Override
                                    public void onNextListLoad(int loadNum)
                                    {
                                    }
                                });


                                // Off by default. When on, the header shows the item's first
                                // non-empty brand name, or the generic item title.
                                if (isDisplayedBrandname) {
                                    mTitle.setTextSize(mTabSetting.header.titleFontSize);
                                    mTitle.setTextColor(mTabSetting.header.titleFontColor);
                                    mTitle.setTypeface(Typeface.DEFAULT_BOLD);
                                    if (mCurrentItemData.getBrands() != null
                                            && mCurrentItemData.getBrands().size() > 0
                                            && mCurrentItemData.getBrands().get(0).getName() != null
                                            && mCurrentItemData.getBrands().get(0).getName().length() > 0) {
                                        mTitle.setText(mCurrentItemData.getBrands().get(0).getName());
                                    } else {
                                        mTitle.setText(getString(R.string.title_item));
                                    }
                                }
                            }
                        }
                    }

                    // ViewPagerスワイプ時にページビューログを送信
                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                        super.onPageScrollStateChanged(state);

                        // Sends one page-view log per settled swipe. Its label joins publication
                        // date, product name and id with commas, and missing values become empty
                        // strings.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            String publidata = "";
                            String productname = "";
                            String productid = "";

                            try {
                                if (mCurrentItemData.getPublic_at() != null) {
                                    publidata = mCurrentItemData.getPublic_at();
                                }
                                if (mCurrentItemData.getProduct_name() != null) {
                                    productname = mCurrentItemData.getProduct_name();
                                }
                                if (mCurrentItemData.getId() != null) {
                                    productid = mCurrentItemData.getId();
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                            EverforthSendLog.getInstance(getActivity()).sendViewWithAction(getActivity(),
                                    SendLogModelBuilder.getPageViewLogModel(UAConst.Kind.PAGEVIEW,
                                            UAConst.MediaContext.PRODUCT_DETAIL,
                                            UAConst.TriggerOperation.SLIDE,
                                            UAConst.Resouce.PRODUCTCLASS,
                                            productid),
                                    publidata + "," + productname + "," + productid);
                        }
                    }
                });

        // mPosition must lie inside the loaded list here, since ArrayList.get rejects an index
        // past the end.
        mCurrentItemData = mAdapter.getItemAtPosition(mPosition);
        mViewPager.getRefreshableView().setCurrentItem(mPosition);

        // setupListeners creates mItemPagerListener, which the pull-up handler passes to its
        // request; initUI needs mViewPager assigned above.
        setupListeners();
        initUI();

        return root;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning false leaves all key handling, including back, to the activity.
        return false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (mViewPager != null) {
            // Detaching the adapter lets the pager destroy its pages before the holders are
            // cleared and the map dropped; onCreateView rebuilds both.
            mViewPager.getRefreshableView().setAdapter(null);
            mViewPager = null;
        }

        mGroupBody = null;
        mGroupEmpty = null;
        mGroupLoading = null;
        mCurrentItemData = null;

        if (mViewHolders != null) {
            mViewHolders.clear();
            mViewHolders = null;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Hides the activity's tab menu with animation while this screen is started.
        if (getActivity() != null) {
            EFBaseActivity activity = (EFBaseActivity) getActivity();
            activity.setVisibleTabMenuWithAnim(false);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Log.d(TAG, "onResume()");
        // Whatever the request state, the body becomes visible on resume and the loading group is
        // hidden.
        mGroupLoading.setVisibility(View.GONE);
        mGroupBody.setVisibility(View.VISIBLE);
    }

    /**
     * Views and state of one pager page. It is created in instantiateItem, looked up by position
     * from mViewHolders, and stored as the slide button's tag so the shared click listener can
     * reach it.
     */
    public class ItemViewHolder
    {
        public ItemListModel.ItemData itemData;
        public ImageButton button;
        public ToggleButton buttonLike;
        public SlidingDrawer slidingDrawer;
        public ItemOverlay itemOverlay;
        public ViewGroup groupSlidingHandle;
        public PagingListView pagingListView;
        public PagingAdapter adapter;
        public RadioGroup radioGroup;

        /**
         * File names of the image URLs, kept in the same order as the image adapter, so a vertical
         * page index maps to a file name for the swipe log.
         */
        public List<String> imagesUrlEnd;
        /**
         * Image URLs passed to the detail overlay. setImages fills it with color-variation images
         * first and then with every displayed image URL.
         */
        public ArrayList<String> colorVariations;

        public ItemViewHolder(ItemListModel.ItemData itemData,
                              ImageButton button,
                              SlidingDrawer slidingDrawer,
                              ItemOverlay overlay,
                              ViewGroup slidingHandle,
                              PagingListView pagingListView,
                              PagingAdapter adapter,
                              RadioGroup radioGroup,
                              ToggleButton likeButton)
        {
            this.itemData = itemData;
            this.button = button;
            this.slidingDrawer = slidingDrawer;
            this.itemOverlay = overlay;
            this.groupSlidingHandle = slidingHandle;
            this.pagingListView = pagingListView;
            this.adapter = adapter;
            this.radioGroup = radioGroup;
            this.buttonLike = likeButton;

            // Styling data for the overlay is requested as soon as the holder is built.
            overlay.requestStylingData(itemData);
        }

        /**
         * Detaches listeners and the image list adapter and drops references, so a destroyed page
         * keeps no views; later callbacks then find nulls and skip their view updates.
         */
        public void clear()
        {
            if (button != null) {
                button.setOnClickListener(null);
                button = null;
            }
            if (buttonLike != null) {
                buttonLike.setOnClickListener(null);
                buttonLike = null;
            }
            groupSlidingHandle = null;
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            if (pagingListView != null) {
                pagingListView.setAdapter(null);
                pagingListView.setOnPagingListener(null);
                pagingListView = null;
            }
            adapter = null;
            slidingDrawer = null;
            itemOverlay = null;
            itemData = null;
        }
    }

    /**
     * アイテム詳細をリクエストして商品情報といいね状態を更新
     * @param vh
     */
    private void requestDetailInfo(final ItemViewHolder vh) {
        // Fetches whatever the list response left out for this item, so the image list and like
        // toggle can be completed later.
        final ItemListModel.ItemData itemData = vh.itemData;

        if (itemData == null) {
            return;
        }

        // Locks on the item shared with setImages and destroyItem, so these status checks and the
        // callback's writes do not interleave with image building or holder clearing.
        synchronized (itemData) {
            // ステータスを取得
            boolean requestProducts = itemData.getProducts() == null;
            // Null products or a null like state mean that part was not in the list response and
            // must be fetched.
            boolean requestLike = itemData.isLike() == null;
            if (requestLike) {
                // The like toggle stays disabled until the like state arrives, so a tap cannot act
                // on an unknown state.
                vh.buttonLike.setEnabled(false);
            }

            final boolean bRequestProducts = requestProducts;
            final boolean bRequestLike = requestLike;
            if (bRequestProducts || bRequestLike) {
                RequestUrlUtil r = new RequestUrlUtil();
                String id = itemData.getId();
                r.setUrl(AppConfig.getURLItemDetailBaseForGET() + id);
                r.putParam("_execution_mode", "production");
                // Builds the with parameter. For example, both parts missing gives
                // product,powertypeinstance,like, and only the like state missing gives like.
                StringBuffer w = new StringBuffer("");
                if (bRequestProducts) {
                    w.append("product,powertypeinstance");
                }
                if (bRequestLike) {
                    if (!"".equals(w.toString())) {
                        w.append(",");
                    }
                    w.append("like");
                }
                r.putParam("with", w.toString());


                JsonCacheManager jcm = mClient;

                // The callback writes only the parts that were requested. It touches the views
                // only if the item is still the selected one; otherwise onPageSelected applies the
                // stored data later.
                FailOverOnLoadListener<ItemDetailModel> listener
                        = new FailOverOnLoadListener<ItemDetailModel>(getActivity(), mClient)
                {
                    @Override
                    public void onLoad(String url, ItemDetailModel response)
                    {
                        Log.d(TAG, "onLoad()");

                        ItemListModel.ItemData data = response.getData();

                        synchronized (itemData) {
                            if (bRequestProducts) {
                                itemData.setProducts(data.getProducts());
                                if (itemData == mCurrentItemData) {
                                    setImages(vh);
                                    if (vh.adapter != null) {
                                        vh.adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            if (bRequestLike) {
                                itemData.setLike(data.isLike());
                                if (itemData == mCurrentItemData && vh.buttonLike != null) {
                                    vh.buttonLike.setEnabled(true);
                                    vh.buttonLike.setChecked(data.isLike() != null ? data.isLike() : false);
                                }
                            }
                        }
                    }

                };
                jcm.requestCachelessGet(r.getGetUrl(), ItemDetailModel.class, listener);

            }
        }
    }

    private void setupListeners()
    {
        // Shared loader for paging requests. Both outcomes switch from loading to body, show the
        // empty group when the adapter has no items, and end the pull-up animation, but only while
        // mViewPager is non-null, that is before onDestroyView.
        mItemPagerListener = new FailOverOnLoadListener<ItemListModel>(getActivity(), mClient)
        {
            @Override
            public void onFailAccess(String url, String message, int statusCode, boolean isTimeout)
            {
                super.onFailAccess(url, message, statusCode, isTimeout);
                if (mViewPager != null) {
                    mGroupLoading.setVisibility(View.GONE);
                    mGroupBody.setVisibility(View.VISIBLE);

                    if (adapterIsEmpty()) {
                        mGroupEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mGroupEmpty.setVisibility(View.GONE);
                    }

                    mViewPager.onRefreshComplete();
                }

            }

            @Override
            public void onLoad(String url, ItemListModel response)
            {
                Log.d(TAG, "onLoad()");

                ArrayList<ItemListModel.ItemData> list = response.getData();

                // New items are appended after the existing ones, which is why getCurrentStart
                // adds the adapter count to the starting index. An empty response appends nothing.
                for (ItemListModel.ItemData item : list) {
                    mAdapter.add(item);
                }

                mAdapter.notifyDataSetChanged();
                if (mViewPager != null) {
                    mGroupLoading.setVisibility(View.GONE);
                    mGroupBody.setVisibility(View.VISIBLE);

                    if (adapterIsEmpty()) {
                        mGroupEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mGroupEmpty.setVisibility(View.GONE);
                    }

                    mViewPager.onRefreshComplete();
                }
            }
        };
    }

    /**
     * Opens or closes the sliding detail overlay of one page; reached from the slide button and
     * from image and overlay taps.
     */
    private void switchDetailOverlay(ItemViewHolder vh)
    {
        if (vh == null) {
            return;
        }

        // Taps while the drawer is animating are ignored, so one toggle completes before another
        // starts.
        if (vh.slidingDrawer.isMoving()) {
            return;
        }

        // Clicking the handle drives the drawer open or closed. The slide button is hidden while
        // the overlay is open, and mSlideOpen records the state for rebuilt pages.
        if (vh.slidingDrawer.isOpened()) {
            vh.itemOverlay.hide();

            vh.groupSlidingHandle.performClick();
            vh.button.setVisibility(View.VISIBLE);
            mSlideOpen = false;
        } else
        {
            // The overlay shows the selected item, not necessarily the holder's own item, together
            // with the holder's color variations.
            vh.itemOverlay.show(mCurrentItemData, vh.colorVariations, getActivity());

            vh.groupSlidingHandle.performClick();
            vh.button.setVisibility(View.GONE);
            mSlideOpen = true;

            // ログ 通知 ---------------------------------------------------
            String productId = "";
            if (mCurrentItemData.getId() != null) {
                productId = mCurrentItemData.getId();
            }
            // Opening logs a focus action with the product id, which is empty when the id is null.
            EverforthSendLog.getInstance(getActivity()).sendActionWithLabel(getActivity(),
                    SendLogModelBuilder.getActionLogModel(UAConst.Kind.FOCUS,
                            UAConst.MediaContext.PRODUCT_DETAIL_FULL,
                            UAConst.Resouce.PRODUCTCLASS,
                            productId));
        }
    }


    private int getCurrentStart()
    {
        // The next page request starts after the last loaded item. For example, if the passed list
        // began at server index 40 and 20 items are loaded, the next start is 60.
        return mPositionOfStartOfHavingData + mAdapter.getCount();
    }

    /**
     * A missing adapter counts as empty, so the empty view is shown in that case too.
     */
    private boolean adapterIsEmpty()
    {
        return (mAdapter == null) || (mAdapter.getCount() == 0);
    }


    /**
     * Builds the vertical image list for one page from the item's product data and fills its
     * page-dot radio group. It needs products loaded and is called from instantiateItem, page
     * selection and the detail callback.
     */
    private void setImages(ItemViewHolder vh)
    {
        ItemListModel.ItemData itemData = vh.itemData;
        PagingAdapter adapter = vh.adapter;
        RadioGroup radioGroup = vh.radioGroup;

        if (itemData == null) {
            return;
        }

        synchronized (itemData) {
            // Returns early while products are not loaded or once the image list is built. With
            // mSearchColor off, a list of one image is still rebuilt; with it on, any image stops
            // the rebuild. For example, two images with mSearchColor false return here.
            if ((itemData.getProducts() == null) || (adapter == null) || (adapter.getCount() > (mSearchColor ? 0 : 1))) {
                return;
            }

            Log.d(TAG, "setImages: " + itemData.getId());

            ArrayList<String> imageUrls = new ArrayList<>();
            vh.imagesUrlEnd = new ArrayList<>();
            ArrayList<String> powerTypes = new ArrayList<>();
            vh.colorVariations = new ArrayList<>();

            List<ProductData> prodList = itemData.getProducts();
            // From each product, the first image of every powertype name not seen before is taken,
            // so a name shared by several products contributes one image.
            for (ProductData prod : prodList) {
                for (PowertypeData pt : prod.getPowertypes()) {
                    if (!powerTypes.contains(pt.getName()) && (pt.getImages().size() > 0)) {
                        powerTypes.add(pt.getName());

                        ImageData firstImage = pt.getImages().get(0);

                        // The file name is the segment after the last slash, so a/b/img.jpg gives
                        // img.jpg, and a URL without a slash gives null. Each image URL adds one
                        // entry here so the two lists keep the same indexes.
                        String[] sps = firstImage.getUrl().split("/");
                        String fileName = null;
                        if (sps != null && sps.length > 1) {
                            fileName = sps[sps.length - 1];
                        }
                        imageUrls.add(firstImage.getUrl());
                        vh.imagesUrlEnd.add(fileName);

                        //カラーバーションを作成
                        if (pt.getName().startsWith("color-variation")) {
                            String imageUrl = firstImage.getUrl();
                            if (imageUrl != null && !"".equals(imageUrl)) {
                                if (!vh.colorVariations.contains(imageUrl)) {
                                    vh.colorVariations.add(imageUrl);
                                }
                            }
                        }
                    }
                }
            }

            // Item-level powertypes then add all of their images, again skipping names already
            // taken from the products.
            if ((itemData.getPowertypes() != null) && (itemData.getPowertypes().size() > 0)) {
                for (PowertypeData pt : itemData.getPowertypes()) {
                    if (!powerTypes.contains(pt.getName()) && (pt.getImages().size() > 0)) {
                        powerTypes.add(pt.getName());
                        List<ImageData> images = pt.getImages();
                        for (ImageData im : images) {
                            String[] sps = im.getUrl().split("/");
                            String fileName = null;
                            if (sps != null && sps.length > 1) {
                                fileName = sps[sps.length - 1];
                            }
                            imageUrls.add(im.getUrl());
                            vh.imagesUrlEnd.add(fileName);
                        }
                    }
                }
            }

            // With a main image, that image becomes the first page. It is added when nothing else
            // was collected; otherwise the collected URL with the same file name is moved to index
            // 0 in both lists. If no file name matches, the collected order stays.
            if ((itemData.getImages() != null) && (itemData.getImages().size() != 0) && (!"".equals(itemData.getImages().get(0).getUrl())) && (itemData.getImages().get(0).getUrl().length() > 0)) {
                if (imageUrls.size() == 0) {

                    String url = itemData.getImages().get(0).getUrl();
                    imageUrls.add(url);

                    String[] spf = url.split("/");
                    String fileName = null;
                    if (spf != null && spf.length > 1) {
                        fileName = spf[spf.length - 1];
                    }
                    vh.imagesUrlEnd.add(0,fileName);
                }

                String[] findStr = itemData.getImages().get(0).getUrl().split("/");
                String findKey = null;
                if (findStr != null && findStr.length > 1) {
                    findKey = findStr[findStr.length - 1];
                }
                for (int i = 0; imageUrls.size() > i; i++) {
                    String currentUrl = imageUrls.get(i);
                    String[] sps = currentUrl.split("/");
                    String fileName = null;
                    if (sps != null && sps.length > 1) {
                        fileName = sps[sps.length - 1];
                    }
                    if (findKey.equals(fileName)) {
                        imageUrls.remove(i);
                        imageUrls.add(0, currentUrl);
                        vh.imagesUrlEnd.remove(i);
                        vh.imagesUrlEnd.add(0,fileName);
                        break;
                    }
                }
            } else {
                // With neither a main image nor powertype images, the placeholder marker becomes
                // the only entry of both lists.
                if (imageUrls.size() == 0) {
                    imageUrls.add(SHOW_NOIMAGE);
                    vh.imagesUrlEnd.add(0,SHOW_NOIMAGE);
                }
            }

            // The image adapter is refilled in the collected order, and every real URL is also
            // appended to colorVariations after any color-variation entries.
            adapter.clear();

            for (int i = 0; imageUrls.size() > i; i++) {
                adapter.add(imageUrls.get(i));
                if (!imageUrls.get(i).equals(SHOW_NOIMAGE)) {
                    vh.colorVariations.add(imageUrls.get(i));
                }
            }

            // ページ位置を示すドットをRadioButtonで作成
            if (null != radioGroup && null != adapter && adapter.getCount() > 1) {
                ArrayList<RadioButton> radioChildren = new ArrayList<>();

                // Each dot is 9dp wide and gets an equal share of the usable height from
                // radioButtonHeight.
                float buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
                final float buttonHeight = radioButtonHeight(adapter.getCount());

                for (int i = 0; i < adapter.getCount(); i++) {
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setButtonDrawable(R.drawable.icon_paging);
                    radioButton.setEnabled(false);
                    radioButton.setId(i);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            (int) buttonWidth,
                            (int) buttonHeight);

                    radioButton.setLayoutParams(layoutParams);
                    if (i == 0) {
                        radioButton.setChecked(true);
                    }
                    radioChildren.add(radioButton);
                }
                for (RadioButton rc : radioChildren) {
                    if (null != radioGroup) {
                        radioGroup.addView(rc);
                    }
                }
                radioGroup.setVisibility(View.VISIBLE);

            }


        }
    }

    /**
     * Splits the vertical space left for the dots evenly among them. Example at density 3 with a
     * 1800px content view: 46dp, 62dp and 70dp become 138, 186 and 210px, leaving 1266px; four
     * dots use the XL ratio, a margin of about 507.7px on each side, so each dot is about 62.6px
     * high.
     */
    private float radioButtonHeight(int buttonCount)
    {
        Log.d("ItemDetailPager", "==================================================");
        Log.d("ItemDetailPager", "radioButtonHeight for " + buttonCount + " buttons");

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Uses the current laid-out height, in pixels, of the window's content view.
        float contentViewHeight = getActivity().getWindow().findViewById(android.R.id.content).getHeight();
        // The dp figures in these logs divide by a fixed 3 rather than by the display density.
        Log.d("ItemDetailPager", "contentViewHeight: " + contentViewHeight + "px, " + (int) (contentViewHeight / 3.0f) + "dp");

        float brandTitleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NAVIGATION_BAR_HEIGHT_DP, dm);
        Log.d("ItemDetailPager", "brandTitleHeight: " + brandTitleHeight + "px, " + (int) (brandTitleHeight / 3.0f) + "dp");

        float itemTitleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_TITLE_BAR_HEIGHT_DP, dm);
        Log.d("ItemDetailPager", "itemTitleHeight: " + itemTitleHeight + "px, " + (int) (itemTitleHeight / 3.0f) + "dp");

        float bottomButtonPaddingRaw = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOTTOM_BUTTON_PADDING_DP, dm);
        Log.d("ItemDetailPager", "bottomButtonPaddingRaw: " + bottomButtonPaddingRaw + "px, " + (int) (bottomButtonPaddingRaw / 3.0f) + "dp");

        float pagerMaxHeight = contentViewHeight - brandTitleHeight - itemTitleHeight - bottomButtonPaddingRaw;

        float pagerMargin = radioButtonGroupMargin(dm, buttonCount, pagerMaxHeight);

        float pagerUsableHeight = pagerMaxHeight - 2.0f * pagerMargin;

        float height = pagerUsableHeight / buttonCount;

        Log.d("ItemDetailPager", "pagerMaxHeight: " + pagerMaxHeight + "px");
        Log.d("ItemDetailPager", "pagerMargin: " + pagerMargin + "px");
        Log.d("ItemDetailPager", "pagerUsableHeight: " + pagerUsableHeight + "px");
        Log.d("ItemDetailPager", "buttonHeight: " + height + "px");

        return height;
    }

    /**
     * Picks the margin above and below the dots from the dot count: up to 3, 4 to 5, 6 to 10, 11
     * to 20 and 21 to 30 use decreasing ratios of pagerMaxHeight, and more than 30 dots get no
     * margin. For example, 12 dots and 1000px give about 213.9px.
     */
    private static float radioButtonGroupMargin(DisplayMetrics dm, int buttonCount, float pagerMaxHeight)
    {
        if (buttonCount <= 3) {
            /** 〜3 */
            Log.d("ItemDetailPager", "margin ratio: " + PAGE_CONTROL_MARGIN_XXL_RATIO);
            return PAGE_CONTROL_MARGIN_XXL_RATIO * pagerMaxHeight;
        } else if (buttonCount <= 5) {
            /** 〜5 */
            Log.d("ItemDetailPager", "margin ratio: " + PAGE_CONTROL_MARGIN_XL_RATIO);
            return PAGE_CONTROL_MARGIN_XL_RATIO * pagerMaxHeight;
        } else if (buttonCount <= 10) {
            /** 〜10 */
            Log.d("ItemDetailPager", "margin ratio: " + PAGE_CONTROL_MARGIN_L_RATIO);
            return PAGE_CONTROL_MARGIN_L_RATIO * pagerMaxHeight;
        } else if (buttonCount <= 20) {
            /** 〜20 */
            Log.d("ItemDetailPager", "margin ratio: " + PAGE_CONTROL_MARGIN_M_RATIO);
            return PAGE_CONTROL_MARGIN_M_RATIO * pagerMaxHeight;
        } else if (buttonCount <= 30) {
            /** 〜30 */
            Log.d("ItemDetailPager", "margin ratio: " + PAGE_CONTROL_MARGIN_S_RATIO);
            return PAGE_CONTROL_MARGIN_S_RATIO * pagerMaxHeight;
        }
        /** 31〜 */
        return 0;
    }

    /**
     * Fills the adapter and the paging state from arguments; onCreate calls it only when arguments
     * exist.
     */
    @Override
    public void reloadWithData(Bundle extras)
    {
        Log.d(TAG, "reloadWithData");

        // A stack position means the items live on that stack entry. Otherwise they come from the
        // static bridge list, which is cleared after reading so it is taken only once.
        final int stackPosition = extras.getInt("params_stack_position", -1);
        if (stackPosition != -1) {
            Log.d("StackEntry", "using product data from stack entry");
            StackEntry stack = ((StackEntry.StackEntryHolder) mActivity)
                    .getStackEntry(stackPosition);
            mItems = stack.itemList;
        } else {
            Log.d("StackEntry", "using product data from activity bridge");
            mItems = ActivityBridgeData.items;
            ActivityBridgeData.items = null;
        }

        // The adapter gets its own copy of the list. addAll replaces its list rather than
        // appending, so any earlier items are dropped.
        ArrayList<ItemListModel.ItemData> list = new ArrayList<>(mItems);

        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();

        // Server index of the first handed-over item; together with the adapter count it gives the
        // next start for pull-up.
        mPositionOfStartOfHavingData
                = extras.getInt(EXTRAS_POSITION_OF_START_OF_HAVING_DATA, 0);
        mPosition = extras.getInt(EXTRAS_CURRENT_POSITION, 0);
        mModeString = extras.getString("extra_mode");
        mItemId = extras.getString(EXTRAS_ID);
        if (EXTRAS_MODE_FOLLOW.equals(mModeString)) {
            mMode = Mode.FOLLOW;
        } else if (EXTRAS_MODE_ALL.equals(mModeString)) {
            mMode = Mode.ALL;
        } else if (EXTRAS_MODE_LIKE.equals(mModeString)) {
            mMode = Mode.LIKE;
        } else if (EXTRAS_MODE_SEARCH.equals(mModeString)) {
            mMode = Mode.SEARCH;
        } else if (EXTRAS_MODE_SCAN.equals(mModeString)) {
            mMode = Mode.SCAN;
        }

        mOffSetPosition = mPosition;

        mRequestURL = new RequestUrlUtil();

        // With an item id the request URL is the item detail URL. Otherwise the caller's list URL
        // is used as given, and pull-up adds start and limit to it.
        if (mItemId != null) {
            mRequestURL.setUrl(AppConfig.getURLItemDetailBaseForGET() + mItemId);
        } else {
            mRequestURL.setGetUrl(extras.getString(EXTRAS_GET_URL));
        }

        mLimitRquest = extras.getInt(EXTRAS_LIMIT_REQUEST, 20);
        mEndOfFile = extras.getBoolean(EXTRAS_END_OF_FILE, true);
        mSearchColor = extras.getBoolean(EXTRAS_SEARCH_COLOR, false);
    }

    /**
     * Scan mode disables both pull directions; every other mode, including a null mode, enables
     * both.
     */
    @Override
    public void initUI()
    {
        if (Mode.SCAN == mMode) {
            mViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mViewPager.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Writes the selected page into this fragment's stack entry arguments under
     * EXTRAS_CURRENT_POSITION, the key reloadWithData reads as the start position.
     */
    public void setStackEntryItemIndex(int position)
    {
        StackEntry stack = ((StackEntry.StackEntryHolder) mActivity)
                .getStackEntry(stackEntryPosition);
        stack.params.putInt(EXTRAS_CURRENT_POSITION, position);
    }

    /**
     * Loads a drawable resource with no theme.
     */
    private Drawable getDrawableExtra(Resources resources, int resId)
    {
        return ResourcesCompat.getDrawable(resources, resId, null);
    }

    /**
     * Vertical image list adapter for one page. Each entry is an image URL or the placeholder
     * marker, and each image tap goes to the listener the page passes in.
     */
    public class PagingAdapter extends ArrayAdapter<String>
    {

        private static final String TAG = "PagingAdapter";

        private LayoutInflater mInflater;
        private final int mResource;
        private final HttpImageCacheManager mHICM;

        private final PagingListView mList;
        private final View.OnClickListener mListener;

        public PagingAdapter(Context context, int resource, HttpImageCacheManager hicm,
                             PagingListView list, RadioGroup radioGroup, View.OnClickListener listener)
        {
            super(context, resource);
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            mHICM = hicm;
            mList = list;
            mListener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            ViewHolder vh;

            // Sizing happens only when a row is first inflated. The image is 1.2 times the list
            // width minus a padding of 20 scaled units, and the body is that plus the padding;
            // width 1080px and scale 3 give padding 60px, image 1236px and body 1296px.
            if (view == null) {
                view = mInflater.inflate(mResource, null);
                SetTypeFaceUtil.setSANS_SERIF(view);

                int viewWidth = mList.getWidth();
                float scale = Util.getDisplayScale(getActivity());

                final float padding = scale * (40 / 2);
                final int androidSquareLength = (int) (viewWidth * 1.2 - padding);

                vh = new ViewHolder();
                vh.iv = (InBoxImageView) view.findViewById(R.id.pager_simple_photo_image);

                ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) vh.iv.getLayoutParams();
                clp.height = androidSquareLength;
                vh.iv.setLayoutParams(clp);
                view.setTag(vh);

                vh.body = (ViewGroup) view.findViewById(R.id.pager_simple_photo_body);
                ViewGroup.MarginLayoutParams clp2 = (ViewGroup.MarginLayoutParams) vh.body.getLayoutParams();
                clp2.height = (int) (androidSquareLength + padding);
                vh.body.setLayoutParams(clp2);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // The position tag and listener are bound again on every call because recycled rows
            // change position.
            vh.iv.setTag(position);
            vh.iv.setOnClickListener(mListener);

            String productPhoto = getItem(position);
            if (productPhoto != null) {
                Log.d(TAG, "set image");
                try {
                    // The shared no-image bitmap is shown first, while the real image loads.
                    if (ItemGridFragment.mNonImageBmp != null) {
                        vh.iv.setImageBitmap(ItemGridFragment.mNonImageBmp);
                    }

                    try {
                        // The entry is converted through S3ImageUrl before the cached request; any
                        // failure is only logged, and the no-image bitmap stays.
                        String u = S3ImageUrl.changeToDefaultImage(productPhoto);
                        mHICM.request(u, vh.iv, R.anim.image_faidin);

                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }

            return view;
        }


        private class ViewHolder
        {

            public InBoxImageView iv;
            public ViewGroup body;
        }
    }



    /**
     * Horizontal pager adapter. Each page view is built in instantiateItem and returned as the
     * page object, which isViewFromObject compares against.
     */
    public class SwipePhotoPagingAdapter<T> extends PagerAdapter
    {

        private Context mContext;
        private ArrayList<T> mList;
        private int mLayoutResource;

        private HttpImageCacheManager mHICM;

        private LayoutInflater mInflater;

        public SwipePhotoPagingAdapter(Context context, int layoutResource,
                                       HttpImageCacheManager hicm)
        {
            mContext = context;
            mList = new ArrayList<>();
            mLayoutResource = layoutResource;
            mHICM = hicm;
            mInflater = LayoutInflater.from(context);
        }

        public void add(T data)
        {
            mList.add(data);
        }

        /**
         * Replaces the backing list with the given one instead of adding to it.
         */
        public void addAll(ArrayList<T> list)
        {
            mList = list;
        }

        /**
         * Returns null only when no list is set; an index past the end throws from ArrayList.get.
         */
        public T getItemAtPosition(int position)
        {
            T data = null;
            if (mList != null) {
                data = mList.get(position);
            }
            return data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            final Object modeldata = mList.get(position);

            Log.d(TAG, "instantiateItem() item: " + modeldata);

            // Entries that are not ItemData give null data.
            final ItemListModel.ItemData data = (modeldata instanceof ItemListModel.ItemData) ? ((ItemListModel.ItemData) modeldata) : null;

            final ViewPager pager = (ViewPager) container;
            final View view = mInflater.inflate(mLayoutResource, pager, false);

            SetTypeFaceUtil.setSANS_SERIF(view);

            final ToggleButton buttonLike = (ToggleButton) view.findViewById(R.id.detail_detail_button_like);
            // The like toggle updates the data at once, then a PUT sends like true or false. A
            // failed access reverts both the toggle and the data, a response without status OK
            // reverts only the data, and an OK response sets the need_to_refresh_item_like
            // setting.
            buttonLike.setChecked(data.isLike() != null ? data.isLike() : false);
            buttonLike.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final boolean isChecked = ((ToggleButton) view).isChecked();

                    final String id = data.getId();

                    EverforthSendLog.getInstance(getActivity()).sendAction(getActivity(),
                            SendLogModelBuilder.getActionLogModel(isChecked ? UAConst.Kind.LIKE :
                                            UAConst.Kind.UNLIKE,
                                    UAConst.MediaContext.PRODUCT_DETAIL,
                                    UAConst.Resouce.PRODUCTCLASS,
                                    id));
                    data.setLike(isChecked);

                    String url = AppConfig.getURLItemLikeBaseForPOST() + id;
                    HashMap<String, String> params = new HashMap<String, String>();

                    if (isChecked) {
                        Log.d(TAG, "checked");
                        params.put("like", "true");

                    } else {
                        Log.d(TAG, "unchecked");
                        params.put("like", "false");
                    }


                    mClient.requestPut(url, BaseCacheModel.class, params, new FailOverOnLoadListener<BaseCacheModel>(getActivity(), mClient) {
                        @Override
                        public void onFailAccess(String url, String message, int statusCode, boolean isTimeout) {
                            super.onFailAccess(url, message, statusCode, isTimeout);
                            buttonLike.setChecked(!isChecked);
                            if (data != null) {
                                data.setLike(!isChecked);
                                data.setLiked(!isChecked);
                            }
                        }

                        @Override
                        public void onLoad(String s, BaseCacheModel response) {
                            if (response != null && "OK".equals(response.getStatus())) {
                                Log.d(TAG, "like updated");
                                mSetting.setBoolean("need_to_refresh_item_like", true);
                            } else {
                                data.setLike(!isChecked);
                            }
                        }
                    });
                }
            });
            // The stock button is hidden. When it gets a listener, a tap opens
            // StockVariationListFragment with the item id and first brand id, and hands the detail
            // model over through both the stack entry and the static bridge.
            view.findViewById(R.id.pager_detail_button_stock).setVisibility(View.GONE);
            // Brands are checked on mCurrentItemData, the item selected while this page is built,
            // not on this page's data.
            if (mCurrentItemData.getBrands() != null && mCurrentItemData.getBrands().size() != 0) {
                view.findViewById(R.id.pager_detail_button_stock).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle bundle = new Bundle();

                        ItemDetailModel modelForMove = new ItemDetailModel();
                        modelForMove.setData(mCurrentItemData);

                        bundle.putString("extras_item_id",
                                mCurrentItemData.getId());
                        bundle.putString("extras_brand_id",
                                mCurrentItemData.getBrands().get(0).getId());

                        StockVariationListFragment stockFragment = new StockVariationListFragment();

                        stockFragment.setArguments(bundle);

                        StackEntry stackEntry = new StackEntry(stockFragment.getClass()
                                .getSimpleName(), bundle);
                        stackEntry.itemDetail = modelForMove;
                        ActivityBridgeData.itemDetail = modelForMove;

                        showSubFragment(stockFragment, stackEntry);
                    }
                });
            }

            view.findViewById(R.id.pager_detail_button_onlinestore).setVisibility(View.VISIBLE);
            // Opens the product URL in the in-app browser after appending fixed utm query
            // parameters, joined with & when the URL already has a query string and with ?
            // otherwise. If the URL cannot be read, buyUrl stays empty.
            view.findViewById(R.id.pager_detail_button_onlinestore).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String buyUrl = "";

                    try {
                        if (mCurrentItemData.getUrl().contains("?")) {
                            buyUrl = mCurrentItemData.getUrl() + "&utm_source=app_a&utm_medium=item" + "&utm_campaign=content_link";
                        } else {
                            buyUrl = mCurrentItemData.getUrl() + "?utm_source=app_a&utm_medium=item" + "&utm_campaign=content_link";
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    EverforthSendLog.getInstance(getActivity()).sendLinkAction(getActivity(),
                            SendLogModelBuilder.getActionLinkTapLogModel(UAConst.MediaContext.PRODUCT_DETAIL,
                                    buyUrl,
                                    UAConst.Mediator.PRODUCTCLASS,
                                    mCurrentItemData.getId()));


                    Log.d(TAG, "buy url:" + mCurrentItemData.getUrl());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("show_menu", false);
                    bundle.putString("title",
                            mCurrentItemData.getProduct_name());
                    bundle.putString("url", buyUrl);
                    bundle.putString("item_id",
                            mCurrentItemData.getId());

                    InAppBrowzerFragment fragment = new InAppBrowzerFragment();
                    fragment.setArguments(bundle);

                    StackEntry stackEntry = new StackEntry(fragment.getClass()
                            .getSimpleName(), bundle);

                    showSubFragment(fragment, stackEntry);

                }
            });

            // The slide button carries this page's holder as its tag, set below, so the shared
            // listener toggles this page's overlay.
            final ImageButton bt = (ImageButton) view.findViewById(R.id.pager_detail_button_slide);
            bt.setOnClickListener(mDetailOnClickListener);


            // Taps on images and inside the overlay toggle the overlay as if the slide button were
            // pressed; a null view only marks the overlay as open.
            View.OnClickListener clickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v != null) {
                        mDetailOnClickListener.onClick(bt);

                    } else {
                        mSlideOpen = true;
                    }
                }
            };


            SlidingDrawer slidingDrawer = (SlidingDrawer) view.findViewById(R.id.slidingdrawer);
            final ItemOverlay overlay = new ItemOverlay(getActivity(), view, clickListener);

            ViewGroup slidingHandle = (ViewGroup) view.findViewById(R.id.handle);

            final PagingListView pagingListView = (PagingListView) view.findViewById(R.id.pager_pading_list);
            final RadioGroup rg = (RadioGroup) view.findViewById(R.id.pager_page_control);

            // Each page gets its own image adapter, tied to this page's list and dots and to the
            // same click listener.
            PagingAdapter adapter = new PagingAdapter(mContext, R.layout.pager_paging_simple_photo,
                    mHICM, pagingListView, rg, clickListener);
            pagingListView.setAdapter(adapter);


            TextView brandName1Text = (TextView) view.findViewById(R.id.detail_brand_name_text);
            TextView itemName1Text = (TextView) view.findViewById(R.id.detail_item_name_text);
            TextView itemPriceText = (TextView) view.findViewById(R.id.detail_item_price_text);
            TextView itemSallPriceText = (TextView) view.findViewById(R.id.detail_item_sall_price_text);
            TextView itemItemNumberText = (TextView) view.findViewById(R.id.detail_item_item_number_text);

            try {
                if (data != null) {
                    String brand1 = (data.getBrands() != null && data.getBrands().size() > 0 && data.getBrands().get(0) != null && data.getBrands().get(0).getName() != null) ? data.getBrands().get(0).getName() : "";
                    brandName1Text.setText(brand1);

                    itemName1Text.setText(data.getProduct_name());

                    itemPriceText.setVisibility(View.VISIBLE);
                    // A null or negative price shows dashes. Otherwise the format groups thousands
                    // with a minimum width of 3, so 12800 becomes 12,800 followed by the
                    // tax-included suffix.
                    if (data.getSell_price() == null || data.getSell_price() < 0) {
                        itemPriceText.setText(getBatuSellprise());
                    } else {

                        itemPriceText.setText(String.format("%1$,3d円（税込） ", data.getSell_price()));

                    }

                    // Runs only when the item is on sale and isSellPriceOnly is false. A valid
                    // sale price also strikes through the regular price, and the stock button is
                    // disabled.
                    if (data.isOn_sale() && (!isSellPriceOnly)) {
                        if (data.getSale_price() == null || data.getSale_price() < 0) {
                            itemSallPriceText.setText(getBatuSallprise());
                        } else {
                            itemSallPriceText.setText(String.format("セール価格：%1$,3d円（税込）", data.getSale_price()));
                            itemPriceText.setPaintFlags(itemPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        itemSallPriceText.setVisibility(View.VISIBLE);
                        itemSallPriceText.setTextColor(getResources().getColor(R.color.red));

                        view.findViewById(R.id.pager_detail_button_stock).setEnabled(false);
                        view.findViewById(R.id.pager_detail_button_stock).setBackgroundResource(R.drawable.btn_item_stock_np);
                    }


                    if (!TextUtils.isEmpty(data.getProduct_number())) {
                        String product_number = data.getProduct_number();
                        itemItemNumberText.setText(String.format("メーカー品番：%s ", product_number));
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "項目がありません。", ex);
            }
            // The holder is registered before setImages and the detail request, so page selection
            // and the callback can find it by position.
            ItemViewHolder vh = new ItemViewHolder(data, bt, slidingDrawer, overlay,
                    slidingHandle, pagingListView, adapter, rg, buttonLike);
            bt.setTag(vh);

            if (mViewHolders != null) {
                mViewHolders.put(position, vh);
            }

            setImages(vh);
            adapter.notifyDataSetChanged();

            // Every page starts at its first image. Only the page at mPosition restores the saved
            // image index, dot and overlay state and gets the swipe-logging listener.
            pagingListView.setNowPage(0);
            if (mPosition == position) {
                if (mSlideOpen) {
                    switchDetailOverlay(vh);
                }
                pagingListView.setNowPage(mPagePosison);
                rg.check(mPagePosison);
                pagingListView.setOnPagingListener(new PagingListView.OnPagingListener()
                {

                    @Override
                    public void onScrollStart(int nowPage)
                    {
                    }

                    @Override
                    public void onScrollFinish(int nowPage)
                    {
                        Log.v("PowerTypeLog",  "=============");
                        Log.v("PowerTypeLog",  "_nowPag：　" + String.valueOf(nowPage));
                        mPagePosison = nowPage;
                        rg.check(nowPage);

                        sendLogLongitudinalSwipeLog(nowPage);
                    }

                    @Override
                    public void onNextListLoad(int loadNum)
                    {
                    }
                });


                if (isDisplayedBrandname) {
                    mTitle.setTextSize(mTabSetting.header.titleFontSize);
                    mTitle.setTextColor(mTabSetting.header.titleFontColor);
                    mTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    if (data.getBrands() != null
                            && data.getBrands().size() > 0
                            && data.getBrands().get(0).getName() != null
                            && data.getBrands().get(0).getName().length() > 0) {
                        mTitle.setText(data.getBrands().get(0).getName());
                    } else {
                        mTitle.setText(getString(R.string.title_item));
                    }
                }

            }
            pager.addView(view, 0);

            // Missing products or like state are fetched last, once the holder and its views exist
            // for the callback to update.
            requestDetailInfo(vh);

            return view;
        }

        /**
         * Texts shown when a sale price or a regular price is missing or negative.
         */
        private String getBatuSallprise()
        {
            return "セール価格：---円（税込）";
        }

        private String getBatuSellprise()
        {
            return "---円（税込）";
        }

        /**
         * Removes the page view and clears its holder while holding the item's lock, the same lock
         * requestDetailInfo's callback holds while updating the holder.
         */
        @Override
        public void destroyItem(ViewGroup container, final int position, Object object)
        {
            container.removeView((View) object);

            if (mViewHolders != null) {
                final ItemViewHolder vh = mViewHolders.remove(position);
                if (vh != null) {
                    synchronized (vh.itemData) {
                        vh.clear();
                    }
                }
            }
            Log.d("TEST", "vh count:" + mViewHolders.size());
        }

        @Override
        public int getCount()
        {
            return (mList != null) ? mList.size() : 0;
        }

        /**
         * The page object is the page view itself, so identity with it decides the match.
         */
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view.equals((View) object);
        }
    }

    /**
     * Shared by every page's slide button and, through each page's click listener, by image and
     * overlay taps; it finds the page from the holder stored in the button's tag.
     */
    private View.OnClickListener mDetailOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ItemViewHolder vh = (ItemViewHolder) v.getTag();
            switchDetailOverlay(vh);
        }
    };

    // Ｌ字スワイプ時のEverforthSendLogログ送信
    private void sendLogLongitudinalSwipeLog(int nowPage)
    {

        // viewHolderからパワータイプIDを取得 ----------------------------------------------------------------------------
        String image = mViewHolders.get(mPosition).imagesUrlEnd.get(nowPage);
        // The image file name at the finished vertical page index is taken from the current page's
        // holder and mapped to a powertype id by the item.
        String powertypeID = mCurrentItemData.getPowertypeId(image);

        Log.v("PowerTypeLog", "=============");
        Log.v("PowerTypeLog", "image: " + image);
        Log.v("PowerTypeLog", "powerTypeID: " + powertypeID);
        // An empty id sends nothing. Otherwise the page-view log carries the powertype id with the
        // product as mediator, labelled item name and id joined by a comma.
        if (!powertypeID.equals("")) {
            EverforthSendLog.getInstance(getActivity()).sendViewWithAction(getActivity(),
                    SendLogModelBuilder.getPageViewLogModelWithMediator(UAConst.Kind.PAGEVIEW,
                            UAConst.MediaContext.PRODUCT_DETAIL,
                            UAConst.TriggerOperation.SLIDE,
                            UAConst.Resouce.POWERTYPES,
                            powertypeID,
                            UAConst.Mediator.PRODUCTCLASS,
                            mCurrentItemData.getId()),
                    mCurrentItemData.getName() + "," + mCurrentItemData.getId()
            );
        }
    }

}
