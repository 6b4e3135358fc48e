/*
 * A pull-to-refresh list of RSS entries fetched through a JSON cache client. When not in article
 * mode, a second feed is fetched first and its entries are indexed by the first path segment of
 * their link. The main feed is then fetched, and each item is enriched with the matching entry's
 * title, link and thumbnail. In article mode only the main feed is fetched, and every item is
 * stamped with the creator and feed URL from the arguments. The flags mLoading, mPullToRefresh and
 * mEndOfFile are shared by onResume, the refresh and scroll listeners, and showRSSList, which
 * switches between the loading, body and empty groups. Listeners are built in onCreateView, before
 * onResume can issue the first request.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.model.ImageData;
import com.seldezo.androidstudiotemplate.model.RSSAdapter;
import com.seldezo.androidstudiotemplate.model.RSSItem;
import com.seldezo.androidstudiotemplate.util.ActivityBridgeData;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.model.BaseRSSModel;
import com.apparelweb.libv2.model.NewIconShowable;
import com.apparelweb.libv2.model.RSSElementModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.NewStatusManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class RSSListFragment extends EFBaseFragment {

    private static final String TAG = "RSSListFragment";

    /**
     * These argument keys are read in onCreate. EXTRAS_ARTICLE and EXTRAS_CREATOR are also written
     * into the detail fragment's arguments when an item is clicked.
     */
    public static final String EXTRA_SHOW_TITLE = "extra_show_title";
    public static final String EXTRA_SHOW_MENU = "extra_show_menu";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_RSS_URL = "extra_rss_url";

    public static final String EXTRAS_ARTICLE = "article";
    public static final String EXTRAS_CREATOR = "creator";

    private JsonCacheManager mClient;

    private PullToRefreshListView mList;
    private HashMap<String, RSSElementModel> mCreators;
    private ViewGroup mGroupLoading;
    private ViewGroup mGroupBody;
    private ViewGroup mGroupEmpty;
    private ViewGroup mFooterLoading;
    private ViewGroup mFooterBottom;

    private String mTitle;
    private String mRSSurl;
    /**
     * True from a pull-down until showRSSList handles the response. While true, the next
     * successful load clears the adapter before adding.
     */
    private boolean mPullToRefresh;
    /**
     * When true, scroll-triggered loading is blocked and the footer loader is hidden.
     */
    private boolean mEndOfFile;
    /**
     * Set in requestListData and cleared only in showRSSList. It keeps pulls, scrolls and onResume
     * from issuing overlapping requests.
     */
    private boolean mLoading;
    private boolean mArticle = false;
    private boolean mEnableTitle = true;
    private boolean mEnableMenu = true;
    private boolean mEnableRefreash = true;
    private RSSAdapter mAdapter;
    private int mLimitRquest;
    private HttpImageCacheManager mHICM;
    /**
     * Set to true in both branches of onCreate. Each load therefore counts as complete: mEndOfFile
     * is set, the footer loader stays hidden, and the scroll listener never requests more.
     */
    private boolean mOnceRequest;
    private String mCreator;
    private NewStatusManager mNewMan;
    private AppSettingManager mSetting;
    private int mPositionOfStartOfHavingData;

    private RequestUrlUtil mRequestURL;
    private RequestUrlUtil mRequestURLSecond;

    private FailOverOnLoadListener<BaseRSSModel> mRssListAtFirstListener;
    private FailOverOnLoadListener<BaseRSSModel> mRssListAtSecondListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // データ通信を行うクライアントを生成
        mClient = JsonCacheManagerBuilder.build(getActivity());
        mHICM = new HttpImageCacheManager(getActivity());

        mSetting = new AppSettingManager(getActivity());

        Bundle arguments = getArguments();
        if (arguments != null) {
            mEnableTitle = arguments.getBoolean(EXTRA_SHOW_TITLE, true);
            mEnableMenu = arguments.getBoolean(EXTRA_SHOW_MENU, true);
            mTitle = arguments.getString(EXTRA_TITLE);
            mRSSurl = arguments.getString(EXTRA_RSS_URL);
            mArticle = arguments.getBoolean(EXTRAS_ARTICLE, false);
            mCreator = arguments.getString(EXTRAS_CREATOR);
        }

        // In article mode mRequestURLSecond stays null. requestListData branches on mArticle the
        // same way, so it never dereferences that field.
        if (!mArticle) {
            // メインリスト
            mRequestURL = new RequestUrlUtil();
            mRequestURL.setUrl(mRSSurl);

            // コーデリスト（スタッフコーデ）
            mRequestURLSecond = new RequestUrlUtil();

            mOnceRequest = true;
        } else {
            mRequestURL = new RequestUrlUtil();
            mRequestURL.setUrl(mRSSurl);

            mRequestURLSecond = null;

            mOnceRequest = true;
        }


        mNewMan = new NewStatusManager(getActivity(), "pref_new_news_manager",
                AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC);

        // The adapter is created here rather than in onCreateView, so loaded items outlive a
        // destroyed view. onResume can then show them again without a fetch.
        mAdapter = new RSSAdapter(getActivity(), R.layout.list_row_rss, mHICM, mNewStatusHandler, mRSSurl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each new view starts with only the loading group visible, until onResume or showRSSList
        // decides otherwise.
        View root = inflater.inflate(R.layout.fragment_news_list, container, false);

        mGroupLoading = (ViewGroup) root.findViewById(R.id.group_loading);
        mGroupLoading.setVisibility(View.VISIBLE);

        mGroupBody = (ViewGroup) root.findViewById(R.id.group_body);
        mGroupBody.setVisibility(View.GONE);

        mGroupEmpty = (ViewGroup) root.findViewById(R.id.body_empty);
        mGroupEmpty.setVisibility(View.GONE);

        if (mEnableTitle) {
            root.findViewById(R.id.group_title).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.group_title).setVisibility(View.GONE);
        }

        if (mTitle != null) {
            root.findViewById(R.id.header_text_title).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.header_text_title)).setText(mTitle);
        }

        // When the menu is enabled, the back button is INVISIBLE, so it keeps its space in the
        // header. Otherwise it pops the fragment back stack.
        if (mEnableMenu) {
            root.findViewById(R.id.header_button_back).setVisibility(View.INVISIBLE);
        } else {
            root.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
            root.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }

        mList = (PullToRefreshListView) root.findViewById(R.id.fragment_news_list_list);
        mList.setShowIndicator(false);
        mList.setFadingEdgeLength(0);

        View footer = inflater.inflate(R.layout.list_footer_cell, null);
        ListView listView = mList.getRefreshableView();
        // The footer is added as non-selectable. It holds both the paging loader row and the
        // bottom row.
        listView.addFooterView(footer, null, false);

        mFooterLoading = (ViewGroup) footer.findViewById(R.id.list_footer_loading);
        mFooterLoading.setVisibility((!mOnceRequest && !mEndOfFile) ? View.VISIBLE : View.GONE);

        mFooterBottom = (ViewGroup) footer.findViewById(R.id.list_footer_bottom);
        mFooterBottom.setVisibility((!mEnableMenu) ? View.GONE : View.VISIBLE);

        if (mEnableRefreash) {
            // リストにリフレッシュ機能をオンにします。
            mList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            // リフレッシュのリスナー
            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull that arrives while a load is in flight only ends the refresh
                    // animation, so a second request never overlaps.
                    if (!mLoading) {
                        mPullToRefresh = true;
                        requestListData();
                    } else {
                        mList.onRefreshComplete();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // NOP
                }
            });
        } else {
            mList.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // スクロールに関するリスナー
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // スクロールが停止した時に呼び出されます。
                        if (mEnableMenu) {
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //	NOP
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // ユーザの指が離れた後も画面が動いているときに呼び出されます。
                        if (mEnableMenu) {
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires when the last row is on screen. For example, with totalItemCount 20,
                // firstVisibleItem 12 and visibleItemCount 8, 12 + 8 equals 20.
                if (!adapterIsEmpty() && totalItemCount > 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
                    if (!mOnceRequest && !mLoading && !mEndOfFile) {
                        requestListData();
                    }
                }
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ListView listView = mList.getRefreshableView();
                // The inner ListView's getItemAtPosition is used so that the click position, which
                // counts header views, maps to the right adapter item.
                RSSItem model = (RSSItem) listView.getItemAtPosition(position);

                // The item's id is consumed in the NEW status manager before the detail opens, so
                // the list shown on return checks the updated status.
                mNewMan.consume(model.getId());

                if (mArticle) {
                    // In article mode the whole item is handed over through the static
                    // ActivityBridgeData field, in addition to the Bundle values.
                    ActivityBridgeData.rssItem = model;
                }

                Fragment fragment = new RSSDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("extras_title", mTitle);
                bundle.putBoolean(EXTRAS_ARTICLE, mArticle);
                bundle.putString("extras_rss_url", model.getUrl());
                bundle.putString("link", model.getLink());
                bundle.putString(EXTRAS_CREATOR, model.getCreator());
                fragment.setArguments(bundle);

                ((EFBaseActivity) getActivity()).showFragment(fragment);
            }
        });

        // リストにAdapterを適用させます。
        mList.setAdapter(mAdapter);

        // リスナーを展開します。
        setupListeners();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 参照を削除してGCの対象へ
        ListView listView = mList.getRefreshableView();
        listView.setAdapter(null);
        mList.setAdapter(null);
        mList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ListView>) null);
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
    public void onStart() {
        super.onStart();

        // With the menu disabled, the activity's tab menu is hidden while this fragment is
        // started, and onStop shows it again.
        if ((!mEnableMenu) && getActivity() != null) {
            ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if ((!mEnableMenu) && getActivity() != null) {
            ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");

        // With no data yet or a refresh pending, the loading group is shown first.
        if (adapterIsEmpty() || mPullToRefresh) {
            mGroupLoading.setVisibility(View.VISIBLE);
            mGroupBody.setVisibility(View.GONE);
            mGroupEmpty.setVisibility(View.GONE);
        }

        // A request starts only if none is in flight. If data is already present and no refresh is
        // pending, the body is shown directly.
        if ((adapterIsEmpty() || mPullToRefresh) && !mLoading) {
            requestListData();
        } else if (!mPullToRefresh && !adapterIsEmpty()) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            mGroupEmpty.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * リストデータを要求
     */
    private void requestListData() {
        mLoading = true;
        // Resetting this lets the coming response recompute whether the end has been reached.
        mEndOfFile = false;

        if (!mArticle) {
            // In non-article mode the creators feed is requested first, and its listener chains on
            // to the main feed.
            mClient.requestGet(mRequestURLSecond.getGetUrl(), BaseRSSModel.class, mRssListAtSecondListener);

        } else {
            mClient.requestGet(mRequestURL.getGetUrl(), BaseRSSModel.class, mRssListAtFirstListener);
        }
    }

    private void setupListeners() {

        // Both outcomes go through showRSSList. A failure passes null, which still clears mLoading
        // and reveals the empty or body view.
        mRssListAtFirstListener = new FailOverOnLoadListener<BaseRSSModel>(getActivity(), mClient) {

            @Override
            public void onLoad(String url, BaseRSSModel model) {
                showRSSList(model.getData());
            }

            @Override
            public void onFailAccess(String what, String responceStr, int statusCode, boolean timeout) {
                super.onFailAccess(what, responceStr, statusCode, timeout);
                showRSSList(null);
            }
        };

        // コーデ項目が必要な場合のみ利用されるRSSリスナー
        mRssListAtSecondListener = new FailOverOnLoadListener<BaseRSSModel>(getActivity(), mClient) {

            @Override
            public void onLoad(String url, BaseRSSModel model) {

                // The map is rebuilt on every load, so a refresh replaces the previous creators
                // instead of merging with them.
                mCreators = new HashMap<String, RSSElementModel>();

                for (RSSElementModel creator : model.getItems()) {
                    String link = creator.getElementValue("link");
                    // Entries whose links share a first path segment overwrite each other, so the
                    // last one wins. A malformed link gives a null key, which HashMap accepts.
                    String pathName = getCreatorPathName(link);
                    mCreators.put(pathName, creator);
                }

                // The main feed is requested only after the creator map is complete. This lets
                // updateCreator find matches for every item.
                mClient.requestGet(mRequestURL.getGetUrl(), BaseRSSModel.class, mRssListAtFirstListener);
            }

            @Override
            public void onFailAccess(String what, String responceStr, int statusCode, boolean timeout) {
                super.onFailAccess(what, responceStr, statusCode, timeout);
                // If the creators feed fails, the main feed is never requested. The list then ends
                // its loading state with whatever the adapter already holds.
                showRSSList(null);
            }
        };
    }

    /**
     * 読み込んだリストのデータをビューに表示 かつ 未読/既読フラグの適用
     */
    private void showRSSList(ArrayList<RSSElementModel> models) {

        // A null list, from a failure, adds nothing but still runs the state and view updates
        // below.
        if (models != null) {

            // A refresh replaces the content by clearing the adapter before the new items are
            // added.
            if (mPullToRefresh) {
                mEndOfFile = false;
                mAdapter.clear();
            }

            boolean hasData = false;

            ArrayList<NewIconShowable> items = new ArrayList<NewIconShowable>();

            for (RSSElementModel element : models) {
                RSSItem model = new RSSItem(element, mRSSurl);
                updateCreator(model);
                mAdapter.add(model);

                items.add(model);
                hasData = true;
            }

            // An empty response, or single-request mode, ends paging. Otherwise a page shorter
            // than mLimitRquest marks the end.
            if (!hasData || mOnceRequest) {
                mEndOfFile = true;
            } else {
                if (mLimitRquest > models.size()) {
                    mEndOfFile = true;
                }
            }

            // All items from this load are registered together with the NEW status manager.
            mNewMan.registAll(items);
        }

        mLoading = false;
        mAdapter.notifyDataSetChanged();

        // A null mList means the view was destroyed, so only the flags are updated.
        if (mList != null) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            if (adapterIsEmpty()) {
                mGroupEmpty.setVisibility(View.VISIBLE);
            } else {
                mGroupEmpty.setVisibility(View.GONE);
            }

            mFooterLoading.setVisibility((mEndOfFile || mOnceRequest) ? View.GONE : View.VISIBLE);

            if (mPullToRefresh) {
                mPullToRefresh = false;
                mList.onRefreshComplete();
            }
        } else if (models != null) {
            // Clearing the flag after a successful background load stops onResume from refetching.
            // After a failure the flag stays true, so onResume retries.
            mPullToRefresh = false;
        }
    }

    /**
     * NEWアイコンのステータスを確認するリスナ
     */
    private final RSSAdapter.NewStatusHandler mNewStatusHandler = new RSSAdapter.NewStatusHandler() {

        @Override
        public boolean isNew(String id) {
            return mNewMan.isNew(id);
        }

    };

    /**
     * コーデリスト表示用にアイテムを拡張
     */
    private void updateCreator(RSSItem item) {
        // mCreators is non-null only after the creators feed has loaded, which happens only in
        // non-article mode. Items are matched by the same first-path-segment key.
        if (mCreators != null) {
            String pathName = getCreatorPathName(item.getLink());
            RSSElementModel model = mCreators.get(pathName);
            if (model != null) {
                String title = model.getElementValue("title");
                String link = model.getElementValue("link");
                String thumbnail = model.getElementValue("thumbnail");

                ArrayList<ImageData> images = null;
                // A missing or empty thumbnail leaves images null, and that null is set on the
                // item.
                if (thumbnail != null && !"".equals(thumbnail)) {
                    images = new ArrayList<ImageData>();

                    ImageData image = new ImageData();
                    image.setUrl(thumbnail);
                    images.add(image);
                }

                item.setCreator(title);
                item.setUrl(link);
                item.setImages(images);
            }
        } else {
            // In article mode every item gets the creator from the arguments and the list's own
            // feed URL.
            item.setCreator(mCreator);
            item.setUrl(mRSSurl);
        }
    }

    private int getCurrentStart() {
        // This is the offset for the next page: the starting position plus the number of items
        // already in the adapter.
        return mPositionOfStartOfHavingData + mAdapter.getCount();
    }

    /**
     * アダプタが空（未生成または件数0）ならtrueを返す
     */
    private boolean adapterIsEmpty() {
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    private String getCreatorPathName(String link) {
        String pathName = null;
        try {
            URL url = new URL(link);
            // For example, the path "/abc/123" splits into "", "abc" and "123", giving "abc". A
            // path of "/" splits into an empty array and "" into one element, and both return
            // null.
            String[] paths = url.getPath().split("/");
            if (paths != null && paths.length > 1) {
                pathName = paths[1];
            }
        } catch (MalformedURLException e) {
            // A malformed link is logged and yields null rather than throwing.
            e.printStackTrace();
        }
        return pathName;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
