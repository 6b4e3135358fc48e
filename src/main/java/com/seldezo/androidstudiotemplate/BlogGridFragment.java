/*
 * Shows a paged, two-column list of blog entries from the blog endpoint, filtered by a mode taken
 * from the fragment arguments. onCreate picks the mode and builds the adapter, onCreateView builds
 * the request URL and wires the list, and onResume starts the first load when the adapter is empty
 * or a pull-to-refresh is pending. requestListData either fetches the current user first, when the
 * shared "need_to_refresh_top_data" flag is set, and is called again from the user listener, or it
 * requests one page plus the next one. The blog listener passes the page to showList, which
 * appends rows, decides whether paging has ended and picks the panel to show. The fields mLoading,
 * mPullToRefresh and mEndOfFile are shared by these paths and decide whether a scroll or a pull
 * may start a load.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.BlogCellAdapter;
import com.seldezo.androidstudiotemplate.model.BlogListModel;
import com.seldezo.androidstudiotemplate.model.ContentData;
import com.seldezo.androidstudiotemplate.model.UserModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.model.NewIconShowable;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.NewStatusManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BlogGridFragment extends EFBaseFragment {
    private static final String TAG = "BlogGridFragment";

    /**
     * Values accepted in the "extra_mode" argument; onCreate maps each to a Mode, and any other
     * value, including a missing one, falls back to Mode.ALL.
     */
    public static final String MODE_FOLLOWBRAND = "mode_followbrand";
    public static final String MODE_FOLLOWSHOP = "mode_followshop";
    public static final String MODE_LIKE = "mode_like";
    public static final String MODE_ALL = "mode_all";

    public static final String MODE_MENS = "mode_mens";
    public static final String MODE_WOMENS = "mode_womens";

    /**
     * Number of cell slots per row; onCreate looks up that many view ids, named
     * grid_cell_content1, grid_cell_content2 and so on, and passes them to the adapter.
     */
    private static final int BLOG_GRID_CELL_HORIZONTAL_COUNT = 2;

    private static final boolean IS_RELATED_ITEM_FUNCTION = false;

    public enum Mode {
        FOLLOWBRAND,
        FOLLOWSHOP,
        LIKE,
        ALL,
        MENS,
        WOMENS
    }
    /**
     * Chosen in onCreate; it decides the URL parameters, the empty panel shown, the reload flag
     * checked in isReload and the log context.
     */
    private Mode mMode = Mode.ALL;
    private boolean mEnableTitle = true;
    private boolean mEnableMenu = true;
    private boolean mEnableRefresh = true;

    private PullToRefreshListView mList;
    private BlogCellAdapter mAdapter;
    private ViewGroup mFooterLoading;
    private ViewGroup mFooterBottom;
    /**
     * Set by showList when a page comes back empty or shorter than mLimitRquest; while true,
     * reaching the bottom of the list starts no further request and the footer spinner stays
     * hidden.
     */
    private boolean mEndOfFile;
    /**
     * True from requestListData until showList runs; it blocks a second load from scrolling, makes
     * a pull gesture end at once, and stops onResume from starting a duplicate request.
     */
    private boolean mLoading;
    /**
     * Set by the pull gesture; the next page request then clears the cached endpoint and starts at
     * 0, and showList clears the adapter before adding rows and then resets this flag.
     */
    private boolean mPullToRefresh;
    private FailOverOnLoadListener<BlogListModel> mBlogGridListener;
    private FailOverOnLoadListener<UserModel> mUserListener;
    private TextView mBodyEmptyText;
    /**
     * Added to the adapter's row count in getCurrentStart to give the next page's start offset.
     */
    private int mPositionOfStartOfHavingData;
    private ViewGroup mGroupBody;
    private ViewGroup mGroupEmpty;
    private ViewGroup mGroupLoading;
    private ViewGroup mGroupTitle;
    private ViewGroup mGroupFollowBlogEmpty;
    private ViewGroup mGroupFollowShopEmpty;
    private ViewGroup mGroupFollowBrandEmpty;
    private ImageButton mFollowBrand;
    private ImageButton mFollowShop;
    private TextView mLikeEmptyTitle;
    private TextView mLikeEmptyText;

    private RequestUrlUtil mRequestURL;
    private String mModeString;
    /**
     * Page size sent as the limit parameter; a page with fewer rows than this ends paging.
     */
    private int mLimitRquest;
    /**
     * When true, showList ends paging after any page and the footer spinner stays hidden.
     */
    private boolean mOnceRequest;

    /**
     * Tracks which item ids count as new; each use in this class checks it for null first.
     */
    private NewStatusManager mNewMan;

    private int[] cellResId;

    /**
     * Lets the adapter ask whether an id is new; the answer is false while mNewMan is null.
     */
    private final BlogCellAdapter.NewStatusHandler mNewStatusHandler = new BlogCellAdapter.NewStatusHandler() {
        @Override
        public boolean isNew(String id) {
            return mNewMan != null ? mNewMan.isNew(id) : false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // グリッドのアイテムID設定
        cellResId = new int[BLOG_GRID_CELL_HORIZONTAL_COUNT];
        // getIdentifier returns 0 when no id has that name, so a layout without one of these ids
        // leaves a 0 in the array.
        for (int i=0;i<cellResId.length;i++) {
            cellResId[i] = getResources().getIdentifier("grid_cell_content" + (i+1) ,"id" ,getContext().getPackageName());
        }

        AppConfig.getConfig();
        mAdapter = new BlogCellAdapter(getActivity(), R.layout.list_row_cell_blog, cellResId, mHICM, null);

        // Without arguments the defaults stay: title and menu shown, Mode.ALL, and mModeString
        // null, which is later passed on as the detail screen's mode.
        Bundle extras = getArguments();
        if (extras != null) {
            mEnableTitle = extras.getBoolean("extra_show_title", true);
            mEnableMenu = extras.getBoolean("extra_show_menu", true);
            mModeString = extras.getString("extra_mode", "");
            if (MODE_FOLLOWBRAND.equals(mModeString)) {
                mMode = Mode.FOLLOWBRAND;
            } else if(MODE_FOLLOWSHOP.equals(mModeString)) {
                mMode = Mode.FOLLOWSHOP;
            } else if(MODE_LIKE.equals(mModeString)) {
                mMode = Mode.LIKE;
            } else if(MODE_MENS.equals(mModeString)) {
                mMode = Mode.MENS;
            } else if(MODE_WOMENS.equals(mModeString)) {
                mMode = Mode.WOMENS;
            } else {
                mMode = Mode.ALL;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Set here rather than in onCreate, so it is reset each time the view is rebuilt.
        mLimitRquest = 20;

        // A new URL builder for each view. Each mode sets the same blog endpoint and production
        // flag and differs only in its filter, with and orderby parameters; requestListData adds
        // start and limit later.
        mRequestURL = new RequestUrlUtil();
        switch (mMode) {
            case FOLLOWBRAND:
                mRequestURL.setUrl(AppConfig.getURLBlogForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("followbrand", "true");
                mRequestURL.putParam("with", "content,like,follow");
                break;
            case FOLLOWSHOP:
                mRequestURL.setUrl(AppConfig.getURLBlogForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("followshop", "true");
                mRequestURL.putParam("with", "content,like,follow");
                break;
            case LIKE:
                mRequestURL.setUrl(AppConfig.getURLBlogForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("like", "true");
                mRequestURL.putParam("with", "content,like");
                mRequestURL.putParam("orderby", "like");

                break;
            case ALL:
                mRequestURL.setUrl(AppConfig.getURLBlogForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("with", "content,like,follow");
                break;
            case MENS:
                mRequestURL.setUrl(AppConfig.getURLBlogForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("tags", "company.blog.category.mens");
                mRequestURL.putParam("with", "content,like,follow");
                break;
            case WOMENS:
                mRequestURL.setUrl(AppConfig.getURLBlogForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("tags", "company.blog.category.womens");
                mRequestURL.putParam("with", "content,like,follow");
                break;
            default:
                break;
        }

        View root = inflater.inflate(R.layout.fragment_blog_grid, container, false);

        // The loading panel starts visible and every other panel hidden; onResume and showList
        // switch them once data is known.
        mGroupLoading = (ViewGroup) root.findViewById(R.id.group_loading);
        mGroupLoading.setVisibility(View.VISIBLE);
        mGroupBody = (ViewGroup) root.findViewById(R.id.group_body);
        mGroupBody.setVisibility(View.GONE);
        mGroupEmpty = (ViewGroup) root.findViewById(R.id.body_empty);
        mGroupEmpty.setVisibility(View.GONE);
        mGroupFollowShopEmpty = (ViewGroup) root.findViewById(R.id.group_shop_empty);
        mGroupFollowShopEmpty.setVisibility(View.GONE);
        mFollowShop = (ImageButton) root.findViewById(R.id.fragment_top_button_addfollowedshop);
        mGroupFollowBrandEmpty = (ViewGroup) root.findViewById(R.id.group_brand_empty);
        mGroupFollowBrandEmpty.setVisibility(View.GONE);
        mFollowBrand = (ImageButton) root.findViewById(R.id.fragment_top_button_addfollowedbrand);
        mGroupFollowBlogEmpty = (ViewGroup) root.findViewById(R.id.group_like_empty);
        mGroupFollowBlogEmpty.setVisibility(View.GONE);

        mBodyEmptyText = (TextView) root.findViewById(R.id.body_empty_text);

        mLikeEmptyTitle = root.findViewById(R.id.like_empty_title);
        mLikeEmptyTitle.setText(getResources().getString(R.string.blog_fav_empty_message_label));
        mLikeEmptyText = root.findViewById(R.id.like_empty_text);
        ImageSpan iconImageSpan = new ImageSpan(getActivity(), R.drawable.icon_star, ImageSpan.ALIGN_BASELINE);
        String target = getResources().getString(R.string.empty_convert_text);
        SpannableString ss = new SpannableString(getResources().getString(R.string.blog_fav_empty_message));
        // The span covers the first occurrence of the empty_convert_text string inside the message
        // and draws the star icon there. The message must contain that text, because indexOf
        // returns -1 otherwise and setSpan rejects a negative start.
        ss.setSpan(iconImageSpan, ss.toString().indexOf(target), ss.toString().indexOf(target) + target.length(), 0);
        mLikeEmptyText.setText(ss);

        if (mEnableTitle) {
            mGroupTitle = (ViewGroup) root.findViewById(R.id.group_title);

            if (!mEnableTitle) {
                ViewGroup.LayoutParams lp = mGroupTitle.getLayoutParams();
                lp.height = 0;
                mGroupTitle.setLayoutParams(lp);
            }

            // With the tab menu enabled the back button is hidden; without it, back pops the
            // sub-fragment through the activity cast to StackEntryHolder, so that activity must
            // implement it or the cast throws.
            if (mEnableMenu) {
                root.findViewById(R.id.header_button_back).setVisibility(View.GONE);
            } else {
                root.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
                root.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((StackEntry.StackEntryHolder)mActivity).popSubFragment();
                    }
                });
            }
        } else {
            root.findViewById(R.id.group_title).setVisibility(View.GONE);
        }

        // Opens the shop menu in follow mode as a sub-fragment, recorded on the stack under its
        // class name with the same arguments.
        if (null != mFollowShop) {
            mFollowShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle argument = new Bundle();
                    argument.putBoolean("extras_follow", true);
                    argument.putBoolean("extras_navigationdown", true);
                    Fragment fragment = new ShopMenuFragment();
                    fragment.setArguments(argument);
                    StackEntry s = new StackEntry(fragment.getClass().getSimpleName(), argument);
                    showSubFragment(fragment, s);
                }
            });
        }

        // Opens the brand list through the activity's showFragment rather than as a stacked
        // sub-fragment.
        if (null != mFollowBrand) {
            mFollowBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new BrandListFragment();
                    fragment.setArguments(new Bundle());
                    ((EFBaseActivity) getActivity()).showFragment(fragment);
                }
            });
        }

        mList = (PullToRefreshListView) root.findViewById(R.id.fragment_blog_list_grid);
        mList.setShowIndicator(false);
        mList.setFadingEdgeLength(0);
        mList.getRefreshableView().setScrollingCacheEnabled(false);
        View header = inflater.inflate(R.layout.list_header_cell, null);
        // Header and footer are added as non-selectable views around the rows.
        mList.getRefreshableView().addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.list_footer_cell, null);
        mList.getRefreshableView().addFooterView(footer, null, false);

        mFooterLoading = (ViewGroup) footer.findViewById(R.id.list_footer_loading);
        // The spinner shows only while more pages can still be fetched.
        mFooterLoading.setVisibility((!mOnceRequest && !mEndOfFile) ? View.VISIBLE : View.GONE);
        mFooterBottom = (ViewGroup) footer.findViewById(R.id.list_footer_bottom);
        mFooterBottom.setVisibility(mEnableMenu ? View.VISIBLE : View.GONE);
        // The bottom spacer is given the activity's footer height, so the list ends with that much
        // blank space.
        ViewGroup.LayoutParams lp = mFooterBottom.getLayoutParams();
        lp.height = ((EFBaseActivity)getActivity()).getFooterHeight();
        mFooterBottom.setLayoutParams(lp);

        if (mEnableRefresh) {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull during a running load only ends the pull animation. Otherwise the
                    // empty panels are hidden, the user-refresh flag is set so requestListData
                    // fetches the current user first, and mPullToRefresh makes the page load start
                    // from 0.
                    if (!mLoading) {
                        mGroupFollowShopEmpty.setVisibility(View.GONE);
                        mGroupFollowBrandEmpty.setVisibility(View.GONE);
                        mGroupFollowBlogEmpty.setVisibility(View.GONE);
                        mGroupEmpty.setVisibility(View.GONE);
                        sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);
                        mSetting.setBoolean("need_to_refresh_top_data", true);
                        mPullToRefresh = true;

                        requestListData();
                    } else {
                        mList.onRefreshComplete();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                }
            });
        } else {
            mList.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A load starts when the last visible item is the last item, header and footer
                // included, and nothing blocks paging. Example: with 22 items, first visible 0 and
                // 22 visible, 22 == 0 + 22, so the next page is requested.
                if (!adapterIsEmpty() && totalItemCount > 0 && totalItemCount == firstVisibleItem + visibleItemCount &&
                        !mOnceRequest && !mLoading && !mEndOfFile) {
                    requestListData();

                    // Uses the same context mapping as sendTabViewUserAction, except that the mens
                    // and womens modes keep the plain blog list context and an empty filter.
                    String media_context = SLConst.UAConst.MediaContext.BLOG_LIST;
                    String resources_filter = "";
                    if (mMode == Mode.FOLLOWSHOP) {
                        media_context = SLConst.UAConst.MediaContext.BLOG_LIST_FOLLOW_SHOP;
                        resources_filter = SLConst.UAConst.ResouceFilter.FOLLOW_SHOP;
                    } else if (mMode == Mode.FOLLOWBRAND) {
                        media_context = SLConst.UAConst.MediaContext.BLOG_LIST_FOLLOW_BRAND;
                        resources_filter = SLConst.UAConst.ResouceFilter.FOLLOW_BRAND;
                    } else if (mMode == Mode.LIKE) {
                        media_context = SLConst.UAConst.MediaContext.BLOG_LIST_LIKE;
                        resources_filter = SLConst.UAConst.ResouceFilter.LIKE;
                    }

                    EverforthSendLog.getInstance(getActivity()).sendView(getActivity(), SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW,
                            media_context,
                            SLConst.UAConst.TriggerOperation.SCROLL,
                            SLConst.UAConst.Resouce.BLOG,
                            resources_filter
                            ));
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (mEnableMenu) {
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    if (mEnableMenu) {
                    }
                    break;
                case SCROLL_STATE_FLING:
                    break;
                default:
                    break;
                }
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                List<ContentData> data = mAdapter.getDatas();
                // position from the list is used directly as an index into the adapter data; the
                // bounds check ignores clicks outside that range.
                if (position >= 0 && position < data.size()) {
                    ContentData mdata = data.get(position);

                    EverforthSendLog.getInstance(getActivity()).sendViewWithAction(getActivity(), SendLogModelBuilder.getPageViewLogModel(SLConst.UAConst.Kind.PAGEVIEW,
                            SLConst.UAConst.MediaContext.BLOG_DETAIL,
                            SLConst.UAConst.TriggerOperation.SELECTION,
                            SLConst.UAConst.Resouce.BLOG,
                            mdata.getId()
                            ),
                            mdata.getPublic_at() +","+ mdata.getTitle() +","+ mdata.getId()
                            );

                    // Arguments for the detail screen; the selected ContentData is also put on the
                    // stack entry as blogData, next to its id.
                    Bundle argument = new Bundle();
                    argument.putString("extras_id", mdata.getId());
                    argument.putString("extra_mode", mModeString);
                    argument.putBoolean("extras_related_item", false);
                    if (mNewMan != null && mNewMan.isNew(mdata.getId())) {
                        AppConfig.getConfig();
                    }
                    StackEntry s = new StackEntry("BlogDetailFragment", argument);
                    s.blogData = mdata;
                    ((StackEntry.StackEntryHolder) mActivity).addSubFragment(s);
                }
            }
        });

        // Flags the tab entry named after the parent fragment's class, or "NewsListFragment" when
        // there is no parent, as having new items when mNewMan counts any.
        if (null != mNewMan) {
            Fragment parentFragment = getParentFragment();
            String preferencesName = parentFragment != null ? parentFragment.getClass().getSimpleName() : "NewsListFragment";

            if (null != getActivity()) {
                ((EFBaseActivity)getActivity()).setTabMenuNew(preferencesName, mNewMan.count() > 0);
            }
        }

        mList.setAdapter(mAdapter);

        // Builds the listener fields before onResume, scrolling or a pull can start a request that
        // passes them to mClient.
        setupListeners();

        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter and listeners and drops view references; mAdapter itself is kept,
        // so a rebuilt view shows the rows already loaded.
        super.onDestroyView();
        mList.getRefreshableView().setAdapter(null);
        mList.setAdapter(null);
        mList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ListView>)null);
        mList.setOnScrollListener(null);
        mList.setOnItemClickListener(null);
        mList = null;
        mGroupBody = null;
        mGroupEmpty = null;
        mGroupLoading = null;
        mFooterLoading = null;
        mFooterBottom = null;
    }

    @Override
    public void initUI() {
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returns false so key events are never consumed here.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logs a list view with the refresh trigger each time the fragment starts.
        sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);

        // Shows the tab menu with animation when the menu is enabled, and hides it otherwise.
        if (mEnableMenu) {
            if(null != getActivity()) {
                ((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
            }
        } else {
            if(null != getActivity()) {
                ((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(false);
            }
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
        // isReload consumes a one-shot shared flag; when it fires, the rows and paging state are
        // reset and mClient.clearStartWith is given the request's clear URL, so the list loads
        // again from the first page.
        if (isReload()) {
            mAdapter.clear();
            mLoading = false;
            mEndOfFile = false;
            mClient.clearStartWith(mRequestURL.getClearUrl());
        }
        // An empty list or a pending refresh shows the loading panel until showList runs.
        if (adapterIsEmpty() || mPullToRefresh) {
            mGroupLoading.setVisibility(View.VISIBLE);
            mGroupBody.setVisibility(View.GONE);
            mGroupEmpty.setVisibility(View.GONE);
            mGroupFollowShopEmpty.setVisibility(View.GONE);
            mGroupFollowBrandEmpty.setVisibility(View.GONE);
            mGroupFollowBlogEmpty.setVisibility(View.GONE);
        }
        // A request is started for an empty list or a refresh still pending, only when no load is
        // already running, which avoids doubling the one started before a pause.
        if ((adapterIsEmpty() || mPullToRefresh) && !mLoading) {
            Log.d(TAG, "requestListData");
            requestListData();
        } else if (!mPullToRefresh && !adapterIsEmpty()) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            mGroupEmpty.setVisibility(View.GONE);
            mGroupFollowShopEmpty.setVisibility(View.GONE);
            mGroupFollowBrandEmpty.setVisibility(View.GONE);
            mGroupFollowBlogEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Sets mLoading and resets mEndOfFile, then takes one of two paths. If the shared
     * "need_to_refresh_top_data" flag is set, it fetches the current user instead; mUserListener
     * clears the flag and calls this method again, which then takes the page path. Otherwise it
     * requests a page from start with mLimitRquest rows.
     */
    private void requestListData() {
        mLoading = true;
        mEndOfFile = false;
        if (mSetting.getBoolean("need_to_refresh_top_data")) {
            RequestUrlUtil requestURL = new RequestUrlUtil();
            requestURL.setUrl(AppConfig.getURLUserBaseForGET() + "_current");
            mClient.clearEndpoint(requestURL.getClearUrl());
            mClient.requestGet(requestURL.getGetUrl(), UserModel.class, mUserListener);
        } else {
            // A refresh clears the cached blog endpoint before fetching again from 0.
            if (mPullToRefresh) {
                mClient.clearEndpoint(mRequestURL.getClearUrl());
            }
            // The next offset is the row count plus mPositionOfStartOfHavingData; for example, 40
            // rows with offset 0 give start 40 and limit 20.
            int start = !mPullToRefresh ? getCurrentStart() : 0;

            mRequestURL.putParam("start", start);
            mRequestURL.putParam("limit", mLimitRquest);
            mClient.requestGet(mRequestURL.getGetUrl(), BlogListModel.class, mBlogGridListener);

            // Request a further page without a listener
            mRequestURL.putParam("start", start + mLimitRquest);
            // Continuing that example, a second request asks for start 60; its listener is null,
            // so its result never reaches showList.
            mRequestURL.putParam("limit", mLimitRquest);
            mClient.requestGet(mRequestURL.getGetUrl(), BlogListModel.class, null);
        }
    }

    /**
     * Creates both response listeners with getActivity() and mClient as they are at this point, so
     * it must run while the fragment is attached.
     */
    private void setupListeners() {
        mUserListener = new FailOverOnLoadListener<UserModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, UserModel data) {
                mSetting.setBoolean("need_to_refresh_top_data", false);
                // A follow flag is set to false when mRPM contains the key or the user has no such
                // follows; showList later uses these flags to choose between the add-follow panel
                // and the plain empty message.
                if (mRPM.contains("shop_follow") || data.getData().getShop_follow() == null || data.getData().getShop_follow().size() <= 0) {
                    mSetting.setBoolean("followed_shop", false);
                } else {
                    mSetting.setBoolean("followed_shop", true);
                }
                if (mRPM.contains("brand_follow") || data.getData().getBrand_follow() == null || data.getData().getBrand_follow().size() <= 0) {
                    mSetting.setBoolean("followed_brand", false);
                } else {
                    mSetting.setBoolean("followed_brand", true);
                }
                // This second call takes the page path, because the flag was cleared above.
                requestListData();
            }

            @Override
            public void onFailAccess(String url, String message, int statusCode, boolean can_retry) {
                super.onFailAccess(url, message, statusCode, can_retry);

                // showList(null) keeps the rows and paging state but clears mLoading and shows the
                // body or an empty panel.
                showList(null);
            }
        };
        mBlogGridListener = new FailOverOnLoadListener<BlogListModel>(getActivity(), mClient) {
            @Override
            public void onFailAccess(String url, String message, int statusCode, boolean can_retry) {
                super.onFailAccess(url, message, statusCode, can_retry);

                Log.d("TAG", "onFailAccess");
                showList(null);
            }

            @Override
            public void onLoad(String url, BlogListModel data) {
                Log.d(TAG, "onLoad()");
                showList(data.getData());
            }
        };

    }

    /**
     * Merges one page into the adapter and updates the panels. Null data, as passed on a failed
     * request, skips the merge but still clears mLoading and updates the panels.
     */
    private void showList(final List<ContentData> data) {
        if (data != null) {
            // A refresh result replaces the rows instead of being appended to them.
            if (mPullToRefresh) {
                mEndOfFile = false;
                mAdapter.clear();
            }
            // Scrolls back to the top when the list starts out empty.
            if (adapterIsEmpty()) {
                if (null != mList) mList.getRefreshableView().setSelection(0);
            }
            boolean exsit = false;
            if (adapterIsEmpty()) {
                switch(mMode) {
                case FOLLOWBRAND:
                    exsit = mRPM.contains("brand_follow");
                    break;
                case FOLLOWSHOP:
                    exsit = mRPM.contains("shop_follow");
                    break;
                case LIKE:
                    exsit = mRPM.contains("blog_like");
                    break;
                case MENS:
                    exsit = mRPM.contains("blog_mens");
                    break;
                case WOMENS:
                    exsit = mRPM.contains("blog_womens");
                    break;
                case ALL:
                default:
                    break;
                }
                if (exsit) {
                    if (isActive()) {
                    }
                }
            }
            // added is true only when the page has at least one row; an empty page ends paging.
            boolean added = false;
            for (ContentData v : data) {
                mAdapter.addData(v);
                added = true;
            }

            if (mNewMan != null) {
                ArrayList<NewIconShowable> newShowables = new ArrayList<NewIconShowable>();
                for (ContentData v: data) {
                    newShowables.add(v);
                }
                mNewMan.registAll(newShowables);
                if (null != getActivity()) {
                    ((EFBaseActivity)getActivity()).setTabMenuNew("pref_new_blog_manager", mNewMan.count() > 0);
                }
            }

            // Paging ends on an empty page or a short one. With limit 20, a page of 13 rows sets
            // mEndOfFile; a page of exactly 20 leaves it open, so the next scroll asks again, and
            // an empty answer then ends paging.
            if (!added || mOnceRequest) {
                mEndOfFile = true;
            } else {
                if (mLimitRquest > data.size()) {
                    mEndOfFile = true;
                }
            }
            if (mNewMan != null) {
                ArrayList<NewIconShowable> newShowables = new ArrayList<NewIconShowable>();
                for (ContentData v: data) {
                    newShowables.add(v);
                }
                mNewMan.registAll(newShowables);
                if (null != getActivity()) {
                    ((EFBaseActivity)getActivity()).setTabMenuNew("pref_new_blog_manager", mNewMan.count() > 0);
                }
            }
        }

        mLoading = false;

        mAdapter.notifyDataSetChanged();
        // mList is null after onDestroyView; a response arriving then only updates the data, and
        // mPullToRefresh is reset only when data came back.
        if (null != mList) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            // Chooses the empty panel by mode: the follow modes show the add-follow panel when the
            // user follows none and a text message otherwise, LIKE shows its star panel, and all
            // other modes share the generic text.
            if (adapterIsEmpty()) {
                switch(mMode) {
                case FOLLOWBRAND:
                    if (!mSetting.getBoolean("followed_brand")) {
                        mGroupFollowBrandEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mGroupEmpty.setVisibility(View.VISIBLE);
                        mBodyEmptyText.setText(R.string.warning_empty_followed_brand);
                    }
                    break;
                case FOLLOWSHOP:
                    if (!mSetting.getBoolean("followed_shop")) {
                        mGroupFollowShopEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mGroupEmpty.setVisibility(View.VISIBLE);
                        mBodyEmptyText.setText(R.string.warning_empty_followed_shop);
                    }
                    break;
                case LIKE:
                    mGroupFollowBlogEmpty.setVisibility(View.VISIBLE);
                    break;
                case ALL:
                case MENS:
                case WOMENS:
                default:
                    mGroupEmpty.setVisibility(View.VISIBLE);
                    mBodyEmptyText.setText(R.string.warning_empty);
                    break;
                }
            } else {
                mGroupEmpty.setVisibility(View.GONE);
            }
            // Same rule as when the footer was built: the spinner shows only while more pages may
            // come.
            mFooterLoading.setVisibility((!mEndOfFile && !mOnceRequest) ? View.VISIBLE : View.GONE);

            // Ends the pull animation only after the result is in place.
            if (mPullToRefresh) {
                mPullToRefresh = false;
                mList.onRefreshComplete();
            }
        } else if (data != null) {
            mPullToRefresh = false;
        }
    }

    private boolean adapterIsEmpty() {
        // A missing adapter also counts as empty, so the lifecycle and scroll checks can call this
        // before any data exists.
        return mAdapter == null || mAdapter.getDatasCount() == 0;
    }

    private int getCurrentStart() {
        // Row count plus the stored offset; used only for non-refresh requests, since a refresh
        // starts at 0.
        return mPositionOfStartOfHavingData + mAdapter.getDatas().size();
    }

    /**
     * Checks the shared one-shot flag for the current mode and clears it when it fires, so each
     * reload happens once. For every mode except ALL, the flag is ignored while mRPM contains that
     * mode's key.
     */
    private boolean isReload() {
        if (mMode == Mode.ALL) {
            if (mSetting.getBoolean("need_to_refresh_shop_follow")) {
                mSetting.setBoolean("need_to_refresh_shop_follow", false);
                return true;
            }
        } else if (mMode == Mode.FOLLOWBRAND) {
            if (!mRPM.contains("brand_follow") && mSetting.getBoolean("need_to_refresh_blog_followbrand")) {
                mSetting.setBoolean("need_to_refresh_blog_followbrand", false);
                return true;
            }
        } else if (mMode == Mode.FOLLOWSHOP) {
            if (!mRPM.contains("shop_follow") && mSetting.getBoolean("need_to_refresh_blog_followshop")) {
                mSetting.setBoolean("need_to_refresh_blog_followshop", false);
                return true;
            }
        } else if (mMode == Mode.LIKE) {
            if (!mRPM.contains("blog_like") && mSetting.getBoolean("need_to_refresh_blog_like")) {
                mSetting.setBoolean("need_to_refresh_blog_like", false);
                return true;
            }
        } else if (mMode == Mode.MENS) {
            if (!mRPM.contains("blog_mens") && mSetting.getBoolean("need_to_refresh_mens")) {
                mSetting.setBoolean("need_to_refresh_mens", false);
                return true;
            }
        } else if (mMode == Mode.WOMENS) {
            if (!mRPM.contains("blog_womens") && mSetting.getBoolean("need_to_refresh_womens")) {
                mSetting.setBoolean("need_to_refresh_womens", false);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the mode to a log context and filter, with ALL keeping the plain blog list context and
     * an empty filter, then sends a list-view log with the given trigger.
     */
    public void sendTabViewUserAction(String trigger_operation) {
        String media_context = SLConst.UAConst.MediaContext.BLOG_LIST;
        String resources_filter = "";

        if (mMode == Mode.FOLLOWSHOP) {
            media_context = SLConst.UAConst.MediaContext.BLOG_LIST_FOLLOW_SHOP;
            resources_filter = SLConst.UAConst.ResouceFilter.FOLLOW_SHOP;
        } else if (mMode == Mode.FOLLOWBRAND) {
            media_context = SLConst.UAConst.MediaContext.BLOG_LIST_FOLLOW_BRAND;
            resources_filter = SLConst.UAConst.ResouceFilter.FOLLOW_BRAND;
        } else if (mMode == Mode.LIKE) {
            media_context = SLConst.UAConst.MediaContext.BLOG_LIST_LIKE;
            resources_filter = SLConst.UAConst.ResouceFilter.LIKE;
        } else if (mMode == Mode.MENS) {
            media_context = SLConst.UAConst.MediaContext.BLOG_LIST_MENS;
            resources_filter = SLConst.UAConst.ResouceFilter.MEN;
        } else if (mMode == Mode.WOMENS) {
            media_context = SLConst.UAConst.MediaContext.BLOG_LIST_WOMENS;
            resources_filter = SLConst.UAConst.ResouceFilter.WOMEN;
        }

        EverforthSendLog.getInstance(getActivity()).sendView(getActivity(), SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW,
                media_context,
                trigger_operation,
                SLConst.UAConst.Resouce.BLOG,
                resources_filter
                ));
    }

    /**
     * Takes the bundle and does nothing with it.
     */
    @Override
    public void reloadWithData(Bundle bundle) {
    }

}
