package com.seldezo.androidstudiotemplate;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.model.ContentData;
import com.seldezo.androidstudiotemplate.model.NewsAdapter;
import com.seldezo.androidstudiotemplate.model.NewsListModel;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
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

public class NewsListFragment extends EFBaseFragment {

    private static final String TAG = "NewsListFragment";

    public static final String MODE_FOLLOWBRAND = "mode_followbrand";
    public static final String MODE_FOLLOWSHOP  = "mode_followshop";
    public static final String MODE_ALL         = "mode_all";

    public enum Mode {FOLLOWBRAND, FOLLOWSHOP, ALL, ONFAILACCESS}

    private ViewGroup mGroupBody;
    private ViewGroup mGroupEmpty;
    private ViewGroup mGroupLoading;
    private ViewGroup mFooterLoading;
    private ViewGroup mFooterBottom;
    private PullToRefreshListView mList;
    private TextView mEmptyText;
    private ImageButton mFollowShop;
    private ImageButton mFollowBrand;
    private ViewGroup mGroupFollowShopEmpty;
    private ViewGroup mGroupFollowBrandEmpty;
    private FailOverOnLoadListener<NewsListModel> mNewsListAtFirstListener;

    private NewsAdapter<ContentData> mAdapter;
    private NewStatusManager mNewMan;
    private boolean mPullToRefresh;
    private int mLimitRquest;

    private RequestUrlUtil mRequestURL;

    private Mode mMode = Mode.ALL;
    private String mModeString;

    private boolean mLoading;
    private boolean mEndOfFile;
    private boolean mOnceRequest;

    private TCommonSettingModel mTabSetting;

    private boolean mShowByAppBrowzer;
    private boolean mEnableTitle  = true;
    private boolean mEnableMenu   = true;
    private boolean mEnableRefreash = true;

    // 新着判定の保持期間 (14日)
    private int mPositionOfStartOfHavingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabSetting = AppConfig.getConfig().newsSettings;

        Bundle bundle = getArguments();
        if( null != bundle){
            mEnableTitle  = bundle.getBoolean("extra_show_title", true);
            mEnableMenu   = bundle.getBoolean("extra_show_menu", true);

            mModeString = bundle.getString("extra_mode", "");

            // Any unknown or missing mode string falls back to ALL.
            if ( MODE_FOLLOWBRAND.equals(mModeString) ) {
                mMode = Mode.FOLLOWBRAND;
            } else if ( MODE_FOLLOWSHOP.equals(mModeString) ) {
                mMode = Mode.FOLLOWSHOP;
            } else {
                mMode = Mode.ALL;
            }
        }

        AppConfig.getConfig();
        // 新着判定の保持期間 (14日)
        mNewMan = new NewStatusManager(getActivity(), "pref_new_news_manager",
                AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC);

        mAdapter = new NewsAdapter<>(getActivity(), R.layout.list_row_news, mHICM, mNewStatusHandler);

        mRequestURL = new RequestUrlUtil();
        switch (mMode) {
            case FOLLOWBRAND:
                mRequestURL.setUrl(AppConfig.getURLNewsForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("followbrand", "true");
                mRequestURL.putParam("with", "content");
                break;

            case FOLLOWSHOP:
                mRequestURL.setUrl(AppConfig.getURLNewsForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("followshop", "true");
                mRequestURL.putParam("with", "content");
                break;
            default:
                mRequestURL.setUrl(AppConfig.getURLNewsForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("with", "content");
                break;
        }
        // Page size. It is also the threshold that showList uses to detect the last page.
        mLimitRquest = 40;

        mShowByAppBrowzer = false;

    }

    @Override
    public void reloadWithData(Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded again here in case onCreate left it unset, because the header setup below reads
        // it without null checks.
        if (null == mTabSetting) {
            mTabSetting = AppConfig.getConfig().newsSettings;
        }

        View v = inflater.inflate(R.layout.fragment_news_list, container, false);

        v.findViewById(R.id.header_button_menu).setVisibility(View.VISIBLE);
        v.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        FrameLayout headerGroup = (FrameLayout) v.findViewById(R.id.group_title);
        ImageView headerImage   = (ImageView) v.findViewById(R.id.header_image_info);
        TextView headerTitle    = (TextView) v.findViewById(R.id.header_text_title);

        // A background image takes precedence over the background color, and a title image over
        // the title text.
        if(mTabSetting.header.backgroundImage != null){
            headerGroup.setBackground(getDrawableExtra(getResources(), mTabSetting.header.backgroundImage));
        }else{
            headerGroup.setBackgroundColor(mTabSetting.header.backgroundColor);
        }

        if(mTabSetting.header.titleImage != null){
            headerImage.setVisibility(View.VISIBLE);
            headerImage.setImageDrawable(getDrawableExtra(getResources(), mTabSetting.header.titleImage));

        }else {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(mTabSetting.header.titleText);
            headerTitle.setTextSize(mTabSetting.header.titleFontSize.intValue());
            headerTitle.setTextColor(mTabSetting.header.titleFontColor.intValue());
        }

        mGroupLoading  = (ViewGroup) v.findViewById(R.id.group_loading);
        mGroupBody     = (ViewGroup) v.findViewById(R.id.group_body);
        mGroupEmpty    = (ViewGroup) v.findViewById(R.id.body_empty);

        mGroupLoading.setVisibility(View.VISIBLE);
        mGroupBody.setVisibility(View.GONE);
        mGroupEmpty.setVisibility(View.GONE);

        // --------------------------------------------
        // Title
        if (mEnableTitle) {
            v.findViewById(R.id.group_title).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.group_title).setVisibility(View.GONE);
        }

        // --------------------------------------------
        // Menu
        if (mEnableMenu) {
            // With the menu enabled the back button is hidden. It is only shown for sub-fragment
            // use, where it pops the sub-fragment stack.
            v.findViewById(R.id.header_button_back).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
            v.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StackEntry.StackEntryHolder) mActivity).popSubFragment();
                }
            });
        }

        mGroupFollowShopEmpty = (ViewGroup) v.findViewById(R.id.group_shop_empty);
        mGroupFollowShopEmpty.setVisibility(View.GONE);
        mFollowShop           = (ImageButton)v.findViewById(R.id.fragment_top_button_addfollowedshop);

        mGroupFollowBrandEmpty = (ViewGroup) v.findViewById(R.id.group_brand_empty);
        mGroupFollowBrandEmpty.setVisibility(View.GONE);
        mFollowBrand           = (ImageButton)v.findViewById(R.id.fragment_top_button_addfollowedbrand);

        mEmptyText         = (TextView) v.findViewById(R.id.body_empty_text);

        if (null != mFollowShop) {
            mFollowShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("extras_follow", true);
                    bundle.putBoolean("extras_navigationdown", true);

                    Fragment fragment = new ShopMenuFragment();
                    fragment.setArguments(bundle);
                    StackEntry subFragmentEntry = new StackEntry(fragment.getClass().getSimpleName(), bundle);

                    ((StackEntry.StackEntryHolder)mActivity).addSubFragment(subFragmentEntry);
                }
            });
        }

        if (null != mFollowBrand) {
            mFollowBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    BrandListFragment followedBrandListFragment = new BrandListFragment();
                    followedBrandListFragment.setArguments(bundle);
                    ((EFBaseActivity)getActivity()).showFragment(followedBrandListFragment);
                }
            });
        }

        // news list
        mList = (PullToRefreshListView) v.findViewById(R.id.fragment_news_list_list);
        mList.setShowIndicator(false);

        mList.setFadingEdgeLength(0);
        ListView listView = mList.getRefreshableView();
        listView.setScrollingCacheEnabled(false);

        //リストフッターセル
        View footerView = inflater.inflate(R.layout.list_footer_cell, null);
        ListView list = mList.getRefreshableView();
        // The footer is not selectable and has no data, so getItemAtPosition is only used for real
        // rows.
        list.addFooterView(footerView, null, false);

        mFooterLoading = (ViewGroup) footerView.findViewById(R.id.list_footer_loading);
        // Before any data arrives, both flags are false and the spinner is shown.
        mFooterLoading.setVisibility((mOnceRequest||mEndOfFile) ? View.GONE : View.VISIBLE);

        mFooterBottom = (ViewGroup) footerView.findViewById(R.id.list_footer_bottom);
        // The bottom footer follows mEnableMenu, hidden when the menu is disabled.
        mFooterBottom.setVisibility((!mEnableMenu) ? View.GONE : View.VISIBLE);

        if (mEnableRefreash) {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // 引っ張って更新が走った場合

                    if (!mLoading) {
                        // topデータのリフレッシュフラグ
                        mSetting.setBoolean("need_to_refresh_top_data", true);
                        mGroupEmpty.setVisibility(View.GONE);
                        mGroupFollowShopEmpty.setVisibility(View.GONE);
                        mGroupFollowBrandEmpty.setVisibility(View.GONE);
                        mPullToRefresh = true;
                        requestListData();

                        // send user action log.
                        sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);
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

        v.findViewById(R.id.header_button_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EFBaseActivity)getActivity()).sideMenuOpen(v);
            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (mEnableMenu) {
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (mEnableMenu) {
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty adapter is skipped so the first page is loaded only by onResume and not
                // also by the initial scroll callback.
                if (adapterIsEmpty()) {
                    return;
                }

                // リスト終端表示時
                if (totalItemCount > 0
                        && totalItemCount == firstVisibleItem + visibleItemCount
                        && mOnceRequest == false && mLoading == false && mEndOfFile == false) {
                    requestListData();

                    // send user action log.
                    String mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST;
                    String resourceFilter = "";
                    if (mMode == Mode.ALL) {
                        mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST;
                    } else if (mMode == Mode.FOLLOWBRAND) {
                        mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST_FOLLOW_BRAND;
                        resourceFilter = SLConst.UAConst.ResouceFilter.FOLLOW_BRAND;
                    } else if (mMode == Mode.FOLLOWSHOP) {
                        mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST_FOLLOW_SHOP;
                        resourceFilter = SLConst.UAConst.ResouceFilter.FOLLOW_SHOP;
                    }
                    EverforthSendLog.getInstance(getActivity()).sendView(
                            getActivity(),
                            SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW,
                                    mediaContext,
                                    SLConst.UAConst.TriggerOperation.SCROLL,
                                    SLConst.UAConst.Resouce.NEWS,
                                    resourceFilter)
                    );

                }
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = mList.getRefreshableView();
                final ContentData content = (ContentData) listView.getItemAtPosition(position);
                // mShowByAppBrowzer is set false in onCreate, so a tap always opens the detail
                // fragment.
                if (!mShowByAppBrowzer) {
                    // send UA.
                    EverforthSendLog.getInstance(getActivity()).sendViewWithAction(
                            getActivity(),
                            SendLogModelBuilder.getPageViewLogModel(SLConst.UAConst.Kind.PAGEVIEW,
                                    SLConst.UAConst.MediaContext.NEWS_DETAIL,
                                    SLConst.UAConst.TriggerOperation.SELECTION,
                                    SLConst.UAConst.Resouce.NEWS,
                                    content.getId()),
                            content.getPublic_at() + ","
                                    + content.getTitle() + ","
                                    + content.getId());

                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", content.getId());
                    // The original mode string is passed on, which may be empty when no mode
                    // argument was given.
                    bundle.putString("extra_mode", mModeString);
                    if (mNewMan != null && mNewMan.isNew(content.getId())) {
                        AppConfig.getConfig();
                    }
                    StackEntry subFragmentEntry = new StackEntry("NewsDetailFragment", bundle);
                    ((StackEntry.StackEntryHolder) mActivity).addSubFragment(subFragmentEntry);
                } else {
                    // 既読
                    if (mNewMan != null) {
                        mNewMan.consume(content.getId());
                        // タブの新着表示更新
                        if (getActivity() != null) {
                            ((EFBaseActivity)getActivity()).setTabMenuNew("pref_new_news_manager", mNewMan.count() > 0);
                        }
                    }

                }
            }
        });

        mList.setAdapter(mAdapter);

        setupListeners();
        return v;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // リストクリーン
        ListView listView = mList.getRefreshableView();
        listView.setAdapter(null);
        mList.setAdapter(null);
        mList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ListView>)null);
        mList.setOnScrollListener(null);
        mList.setOnItemClickListener(null);
        // Nulling mList marks the view as gone for showList, which checks it before touching
        // views.
        mList = null;

        mGroupBody       = null;
        mGroupEmpty      = null;
        mGroupLoading    = null;
        mFooterLoading   = null;
        mFooterBottom    = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // send user action log.
        sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);

        // タブメニュー表示/非表示
        // 表示アニメーションを含める.
        if (mEnableMenu) {
            // get activity instance
            if (null != getActivity()) {
                ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(true);
            }
        } else {
            // get activity instance
            if (null != getActivity()) {
                ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(false);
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

        // Clearing the client cache for the URL without paging params makes the reload fetch from
        // the server rather than replay an earlier page.
        if(isReload()) {
            mAdapter.clear();
            mLoading = false;
            mEndOfFile = false;
            mClient.clearStartWith(mRequestURL.getClearUrl());
        }

        // A non-empty adapter during a pull refresh still shows the loading panel, because
        // refreshed data replaces the list only when showList runs.
        if (adapterIsEmpty() || mPullToRefresh) {
            mGroupLoading.setVisibility(View.VISIBLE);
            mGroupBody.setVisibility(View.GONE);
            mGroupEmpty.setVisibility(View.GONE);
            mGroupFollowShopEmpty.setVisibility(View.GONE);
            mGroupFollowBrandEmpty.setVisibility(View.GONE);
        }

        // The mLoading check keeps a resume during an in-flight request from firing a second
        // request for the same page.
        if (adapterIsEmpty() && !mLoading ) {
            requestListData();
        } else if (!mPullToRefresh && !adapterIsEmpty()) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            mGroupEmpty.setVisibility(View.GONE);
            mGroupFollowShopEmpty.setVisibility(View.GONE);
            mGroupFollowBrandEmpty.setVisibility(View.GONE);
        }

        // プッシュから遷移されたかどうかチェック
        String contentlinkage_push_resource_id = mSetting.getString("contentlinkage_push_resource_id");
        // 状態リセット
        mSetting.setString("contentlinkage_push_resource_id", "");
        if (0 < contentlinkage_push_resource_id.length()) {
            showNewsFromPush(contentlinkage_push_resource_id);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Callers must check mLoading first. This sets it before the request so the scroll listener
     * cannot start a parallel page load.
     */
    private void requestListData() {
        mLoading = true;
        mEndOfFile = false;

        // On pull refresh the cached endpoint is dropped and paging restarts at 0. Otherwise start
        // is the current offset plus the rows already held, e.g. offset 0 with 40 rows gives
        // start=40.
        if (mPullToRefresh) {
            mClient.clearEndpoint(mRequestURL.getClearUrl());
        }
        // putParam overwrites start and limit on the shared builder, so each request carries only
        // the latest page values.
        mRequestURL.putParam("start", Integer.valueOf(mPullToRefresh ? 0 : getCurrentStart()));
        mRequestURL.putParam("limit", Integer.valueOf(mLimitRquest));

        mClient.requestGet(
                mRequestURL.getGetUrl(),
                NewsListModel.class,
                mNewsListAtFirstListener);
    }

    private void setupListeners() {

        // The listener is created in onCreateView after the client exists. requestListData sends
        // this field, so it must not run before setupListeners.
        mNewsListAtFirstListener = new FailOverOnLoadListener<NewsListModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, NewsListModel newsListModel) {
                Log.d("TAG", "onLoad()");
                showList( newsListModel.getData());
            }

            @Override
            public void onFailAccess(final String url, String errorMessage, int statusCode, boolean isNetworkError) {
                super.onFailAccess(url, errorMessage, statusCode, isNetworkError);
                // アクセス制限
                Log.d("TAG", "onFailAccess()");
                // Switching mode to ONFAILACCESS is permanent for this fragment, and
                // showList(null) then shows the restricted-access message instead of the list.
                NewsListFragment.this.mMode = Mode.ONFAILACCESS;
                showList( null);
            }
        };
    }

    /**
     * Any response arriving after the fragment is detached is dropped, because getString and the
     * views would not be usable.
     */
    private void showList(List<ContentData> data) {
        // Null data, which comes from a failed access, skips all adapter changes but still clears
        // mLoading and updates the panels below.
        if (!isAdded()) {
            // Fragmentが既にアタッチされていなかったら戻す.
            return;
        }

        if (data != null) {
            // The old rows are removed only once refreshed data has arrived, so the list is not
            // empty while the refresh request is pending.
            if (mPullToRefresh) {
                mEndOfFile = false;
                mAdapter.clear();
            }

            //パーミッション取れなかった場合
            if(adapterIsEmpty() && (mRPM.contains("brand_follow") || mRPM.contains("shop_follow"))){
                if(isActive()) {
                    CustomDialog dialog = new CustomDialog();
                    dialog.setResouce(R.layout.dialog_alert_common2);
                    dialog.setMessage(getString(R.string.warning_readonly));
                    dialog.show(getFragmentManager(), getTag());

                }
            }

            boolean added = false;
            for (final ContentData content : data) {
                mAdapter.add(content);

                added = true;
            }

            // An empty page, or a single-request mode, ends paging. Otherwise a page shorter than
            // the limit is the last one, e.g. 25 rows with limit 40.
            if (!added || mOnceRequest) {
                mEndOfFile = true;
            } else {
                // データがlimit数を満たしていない場合は終端
                if (mLimitRquest > data.size()) {
                    mEndOfFile = true;
                }
            }

            // pref-new
            if (null != mNewMan) {
                // registAll takes NewIconShowable items, so the ContentData rows are copied into a
                // list of that type.
                ArrayList<NewIconShowable> newShowables = new ArrayList<>();
                for (NewIconShowable content : data) newShowables.add(content);

                mNewMan.registAll(newShowables);

                // The tab badge reflects whether any registered id is still new after this page.
                if (getActivity() != null) {
                    ((EFBaseActivity)getActivity()).setTabMenuNew("pref_new_news_manager", mNewMan.count() > 0);
                }
            }
        }

        mLoading = false;
        mAdapter.notifyDataSetChanged();

        // mList is null after onDestroyView, so a late response updates only the adapter and
        // flags, not the views.
        if (null != mList) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);

            if (adapterIsEmpty()) {
                switch (mMode) {
                    case FOLLOWSHOP:
                        if (!mSetting.getBoolean("followed_shop")) {
                            // 未フォロー
                            mGroupFollowShopEmpty.setVisibility(View.VISIBLE);
                        } else {
                            // 0 Result
                            mGroupEmpty.setVisibility(View.VISIBLE);
                            mEmptyText.setText(R.string.warning_empty_followed_shop);
                        }
                        break;
                    case FOLLOWBRAND:
                        if (!mSetting.getBoolean("followed_brand")) {
                            // 未フォロー
                            mGroupFollowBrandEmpty.setVisibility(View.VISIBLE);
                        } else {
                            // 0 Result
                            mGroupEmpty.setVisibility(View.VISIBLE);
                            mEmptyText.setText(R.string.warning_empty_followed_brand);
                        }
                        break;
                    case ALL:
                    default:
                        // 0 Result
                        mGroupEmpty.setVisibility(View.VISIBLE);
                        mEmptyText.setText(R.string.warning_empty);
                        break;
                }
            } else {
                mGroupEmpty.setVisibility(View.GONE);
            }

            // The footer spinner stays visible only while more pages may be loaded.
            mFooterLoading.setVisibility(mEndOfFile || mOnceRequest ? View.GONE : View.VISIBLE);

            // mPullToRefresh is cleared here rather than at request time, so requestListData and
            // onResume treat the whole round trip as a refresh.
            if (mPullToRefresh) {
                mPullToRefresh = false;
                mList.onRefreshComplete();
            }

            // アクセス制限
            if (mMode == Mode.ONFAILACCESS) {
                mGroupBody.setVisibility(View.GONE);

                mGroupEmpty.setVisibility(View.VISIBLE);
                mEmptyText.setText(R.string.warning_empty2);
                mEmptyText.setGravity(Gravity.CENTER);
            }
        }

    }

    /**
     * Next page start is the base offset plus the number of rows already in the adapter.
     */
    private int getCurrentStart() {
        return mPositionOfStartOfHavingData + mAdapter.getCount();
    }

    private boolean adapterIsEmpty() {
        return (mAdapter == null || mAdapter.getCount() == 0);
    }

    /**
     * Always returns true, so every onResume clears the adapter, resets the paging flags and
     * clears the cached responses before reloading. The follow-refresh preference flags are only
     * reset here, when the matching follow permission is absent.
     */
    private boolean isReload() {
        if (mMode==Mode.FOLLOWSHOP){
            if (!mRPM.contains("shop_follow")
                    && mSetting.getBoolean("need_to_refresh_news_followshop")) {

                mSetting.setBoolean("need_to_refresh_news_followshop", false);
            }
        }
        if (mMode==Mode.FOLLOWBRAND){
            if (!mRPM.contains("brand_follow")
                    && mSetting.getBoolean("need_to_refresh_news_followbrand")) {

                mSetting.setBoolean("need_to_refresh_news_followbrand", false);
            }
        }

        return true;
    }

    /**
     * ユーザアクションの記録を行います.
     * @param triggerOperation トリガ操作
     */
    public void sendTabViewUserAction(String triggerOperation) {
        // send user action log.
        String mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST;
        String resouce = SLConst.UAConst.Resouce.NEWS;
        String resourceFilter = "";
        if (mMode == Mode.ALL) {
            mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST;
        } else if (mMode == Mode.FOLLOWBRAND) {
            mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST_FOLLOW_BRAND;
            resourceFilter = SLConst.UAConst.ResouceFilter.FOLLOW_BRAND;
        } else if (mMode == Mode.FOLLOWSHOP) {
            mediaContext = SLConst.UAConst.MediaContext.NEWS_LIST_FOLLOW_SHOP;
            resourceFilter = SLConst.UAConst.ResouceFilter.FOLLOW_SHOP;
        }
        EverforthSendLog.getInstance(getActivity()).sendView(
                getActivity(),
                SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW,
                        mediaContext,
                        triggerOperation,
                        resouce,
                        resourceFilter)
        );
    }

    /**
     * プッシュ通知からニュースを起動します.
     */
    public void showNewsFromPush(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", id);
        bundle.putString("extra_mode", MODE_ALL);
        StackEntry subFragmentEntry = new StackEntry("NewsDetailFragment", bundle);
        ((StackEntry.StackEntryHolder) mActivity).addSubFragment(subFragmentEntry);
    }

    /**
     * Gives the adapter read access to new status. It reports false until the manager exists.
     */
    private final NewsAdapter.NewStatusHandler mNewStatusHandler = new NewsAdapter.NewStatusHandler() {

        @Override
        public boolean isNew(String id) {
            if (null != mNewMan) {
                return mNewMan.isNew(id);
            }

            return false;
        }
    };

    /**
     * A null theme loads the drawable without theme attributes.
     */
    private Drawable getDrawableExtra(Resources resources, int drawableID) {
        return ResourcesCompat.getDrawable(resources, drawableID, null);
    }
}
