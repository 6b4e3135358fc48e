/*
 * Shows a paged, pull-to-refresh list of shops from one of several shop endpoints. A mode read
 * from the fragment arguments in onCreate fixes the endpoint, fixed query parameters, page size,
 * row layout and header look. onResume decides whether to load, first checking location services
 * in the location modes. requestListData adds paging and location parameters and sends the request
 * through mClient, and the listener built in setupListeners hands the result to showList, which
 * appends rows, marks the end of data and switches between the loading, body and empty views. The
 * flags mLoading, mPullToRefresh and mEndOfFile are shared by the scroll listener, the refresh
 * handler and these methods to prevent overlapping requests and to stop paging.
 */
package com.seldezo.androidstudiotemplate;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.model.ShopAdapter;
import com.seldezo.androidstudiotemplate.model.ShopListModel;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.location.LocationUpdater;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.util.Log;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Relies on members of EFBaseFragment used here as they stand: mClient sends requests, mSetting
 * holds flags shared with other screens, mActivity hosts the tab menu, and mHICM and mRPM are
 * passed to the adapter; mRPM is also checked for "shop_follow" and queues follow changes.
 */
public class ShopListFragment extends EFBaseFragment {

    /**
     * Argument keys read in onCreate and written into the bundles passed to the detail and menu
     * screens; EXTRAS_MODE carries one of the EXTRAS_MODE_* values below, and a missing or unknown
     * value selects the full list.
     */
    public static final String EXTRAS_MODE = "extras_mode";
    public static final String EXTRAS_PATHNAME = "extras_pathname";
    public static final String EXTRAS_FOLLOW = "extras_follow";
    public static final String EXTRAS_LAT = "extras_lat";
    public static final String EXTRAS_LON = "extras_lon";
    public static final String EXTRAS_REGION_ID = "extras_region_id";
    public static final String EXTRAS_REGION_NAME = "extras_region_name";
    public static final String EXTRAS_BRAND_ID = "extras_brand_id";
    public static final String EXTRAS_BRAND_NAME = "extras_brand_name";
    public static final String EXTRAS_BRAND_LOGO = "extras_brand_logo";
    public static final String EXTRAS_BRAND_PATHNAME = "extras_brand_pathname";
    public static final String EXTRAS_TYPE_ID = "extras_type_id";
    public static final String EXTRAS_AREA_ID = "extras_area_id";
    public static final String EXTRAS_TYPE_NAME = "extras_type_name";
    public static final String EXTRAS_AREA_NAME = "extras_area_name";
    /**
     * Values for EXTRAS_MODE. EXTRAS_MODE_GPS_ONLY and EXTRAS_MODE_GPS both map to Mode.GPS, but
     * only the GPS-only value ignores passed coordinates, so the first request reads the current
     * location.
     */
    public static final String EXTRAS_MODE_ALL = "extras_mode_all";
    public static final String EXTRAS_MODE_REGION = "extras_mode_region";
    public static final String EXTRAS_MODE_FOLLOWREGION = "extras_mode_followregion";
    public static final String EXTRAS_MODE_BRAND = "extras_mode_brand";
    public static final String EXTRAS_MODE_GPS = "extras_mode_gps";
    public static final String EXTRAS_MODE_GPS_ONLY = "extras_mode_gps_only";
    public static final String EXTRAS_MODE_FOLLOWBRAND= "extras_mode_followbrand";
    public static final String EXTRAS_MODE_FOLLOWGPS = "extras_mode_followgps";
    public static final String EXTRAS_MODE_FOLLOWGPS_FOR_ITEM = "extras_mode_followgps_for_item";
    public static final String EXTRAS_MODE_TYPE = "extras_mode_type";


    /**
     * Also written back into the detail screen's arguments when this list is in FOLLOW mode, or in
     * TYPE mode with mFollow set.
     */
    public static final String EXTRAS_MODE_FOLLOW = "extras_mode_follow";
    public static final String EXTRAS_BLOG_FOLLOWSHOP = "extras_blog_followshop";
    /**
     * When true in the arguments, onCreate shows the follow warning message once, before any data
     * is loaded.
     */
    public static final String EXTRAS_FIRST_FOLLOW = "extras_first_follow";
    private static final String TAG = "ShopListFragment";
    /**
     * Sentinel for an unknown position: 99999 is outside every valid latitude (-90 to 90) and
     * longitude (-180 to 180), so comparing mLat with it tells whether a usable position is known.
     */
    public static final double NOT_FOUND_LOCATION = 99999.;

    /**
     * Created only in the GPS, FOLLOWGPS and FOLLOWGPS_FOR_ITEM modes; onResume and
     * requestListData use its null check to decide whether any location handling happens.
     */
    private LocationUpdater mLocationUpdater;
    private ViewGroup mGroupLoading;
    private ViewGroup mGroupBody;
    private ViewGroup mGroupEmpty;
    private ViewGroup mGroupFollowShopEmpty;
    private ImageButton mFollowShop;
    /**
     * Set to null in onDestroyView; requestListData and showList test it so a response that
     * arrives after the view is gone does not touch released views.
     */
    private PullToRefreshListView mList;
    private ViewGroup mFooterLoading;
    private ViewGroup mFooterBottom;
    private TextView mEmptyText;
    private ViewGroup mGroupGPS;
    private ShopAdapter mAdapter;

    private LinearLayout mBrandHeaderArea;
    private TextView mBrandHeaderTitle;
    private TCommonSettingModel mTabSetting;
    
    /**
     * Built in setupListeners, which onCreateView calls, so it exists before the first
     * requestListData from onResume; success and failure both end in showList.
     */
    private FailOverOnLoadListener<ShopListModel> mShopListListener;
    /**
     * onCreate sets the endpoint and the fixed parameters once per fragment; requestListData adds
     * start, limit and location values before each request, and getClearUrl is used to drop cached
     * responses for this endpoint.
     */
    private RequestUrlUtil mRequestURL;

    private String mAreaId;
    private String mAreaName;
    private String mTypeId;
    private String mTypeName;
    private String mBrandId;
    private String mBrandName;
    private String mBrandLogo;
    private String mRegionId;
    private String mRegionName;
    private String mCategoryId;
    private String mTypes;
    private FrameLayout mHeaderBg;
    private ImageView mHeaderImageLogo;
    private TextView mHeaderTextTitle;


    /**
     * Data-source variant chosen in onCreate; it selects the endpoint, row layout, header logo,
     * item-click arguments, location handling and the log context sent in sendTabViewUserAction.
     */
    private enum Mode {
        ALL,
        REGION,
        BRAND,
        GPS,
        FOLLOWGPS,
        FOLLOWGPS_FOR_ITEM,
        FOLLOWBRAND,
        CATEGORY,
        TYPE,
        FOLLOW,
        FOLLOWREGION,
    }
    private Mode mMode = Mode.ALL;
    private double mLon;
    private double mLat;
    /**
     * When true, requests go out cacheless with with=follow, and an empty first page while mRPM
     * contains "shop_follow" shows a read-only warning dialog.
     */
    private boolean mFollow;
    private boolean mBlogFollowShop = false;
    private boolean mBrandHeader = false;
    private boolean mEnableMenu = false;
    /**
     * Decides in onCreateView whether pull-down refresh is installed; when false the pull mode is
     * set to DISABLED.
     */
    private boolean mEnableRefreash = true;
    /**
     * When true the whole list comes from one request: the scroll listener never asks for another
     * page and the loading footer stays hidden.
     */
    private boolean mOnceRequest;
    /**
     * Sent as the limit parameter and compared with the returned count to detect the last page; 20
     * by default, 50 in the location modes and 40 in most others, while TYPE mode keeps 20.
     */
    private int mLimitRquest;
    /**
     * Offset added to the adapter count in getCurrentStart; it is not assigned in this class, so
     * the start value equals the number of rows held.
     */
    private int mPositionOfStartOfHavingData;
    /**
     * Set by the pull-down handler; makes the next request start at 0, clears the cached endpoint,
     * makes showList replace rows instead of appending, and is cleared once the refresh indicator
     * is completed.
     */
    private boolean mPullToRefresh;
    /**
     * Set by showList when a page brought no new rows or fewer than mLimitRquest; stops scroll
     * paging and hides the loading footer until requestListData or a refresh resets it.
     */
    private boolean mEndOfFile;
    /**
     * True while a request is in flight; the scroll listener, the pull handler and onResume test
     * it so that only one request runs at a time.
     */
    private boolean mLoading;
    /**
     * Set when the user opens the system location settings from the GPS panel, so that the next
     * onResume rechecks location services and reloads.
     */
    private boolean mSettingGPS;
    /**
     * When true, the next onResume skips the location services check; set on item click so that
     * returning from the detail screen does not show the GPS prompt again.
     */
    private boolean mNoCheckGPS;
    private  boolean gpsErrorDBUG = false;
    /**
     * Consumed in onPause, which raises the refresh flags for the other follow screens and then
     * clears it.
     */
    private boolean mReloadNew = false; // タブ共通お気に入り設定からお気に入りのpostが実行された時にrefreshを自動的にかける
    private boolean showBrandHeader = false;
    /**
     * Stays false here, so in BRAND and FOLLOWBRAND modes showList strips the brand list from
     * every shop before adding it.
     */
    private boolean showBrand= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tab header settings used by onCreateView for background and title; onCreateView reloads
        // them if they are null.
        mTabSetting = AppConfig.getConfig().shopSettings;
        
        final Bundle args = this.getArguments();
        if (args != null) {

            mRequestURL = new RequestUrlUtil();
            // Default page size, kept only by modes that do not set their own; in the branches
            // below only TYPE mode leaves it at 20.
            mLimitRquest = 20;

            mFollow = args.getBoolean(EXTRAS_FOLLOW, false);
            String mode = args.getString(EXTRAS_MODE);
            mBlogFollowShop = args.getBoolean(EXTRAS_BLOG_FOLLOWSHOP, false);

            // The dialog is shown on the activity's fragment manager, so it does not depend on
            // this fragment's view existing yet.
            if (args.getBoolean(EXTRAS_FIRST_FOLLOW)) {
                // Show alert first follow
                Resources res = getActivity().getResources();
                String message = res.getString(R.string.warning_followshop);
                MessageDialog.showMessage(getActivity().getSupportFragmentManager(), message);
            }

            // データ取得のモードの判断と、URLの設定
            // 1.位置情報だけで検索
            if (EXTRAS_MODE_GPS_ONLY.equals(mode)) {
                // Coordinates are forced to the sentinel so that the first requestListData reads
                // the current position from mLocationUpdater.
                mMode = Mode.GPS;
                mLon = NOT_FOUND_LOCATION;
                mLat = NOT_FOUND_LOCATION;
                mLocationUpdater = new LocationUpdater(getActivity());
                mOnceRequest = true;
                mLimitRquest = 50;
                mRequestURL.setUrl(AppConfig.getURLShopsLocationForGET());
                mRequestURL.putParam("_execution_mode", "production");
            } 
            // 1 お気に入りからの位置情報検索
           else if (EXTRAS_MODE_FOLLOWGPS.equals(mode) || EXTRAS_MODE_FOLLOWGPS_FOR_ITEM.equals(mode)) {
                if (EXTRAS_MODE_FOLLOWGPS.equals(mode)) {
                    mMode = Mode.FOLLOWGPS;
                } else {
                    mMode = Mode.FOLLOWGPS_FOR_ITEM;
                }
                // Uses coordinates passed by the previous screen when present; a missing value
                // falls back to the sentinel and the location is read on the first request.
                mLat = args.getDouble(EXTRAS_LAT, NOT_FOUND_LOCATION);
                mLon = args.getDouble(EXTRAS_LON, NOT_FOUND_LOCATION);
                mLocationUpdater = new LocationUpdater(getActivity());
                mOnceRequest = true;
                mLimitRquest = 50;
                mRequestURL.setUrl(AppConfig.getURLShopsLocationForGET());
                mRequestURL.putParam("_execution_mode", "production");

            }
            // 2 近くの店舗
            else if (EXTRAS_MODE_GPS.equals(mode)) {
                mMode = Mode.GPS;
                // Same setup as GPS-only, but passed coordinates are kept, so no location fix is
                // needed when the previous screen supplied one.
                mLat = args.getDouble(EXTRAS_LAT, NOT_FOUND_LOCATION);
                mLon = args.getDouble(EXTRAS_LON, NOT_FOUND_LOCATION);
                mLocationUpdater = new LocationUpdater(getActivity());
                mOnceRequest = true;
                mLimitRquest = 50;
                mRequestURL.setUrl(AppConfig.getURLShopsLocationForGET());
                mRequestURL.putParam("_execution_mode", "production");
            } 
            // 3 エリアで店舗を選ぶ
            else if (EXTRAS_MODE_REGION.equals(mode) || EXTRAS_MODE_FOLLOWREGION.equals(mode)) {
                // TODO: arg check
                if (EXTRAS_MODE_FOLLOWREGION.equals(mode)) {
                    mMode = Mode.FOLLOWREGION;
                } else {
                    mMode = Mode.REGION;
                }
                mAreaId = args.getString(EXTRAS_AREA_ID);
                mAreaName = args.getString(EXTRAS_AREA_NAME);
                // Region modes page through results: mOnceRequest is false, so scrolling to the
                // end loads 40 more rows at a time. The area id is sent as tags only when present,
                // otherwise all shops of the endpoint are listed.
                mOnceRequest = false;
                mLimitRquest = 40;
                mRequestURL.setUrl(AppConfig.getURLShopsRegionForGET());
                mRequestURL.putParam("_execution_mode", "production");
                if (mAreaId != null) {
                    mRequestURL.putParam("tags", mAreaId);
                }
            } 
            // 4 ブランドで探す
            else if (EXTRAS_MODE_BRAND.equals(mode)) {
                mMode = Mode.BRAND;
                mBrandId = args.getString(EXTRAS_BRAND_ID);
                mBrandName = args.getString(EXTRAS_BRAND_NAME);
                // Brand mode loads up to 40 shops for the brand id in one request, with no scroll
                // paging.
                mOnceRequest = true;
                mLimitRquest = 40;
                mRequestURL.setUrl(AppConfig.getURLShopsBrandForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("brands", mBrandId);
            } 
            // 6 ブランドフォロー中のところから
            else if (EXTRAS_MODE_FOLLOWBRAND.equals(mode)) {
                mMode = Mode.FOLLOWBRAND;
                mAreaId = args.getString(EXTRAS_AREA_ID);
                mAreaName = args.getString(EXTRAS_AREA_NAME);
                mRegionId = args.getString(EXTRAS_REGION_ID);
                mRegionName = args.getString(EXTRAS_REGION_NAME);
                mBrandId = args.getString(EXTRAS_BRAND_ID);
                mBrandName = args.getString(EXTRAS_BRAND_NAME);
                mBrandLogo = args.getString(EXTRAS_BRAND_LOGO);
                // mOnceRequest is not set in this branch, so it keeps its default of false and the
                // list pages by 40.
                mBrandHeader = true;
                mRequestURL.setUrl(AppConfig.getURLShopsBrandForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("brands", mBrandId);
                mLimitRquest = 40;
            }  
            // 7 フォロー中の店舗から
            else if (EXTRAS_MODE_FOLLOW.equals(mode)) {
                mMode = Mode.FOLLOW;
                // Forces mFollow so the request includes follow state and bypasses the cache; the
                // follow=true parameter narrows the list to followed shops.
                mFollow = true;
                mRequestURL.setUrl(AppConfig.getURLShopsBrandForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mRequestURL.putParam("follow", "true");
                mLimitRquest = 40;
            }
            // 5 ショップカテゴリーから選択
            else if (EXTRAS_MODE_TYPE.equals(mode)) {
                mMode = Mode.TYPE;
                mTypeId = args.getString(EXTRAS_TYPE_ID);
                mTypeName = args.getString(EXTRAS_TYPE_NAME);
                // Paged by 20, the default size; showList also drops shops whose category tag does
                // not equal mTypeId, because the server filter is only the tags parameter.
                mOnceRequest = false;
                mRequestURL.setUrl(AppConfig.getURLShopsForGET());
                mRequestURL.putParam("_execution_mode", "production");
                if (mTypeId != null) {
                    mRequestURL.putParam("tags", mTypeId);
                }
            } 
            // 8 全リスト
            else {
                mMode = Mode.ALL;
                // The full list enables the bottom footer and the animated tab menu in onStart; it
                // loads up to 40 shops in one request.
                mEnableMenu = true;
                mRequestURL.setUrl(AppConfig.getURLShopsForGET());
                mRequestURL.putParam("_execution_mode", "production");
                mOnceRequest = true;
                mLimitRquest = 40;
            }

        } else {

            // Without arguments the fragment behaves as the full list; mRequestURL is created here
            // because the argument branch above is skipped.
            mMode = Mode.ALL;
            mEnableMenu = true;
            mRequestURL = new RequestUrlUtil();
            mLimitRquest = 40;
            mRequestURL.setUrl(AppConfig.getURLShopsForGET());
            mRequestURL.putParam("_execution_mode", "production");
            mOnceRequest = true;
        }

        // アダプターの設定
        if (mMode == Mode.GPS) {
            // 2 近くの店舗から遷移
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop_gps_from_shop, mHICM, mRPM);
        } else if (mMode == Mode.REGION) {
            // 3 エリアで店舗を選ぶ
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop, mHICM, mRPM);
        } else if (mMode == Mode.BRAND) {
            // 4 ブランドで探す
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop_brandlist_from_shop, mHICM, mRPM);
        } else if (mMode == Mode.FOLLOW || mMode == Mode.FOLLOWREGION) {
            // 7 フォロー中の店舗から
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop_following, mOnClickFollowListener, mHICM, mRPM);
        } else if (mMode == Mode.FOLLOWGPS) {
            // お気に入りからの位置情報検索
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop_gps_from_setting, mOnClickFollowListener, mHICM, mRPM);
        } else if (mMode == Mode.FOLLOWBRAND) {
            // 6 ブランドフォロー中のところから
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop_follow_for_brand, mOnClickFollowListener, mHICM, mRPM);
        } else if (mMode == Mode.FOLLOWGPS_FOR_ITEM) {
            // お気に入りからの位置情報検索
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop_gps_from_setting, mOnClickFollowListener, mHICM, mRPM);
        } else {
            // 5 ショップカテゴリーから選択 / 全リスト
            mAdapter = new ShopAdapter(getActivity(), R.layout.list_row_shop, mHICM, mRPM);
        }
    }

    /**
     * Builds the view each time the fragment is shown, starting in the loading state with only
     * mGroupLoading visible; onResume or showList later switches to the body or an empty view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // onCreate normally sets this; the reread covers the case where it is still null when the
        // view is built.
        if (mTabSetting == null) {
            mTabSetting = AppConfig.getConfig().shopSettings;
        }
        
        final View view = inflater.inflate(R.layout.fragment_shop_list, container, false);

        // Initial visibility: loading shown, body, empty, follow-empty and GPS panels hidden, so
        // nothing stale is visible before data arrives.
        mGroupLoading = (ViewGroup) view.findViewById(R.id.group_loading);
        mGroupLoading.setVisibility(View.VISIBLE);
        mGroupBody = (ViewGroup) view.findViewById(R.id.group_body);
        mGroupBody.setVisibility(View.GONE);
        mGroupEmpty = (ViewGroup) view.findViewById(R.id.body_empty);
        mGroupEmpty.setVisibility(View.GONE);
        mGroupFollowShopEmpty = (ViewGroup) view.findViewById(R.id.group_shop_empty);
        mGroupFollowShopEmpty.setVisibility(View.GONE);
        mFollowShop = (ImageButton) view.findViewById(R.id.fragment_top_button_addfollowedshop);
        mGroupGPS = (ViewGroup) view.findViewById(R.id.group_gps_setting);
        mGroupGPS.setVisibility(View.GONE);
        mEmptyText = (TextView) view.findViewById(R.id.body_empty_text);
        mBrandHeaderArea = (LinearLayout) view.findViewById(R.id.fragment_shop_list_header_title_area);
        mBrandHeaderTitle = (TextView) view.findViewById(R.id.fragment_shop_list_header_title);

        // AREA header titleのレイアウト処理
        if ((mMode == Mode.REGION || mMode == Mode.FOLLOWREGION) && mAreaName != null) {
            // The header title shows the area name only in the region modes and only when an area
            // name was passed.
            mBrandHeaderArea.setVisibility(View.VISIBLE);
            mBrandHeaderTitle.setVisibility(View.VISIBLE);
            mBrandHeaderTitle.setText(mAreaName);
        } else {
            mBrandHeaderArea.setVisibility(View.GONE);
            mBrandHeaderTitle.setVisibility(View.GONE);
        }

        // 初期読込のお気に入りカテゴリ
        mTypes = mSetting.getString("init_types");


        // header back button
        view.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        // The back button is always visible and calls goBack from the base fragment.
        view.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // メニューボタンは非表示
        if (mBlogFollowShop) {
            view.findViewById(R.id.header_button_menu).setVisibility(View.GONE);
        } else {
            AppConfig.getConfig();
            view.findViewById(R.id.header_button_menu).setVisibility(View.GONE);
        }
        // The menu button listener is attached even though the button is hidden in every branch
        // above, so making it visible later needs no other change.
        view.findViewById(R.id.header_button_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mActivity.sideMenuOpen(v);
            }
        });


        // 背景色設定
        mHeaderBg = (FrameLayout)view.findViewById(R.id.group_title);
        mHeaderImageLogo = (ImageView)view.findViewById(R.id.header_image_info);
        mHeaderTextTitle = (TextView)view.findViewById(R.id.header_text_title);

        Resources res = getResources();

        // A configured background image takes precedence over the background colour.
        if (mTabSetting.header.backgroundImage != null) {
            mHeaderBg.setBackground(getDrawableExtra(res, mTabSetting.header.backgroundImage));
        } else {
            mHeaderBg.setBackgroundColor(mTabSetting.header.backgroundColor);
        }

        // タイトル画面設定
        // お気に入り店舗でロゴだけ変えるモード用

        if (mTabSetting.header.titleImage != null) {
            // When a title image is configured it replaces the text title; otherwise the text
            // title is styled from the same settings.
            mHeaderImageLogo.setVisibility(View.VISIBLE);
            mHeaderImageLogo.setImageDrawable(getDrawableExtra(res, mTabSetting.header.titleImage));
                // Follow modes swap the configured logo for the follow-shop header image;
                // FOLLOWGPS_FOR_ITEM is not in this list and keeps the configured logo.
                if (mMode.equals(Mode.FOLLOWREGION) || mMode.equals(Mode.FOLLOWGPS) || mMode.equals(Mode.FOLLOW) || mMode.equals(Mode.FOLLOWBRAND)) {
                    mHeaderImageLogo.setImageResource(R.drawable.header_followshop);
                }
        } else {
            // title 色を設定
            mHeaderTextTitle.setVisibility(View.VISIBLE);
            // Text title path: text, size and colour come from the tab settings.
            mHeaderTextTitle.setText(mTabSetting.header.titleText);
            mHeaderTextTitle.setTextSize(mTabSetting.header.titleFontSize);
            mHeaderTextTitle.setTextColor(mTabSetting.header.titleFontColor);
        }


                // Hides the menu button for every follow mode, and for BRAND, GPS and TYPE when
                // the list was opened with the follow flag.
                switch (mMode) {
                    case BRAND:
                    case GPS:
                    case TYPE:

                        if (mFollow) {
                            // Gone icon menu
                            view.findViewById(R.id.header_button_menu).setVisibility(View.GONE);
                        }

                        break;

                    case FOLLOWGPS:
                    case FOLLOWGPS_FOR_ITEM:
                    case FOLLOWBRAND:
                    case FOLLOW:

                        view.findViewById(R.id.header_button_menu).setVisibility(View.GONE);

                        break;

                    default:
                        break;

                }



        // The add-followed-shop button opens ShopMenuFragment with the follow flags set, so that
        // screen behaves as if it was reached from follow settings.
        if (mFollowShop != null) {
            mFollowShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putBoolean(ShopListFragment.EXTRAS_FOLLOW, true);
                    //フォロー設定から来たことにする bundleに持たせる
                    args.putBoolean("extras_settingfollow", true);
                    StackEntry entry;
                    // Create Fragment for Screen
                    Fragment fragment = new ShopMenuFragment();
                    fragment.setArguments(args);
                    entry = new StackEntry(fragment.getClass().getSimpleName(), args);
                    showSubFragment(fragment, entry);
                }
            });
        }

        // No pull indicator, no fading edge and no scrolling cache on the inner ListView.
        mList = (PullToRefreshListView) view.findViewById(R.id.fragment_shop_list_list);
        mList.setShowIndicator(false);
        mList.setFadingEdgeLength(0);
        mList.getRefreshableView().setScrollingCacheEnabled(false);

        // リストヘッダーは非表示
        View listHeader = view.findViewById(R.id.list_shop_header);
        listHeader.setVisibility(View.GONE);


        // footer
        View listFooter = inflater.inflate(R.layout.list_footer_cell, null);
        // The footer is added as a non-selectable item, so item clicks are not delivered for it;
        // it still counts in totalItemCount in onScroll.
        mList.getRefreshableView().addFooterView(listFooter, null, false);
        mFooterLoading = (ViewGroup) listFooter.findViewById(R.id.list_footer_loading);
        // The loading footer is shown only while another page can still be requested.
        mFooterLoading.setVisibility((mOnceRequest || mEndOfFile) ? View.GONE : View.VISIBLE);
        mFooterBottom  = (ViewGroup) listFooter.findViewById(R.id.list_footer_bottom);
        // The bottom footer appears only in the full-list mode where mEnableMenu is set.
        mFooterBottom.setVisibility(mEnableMenu ? View.VISIBLE : View.GONE);

        if (mEnableRefreash) {
            // Only pull-down is enabled; onPullUpToRefresh is left empty because paging is driven
            // by the scroll listener.
            mList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // 2重読込対応
                    if (!mLoading) {
                        if (Mode.GPS == mMode) {
                            mLat = mLon = NOT_FOUND_LOCATION; // 現在値を強制的に取得させる
                        }
                        if (Mode.FOLLOWGPS == mMode) {
                            mLat = mLon = NOT_FOUND_LOCATION; // 現在値を強制的に取得させる
                        }
                        if (Mode.FOLLOWGPS_FOR_ITEM == mMode) {
                            mLat = mLon = NOT_FOUND_LOCATION; // 現在値を強制的に取得させる
                        }

                        // 更新イベント
                        mPullToRefresh = true;
                        // With mPullToRefresh set, requestListData starts at 0 and clears the
                        // cached endpoint, and showList replaces the rows.
                        requestListData();
						// Send Tag

                        if (mMode != Mode.FOLLOW) {
                            // FOLLOW mode sends its own view log in onStart and no REFRESH log
                            // here.
                            sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);
                        }
                    } else {
                        // A pull made while a request is already running is ended at once so the
                        // indicator does not stay open; the running request is not restarted.
                        mList.onRefreshComplete();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // no call
                }
            });
        } else {
            mList.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Paging: when the last visible row reaches the end of the list, the next page is
        // requested.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // add next page.
                if (!adapterIsEmpty() && totalItemCount > 0 && (totalItemCount == firstVisibleItem + visibleItemCount)) {
                    // Example: 40 rows plus the footer give totalItemCount 41; with
                    // firstVisibleItem 32 and 9 visible rows, 32 + 9 = 41, so the next page is
                    // requested, unless a request is running, paging is off or the data has ended.
                    if (!mOnceRequest && !mLoading && !mEndOfFile) {
                        requestListData();
                        // Send Tag
                        if (mMode != Mode.FOLLOW) {
                            sendTabViewUserAction(SLConst.UAConst.TriggerOperation.SCROLL);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (mEnableMenu) {
                        }
                        break;

                    case SCROLL_STATE_FLING:
                        break;

                    case SCROLL_STATE_IDLE:
                        if (mEnableMenu) {
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        if (mMode != Mode.FOLLOWGPS_FOR_ITEM) {
            // Not installed in FOLLOWGPS_FOR_ITEM, where rows cannot open the detail screen.
            // mNoCheckGPS is set first so that the onResume after returning from the detail screen
            // skips the location services check.
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mNoCheckGPS = true; //ロケーションの確認しない

                    // The log label is "brand,shop", built from the first brand's name and the
                    // shop name; for a brand "A" and a shop "B" it is "A,B", and without a brand
                    // it is ",B".
                    String brandValue = "";
                    String shopValue = "";
                    String label = "";

                    ShopListModel.ShopData shop = ((ShopListModel.ShopData) mList.getRefreshableView().getItemAtPosition(position));
                    // ブランド名を取得
                    if (shop != null && shop.getBrands() != null && shop.getBrands().size() > 0
                            && !"".equals(shop.getBrands().get(0).getName())) {
                        brandValue = shop.getBrands().get(0).getName();
                    }
                    // 店舗名を取得
                    if (shop != null && !"".equals(shop.getName())) {
                        shopValue = shop.getName();
                    }
                    label = brandValue + "," + shopValue;

                    // 計測タグ送信
                    EverforthSendLog.getInstance(getActivity()).sendViewWithAction(getActivity(), SendLogModelBuilder.getPageViewLogModel(SLConst.UAConst.Kind.PAGEVIEW,
                            SLConst.UAConst.MediaContext.SHOP_DETAIL, SLConst.UAConst.TriggerOperation.SELECTION, SLConst.UAConst.Resouce.SHOP, shop.getId()), label);

                    // The detail screen gets the shop id plus the blog-follow flag and the mode
                    // when this list is a follow list.
                    Bundle args = new Bundle();
                    args.putString("extras_shop_id", ((ShopListModel.ShopData) mList.getRefreshableView().getItemAtPosition(position)).getId());
                    if (mBlogFollowShop) {
                        args.putBoolean(EXTRAS_BLOG_FOLLOWSHOP, true);
                    }
                    // The mode is passed on so the detail screen can act on follow state; the
                    // non-follow modes pass no mode.
                    if (mMode == Mode.FOLLOW) {
                        args.putString(EXTRAS_MODE,EXTRAS_MODE_FOLLOW);
                    }
                    if (mMode == Mode.FOLLOWGPS) {
                        args.putString(EXTRAS_MODE, EXTRAS_MODE_FOLLOWGPS);
                    }
                    if (mMode == Mode.FOLLOWREGION) {
                        args.putString(EXTRAS_MODE, EXTRAS_MODE_FOLLOWREGION);
                    }
                    if (mMode == Mode.FOLLOWBRAND) {
                        args.putString(EXTRAS_MODE, EXTRAS_MODE_FOLLOWBRAND);
                    }
                    // A category list opened with the follow flag is passed on as a plain FOLLOW
                    // list.
                    if (mMode == Mode.TYPE) {
                        if (mFollow) {
                            args.putString(EXTRAS_MODE,EXTRAS_MODE_FOLLOW);
                        }
                    }

                    StackEntry entry;
                    Fragment fragment = new ShopDetailFragment();
                    fragment.setArguments(args);
                    entry = new StackEntry(fragment.getClass().getSimpleName(), args);
                    showSubFragment(fragment, entry);
                }
            });
        }
        // The adapter was created in onCreate, so rows that were already loaded reappear when the
        // view is rebuilt.
        mList.setAdapter(mAdapter);

        // Must run before onResume calls requestListData, which hands mShopListListener to the
        // client.
        setupListeners();

        return view;
    }

    /**
     * Loads a drawable without a theme.
     */
    private Drawable getDrawableExtra(Resources r, int resId) {
        return ResourcesCompat.getDrawable(r, resId, null);
    }

    /**
     * Returns false, so key events are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Left empty, so results passed back to this fragment do not change the list.
     */
    @Override
    public void reloadWithData(Bundle result) {

    }

    /**
     * Detaches the adapter and listeners and drops view references, so a late response sees mList
     * as null; the adapter and its rows stay in the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mList.getRefreshableView().setAdapter(null);
        mList.setAdapter(null);
        mList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
        mList.setOnScrollListener(null);
        mList.setOnItemClickListener(null);
        mList = null;
        mGroupBody = null;
        mGroupEmpty = null;
        mGroupLoading = null;
        mFooterLoading = null;
        mFooterBottom  = null;
    }

    /**
     * FOLLOW mode logs the follow-shop settings list view; every other mode logs a REFRESH view
     * with the context chosen in sendTabViewUserAction.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (Mode.FOLLOW == mMode) {
            EverforthSendLog.getInstance(getActivity()).sendView(getActivity(), SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW,
                    SLConst.UAConst.MediaContext.SETTING_FOLLOW_SHOP_LIST, "", SLConst.UAConst.Resouce.SHOP, ""));
        } else {
            sendTabViewUserAction(SLConst.UAConst.TriggerOperation.REFRESH);
        }

        // The tab menu is shown with animation only for the full list and hidden otherwise.
        if (mEnableMenu) {
            if (mActivity != null) {
                mActivity.setVisibleTabMenuWithAnim(true);
            }
        } else {
            if (mActivity != null) {
                mActivity.setVisibleTabMenuWithAnim(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Location modes first confirm location services are on; after that the list is reloaded,
     * loaded for the first time, or simply shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // libv2.locationによる位置情報取得
        if (mLocationUpdater != null) {
            // The GPS panel is hidden first and is shown again below only when location services
            // are off.
            mGroupGPS.setVisibility(View.GONE);
            boolean available = false;
            // Coming back from the system location settings: when the service is now on, rows are
            // cleared and a fresh load is scheduled, and the rest of onResume is skipped.
            if (mSettingGPS) {
                mSettingGPS = false;
                mNoCheckGPS = true;
                mLocationUpdater.onResume();
                available = mLocationUpdater.checkGPSService();
                if (available) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    mLoading = false;
                    mEndOfFile = false;
                    // The request runs 7000 ms later, which gives the location updater time to get
                    // a fix; the adapter null check guards a run after teardown.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                requestListData();
                            }
                        }
                    }, 7000);
                    return;
                }
            }
            // Location updates resume when the check is skipped after a detail visit or the
            // service is on; otherwise the settings panel and dialog are shown and no request is
            // made.
            if (mNoCheckGPS || mLocationUpdater.checkGPSService()) {
                mNoCheckGPS = false;
                mLocationUpdater.onResume();
            } else {
                mGroupGPS.setVisibility(View.VISIBLE);
                // The button disables itself and is hidden after opening the settings screen, so
                // one tap leads to one settings visit; mSettingGPS makes the next onResume
                // recheck.
                mGroupGPS.findViewById(R.id.fragment_shop_btn_gps).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setEnabled(false);
                        mSettingGPS = true;
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        v.setVisibility(View.GONE);
                    }
                });
                CustomDialog dialog = new CustomDialog();
                dialog.setResouce(R.layout.dialog_custom_ok);
                dialog.setMessage(getString(R.string.setting_shop_gps));
                // Custom Dialogのイベントを設定
                dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
                    @Override
                    public void onClickCustomDialog(CustomDialog.CustomAction action) {

                    }
                });
                dialog.show(getFragmentManager(), this.getTag());
                return;
            }
        }


        // In FOLLOW mode a refresh flag raised elsewhere empties the list and clears cached
        // responses for this endpoint, so the load below fetches it fresh.
        if (isReload()) {
            mAdapter.clear();
            mLoading = false;
            mEndOfFile = false;
            mClient.clearStartWith(mRequestURL.getClearUrl());
        }

        // An empty list or a pending refresh shows the loading view until showList or the
        // no-request path in requestListData changes it.
        if (adapterIsEmpty() || mPullToRefresh) {
            mGroupLoading.setVisibility(View.VISIBLE);
            mGroupBody.setVisibility(View.GONE);
            mGroupEmpty.setVisibility(View.GONE);
            mGroupFollowShopEmpty.setVisibility(View.GONE);
        }
        // Loads when there is nothing to show or a refresh is still pending, and no request is in
        // flight; a list that still has rows is shown again without a new request.
        if ((adapterIsEmpty() || mPullToRefresh) && !mLoading) {
            requestListData();
        } else if (!mPullToRefresh && !adapterIsEmpty()) {
            // 表示のみのときはLoadingを消す
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            mGroupEmpty.setVisibility(View.GONE);
            mGroupFollowShopEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Stops location updates while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        if (mLocationUpdater != null) {
            mLocationUpdater.onPause();
        }
        // After a follow change on this screen, raises the refresh flags that other follow screens
        // read, such as isReload here, then clears mReloadNew so the flags are raised once per
        // change.
        if (mReloadNew) {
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


    @Override
    public void initUI() {
    }

    /**
     * Marks a request as running and builds the paging and location parameters for the mode. When
     * no position can be found, mLoading goes back to false and no request is sent; the views are
     * then updated at once as if an empty page had arrived.
     */
    private void requestListData() {
        mLoading = true;
        mEndOfFile = false;

        // A pull refresh drops cached responses for this endpoint so the first page is fetched
        // again.
        if (mPullToRefresh) {
            mClient.clearEndpoint(mRequestURL.getClearUrl());
        }

        // リクエストデータを組み立て
        switch (mMode) {
            // The location is read only when no position is known yet; once read it is kept for
            // later pages until a pull refresh resets it to the sentinel.
            case GPS:
                // GPS使用のもの
                // 前画面からもらってない場合は再取得
                if (mLat == NOT_FOUND_LOCATION) {
                    Location l = null;
                    if (mLocationUpdater != null) {
                        if (gpsErrorDBUG) {
                            gpsErrorDBUG = false;
                        } else {
                            l = mLocationUpdater.getLocation();
                        }
                    }
                        if (l == null) {
                            Log.d(TAG, "l is null");
                            Toast.makeText(getActivity(), "現在位置を取得できませんでした。見通しの良い場所でお試しください。", Toast.LENGTH_LONG).show();
                        } else {
                            Log.d(TAG, "l is not null");
                            mLat = l.getLatitude();
                            mLon = l.getLongitude();
                        }
                }
                // GPSIDEチェック
                if (mLat != NOT_FOUND_LOCATION) {
                    // A known position sends coordinates, the radius from
                    // AppConfig.SHOP_DISTANCE_R, and the paging window.
                    mRequestURL.putParam("latitude", mLat);
                    mRequestURL.putParam("longitude", mLon);
                    mRequestURL.putParam("radious", AppConfig.SHOP_DISTANCE_R);
                    // Example: with 40 rows held, a scroll request sends start 40, while a pull
                    // refresh sends start 0.
                    mRequestURL.putParam("start", mPullToRefresh ? 0 : getCurrentStart());
                    mRequestURL.putParam("limit", mLimitRquest);
                } else {
                    // 取得不可の場合は即時イベント発生
                    mLoading = false;
                }
                break;
            // Same location steps as GPS mode, for the follow-from-settings location list.
            case FOLLOWGPS:
                // GPS使用のもの
                // 前画面からもらってない場合は再取得
                if (mLat == NOT_FOUND_LOCATION) {
                    Location l = null;
                    if (mLocationUpdater != null) {
                       if (gpsErrorDBUG) {
                           gpsErrorDBUG = false;
                       }  else  {
                           l = mLocationUpdater.getLocation();
                       }
                    }
                    if (l == null) {
                        Log.d(TAG, "l is null");
                        Toast.makeText(getActivity(), "現在位置を取得できませんでした。見通しの良い場所でお試しください。", Toast.LENGTH_LONG).show();
                    } else {
                        Log.d(TAG, "l is not null");
                        mLat = l.getLatitude();
                        mLon = l.getLongitude();
                    }
                }
                // GPSIDEチェック
                if (mLat != NOT_FOUND_LOCATION) {
                    mRequestURL.putParam("latitude", mLat);
                    mRequestURL.putParam("longitude", mLon);
                    mRequestURL.putParam("radious", AppConfig.SHOP_DISTANCE_R);
                    mRequestURL.putParam("start", mPullToRefresh ? 0 : getCurrentStart());
                    mRequestURL.putParam("limit", mLimitRquest);
                } else {
                    // 取得不可の場合は即時イベント発生
                    mLoading = false;
                }
                break;
            // Same location steps, but this mode sends no radius or limit parameter.
            case FOLLOWGPS_FOR_ITEM:
                // GPS使用のもの
                // 前画面からもらってない場合は再取得
                if (mLat == NOT_FOUND_LOCATION) {
                    Location l = null;
                    if (mLocationUpdater != null) {
                        if (gpsErrorDBUG) {
                            gpsErrorDBUG = false;
                        }  else  {
                            l = mLocationUpdater.getLocation();
                        }
                    }

                    if (l == null) {
                        Log.d(TAG, "l is null");
                        Toast.makeText(getActivity(), "現在位置を取得できませんでした。見通しの良い場所でお試しください。", Toast.LENGTH_LONG).show();
                    } else {
                        Log.d(TAG, "l is not null");
                        mLat = l.getLatitude();
                        mLon = l.getLongitude();
                    }
                }
                // GPSIDEチェック
                if (mLat != NOT_FOUND_LOCATION) {
                    mRequestURL.putParam("latitude", mLat);
                    mRequestURL.putParam("longitude", mLon);
                    mRequestURL.putParam("start", mPullToRefresh ? 0 : getCurrentStart());
                } else {
                    // 取得不可の場合は即時イベント発生
                    mLoading = false;
                }
                break;

            // Modes that do not use location only add the paging window, so mLoading stays true
            // and the request is always sent.
            default:
                mRequestURL.putParam("start", mPullToRefresh ? 0 : getCurrentStart());
                mRequestURL.putParam("limit", mLimitRquest);
                break;
        }


        // リクエストスタート
        if (mLoading) {
            // Follow lists go out cacheless with with=follow, so follow state is current; other
            // lists may be served from the client cache.
            if (mFollow) {
                // フォロー状態付きでキャッシュなしで取得
                mRequestURL.putParam("with", "follow");
                mClient.requestCachelessGet(mRequestURL.getGetUrl(), ShopListModel.class, mShopListListener);
            } else {
                // 店舗一覧取得 キャッシュ有り
                mClient.requestGet(mRequestURL.getGetUrl(), ShopListModel.class, mShopListListener);
            }
        } else {
            // No request was sent because no position is known; the empty state is shown directly,
            // unless the view has been destroyed.
            if (mList == null){
                // ビュー破棄済み
                return;
            }

            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            // The footer spinner follows the same rule as in onCreateView and showList.
            mFooterLoading.setVisibility((mEndOfFile || mOnceRequest) ? View.GONE : View.VISIBLE);
            // With no rows the location modes also show a no-shops-nearby dialog, and the generic
            // empty text is shown.
            if (adapterIsEmpty()) {
                // 0件時処理 // GPS対応
                if (mMode == Mode.GPS || mMode == Mode.FOLLOWGPS || mMode == Mode.FOLLOWGPS_FOR_ITEM) {
                    CustomDialog dialog = new CustomDialog();
                    dialog.setResouce(R.layout.dialog_custom_ok);
                    dialog.setMessage(getString(R.string.setting_no_shop_gps));
                    dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
                        @Override
                        public void onClickCustomDialog(CustomDialog.CustomAction action) {
                            //OK
                        }
                    });
                    dialog.show(getFragmentManager(), this.getTag());
                }

                mEmptyText.setText(R.string.warning_empty);
                mGroupEmpty.setVisibility(View.VISIBLE);
                mFooterLoading.setVisibility(View.GONE);
                mGroupFollowShopEmpty.setVisibility(View.GONE);
            } else {
                mGroupEmpty.setVisibility(View.GONE);
            }


            // Ends a pending pull refresh here too, since no response will arrive to end it.
            if (mPullToRefresh) {
                mPullToRefresh = false;
                mList.onRefreshComplete();
            }
        }

    }

    /**
     * Treats a missing adapter as empty so callers need no separate null check.
     */
    private boolean adapterIsEmpty() {
        return (mAdapter == null || mAdapter.getCount() == 0);
    }

    /**
     * Next start offset: rows already held plus mPositionOfStartOfHavingData; for example 0 + 40
     * gives 40.
     */
    private int getCurrentStart() {
        return mPositionOfStartOfHavingData + mAdapter.getCount();
    }

    /**
     * The failover listener receives the client result; both paths end in showList, which clears
     * mLoading.
     */
    private void setupListeners() {
        mShopListListener = new FailOverOnLoadListener<ShopListModel>(getActivity(), mClient) {
            @Override
            public void onFailAccess(String url, String message, int errorCode, boolean retry) {
                super.onFailAccess(url, message, errorCode, retry);
                Log.d(TAG, "onFailAccess()");
                showList(null);
            }

            @Override
            public void onLoad(String requestID, ShopListModel data) {
                Log.d(TAG, "onLoad()");
                showList(data.getData());
            }
        };

    }

    /**
     * Adds a page of results to the adapter and updates the views. With null data only mLoading
     * and the views change. When the fragment is detached it just clears mLoading so later
     * requests are not blocked.
     */
    private void showList(List<ShopListModel.ShopData> data) {
        if (!isAdded()) {
            mLoading = false;
            return;
        }
        if (data != null) {
            // pull to refreshのときはクリアしてからaddしていく
            if (mPullToRefresh) {
                // A pull refresh replaces the rows: the adapter is emptied before the new page is
                // added.
                mEndOfFile = false;
                mAdapter.clear();
            }
            // The read-only warning appears only on the first page of a follow list while mRPM
            // contains "shop_follow", and only while the fragment is active.
            if (adapterIsEmpty() && mFollow && mRPM.contains("shop_follow")) {
                if (isActive()) {
                    CustomDialog dialog = new CustomDialog();
                    dialog.setResouce(R.layout.dialog_alert_common2);
                    dialog.setMessage(getString(R.string.warning_readonly));
                    dialog.show(getFragmentManager(), this.getTag());
                }
            }

            boolean appendShop = false;

            for (ShopListModel.ShopData aData : data) {
                // && binds tighter than ||, so the distance is cleared in every mode that does not
                // use location, and in location modes when no position is known.
                if (Mode.GPS != mMode && Mode.FOLLOWGPS != mMode && Mode.FOLLOWGPS_FOR_ITEM != mMode || mLat == NOT_FOUND_LOCATION) {
                    aData.setDistance(null);
                }
                // Brand lists hide the brand of each row because showBrand stays false.
                if ((Mode.BRAND == mMode || mMode == Mode.FOLLOWBRAND) && !showBrand) {
                    aData.setBrands(null);
                }

                // ショップカテゴリーの場合絞り込み
                if (Mode.TYPE == mMode) {
                    // Category lists keep a shop only when one of its tags under
                    // "company.shop.category" equals mTypeId; the first match adds the shop once
                    // and stops the tag scan.
                    for(int i=0; i<aData.getTags().size(); i++) {
                        // ショップカテゴリのタグのみ対象
                        if (aData.getTags().get(i).getPathname().startsWith("company.shop.category")) {
                            // カテゴリが一致
                            if (aData.getTags().get(i).getPathname().equals(mTypeId)) {
                                // 表示
                                appendShop = true;
                                mAdapter.add(aData);
                                break;
                            }
                        }
                    }
                }
                // ショップカテゴリー以外の場合
                else {
                    appendShop = true;
                    mAdapter.add(aData);
                }
            }

            // 追加された店舗がなかった場合
            if (!appendShop) {
                // A page that added no shop ends paging; in TYPE mode this also happens when every
                // shop of the page was filtered out.
                mEndOfFile = true;
                // アイテム件数が下限を下回った場合
            } else if (mLimitRquest > data.size()) {
                // A short page ends paging; with mLimitRquest 40 and 25 shops returned, 40 > 25,
                // so no further page is requested.
                mEndOfFile = true;
            }
        }

        // mLoading is cleared before the views update, so the scroll listener can request the next
        // page right after.
        mLoading = false;
        mAdapter.notifyDataSetChanged();
        // View updates only while the view exists; a response that arrives after onDestroyView has
        // changed the adapter and nothing else.
        if (mList != null) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
            if (adapterIsEmpty()) {
                // FOLLOW mode shows its own follow-shop empty panel; the other modes set the
                // not-found text on the common empty view.
                if (Mode.FOLLOW == mMode) {
                    mGroupFollowShopEmpty.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setText(R.string.warning_notfound_shop);
                }
                mGroupEmpty.setVisibility(View.VISIBLE);
                // 0件時処理 // GPS対応
                if (mMode == Mode.GPS || mMode == Mode.FOLLOWGPS || mMode == Mode.FOLLOWGPS_FOR_ITEM) {
                    CustomDialog dialog = new CustomDialog();
                    dialog.setResouce(R.layout.dialog_custom_ok);
                    dialog.setMessage(getString(R.string.setting_no_shop_gps));
                    dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
                        @Override
                        public void onClickCustomDialog(CustomDialog.CustomAction action) {
                            //OK
                        }
                    });
                    dialog.show(getFragmentManager(), this.getTag());
                }
            } else {
                mGroupEmpty.setVisibility(View.GONE);
            }

            // The footer spinner stays only while paging is possible.
            mFooterLoading.setVisibility((mEndOfFile || mOnceRequest) ? View.GONE : View.VISIBLE);
            if (mPullToRefresh) {
                mPullToRefresh = false;
                mList.onRefreshComplete();
            }
        } else if (data != null) {
            mPullToRefresh = false;
        }
    }

    // 一覧取得系　再読込判定(更新をかけるか)
    private boolean isReload() {
        // Only FOLLOW mode reloads: when mRPM lacks "shop_follow" and the shared flag is set, the
        // flag is consumed so one change causes a single reload.
        boolean ret = false;
        switch (mMode) {
            case FOLLOW:
                if (!mRPM.contains("shop_follow") && mSetting.getBoolean("need_to_refresh_shop_follow")) {
                    mSetting.setBoolean("need_to_refresh_shop_follow", false);
                    ret = true;
                }
                break;
        }
        return ret;
    }
    /**
     * Follow toggles in follow-mode rows: the action is logged, the change is queued through mRPM
     * with PUT on the shop follow endpoint, and mReloadNew makes onPause notify the other screens.
     */
    private ShopAdapter.OnClickFollowListener mOnClickFollowListener = new ShopAdapter.OnClickFollowListener() {
        @Override
        public boolean judgeToChangeFollowing(String id, boolean followFlg) {
            final ShopAdapter adapter = mAdapter;
            int nCount = adapter.getCount();

            for (int i = 0; i < nCount; i++) {
                ShopListModel.ShopData item = adapter.getItem(i);
                if ((item.isFollow() == null || !item.isFollow()) && item.isFollowed() != null) {
                    item.isFollowed().booleanValue();
                }
            }
            // Send Tag
            EverforthSendLog.getInstance(getActivity()).sendAction(getActivity(),SendLogModelBuilder.getActionLogModel(followFlg ? SLConst.UAConst.Kind.FOLLOW : SLConst.UAConst.Kind.UNFOLLOW,
                    SLConst.UAConst.MediaContext.SETTING_FOLLOW_SHOP_LIST, SLConst.UAConst.Resouce.SHOP,id));
            // 制限がない
            mRPM.addRquestFollow(AppConfig.getURLShopFollowBaseForPOST(), id, "PUT", "follow",
                    followFlg, "shop_follow" );
                    // Picked up by onPause, which raises the shared refresh flags and then clears
                    // this field.
                    mReloadNew = true;
            // Returns true for every shop id and flag value.
            return  true;
        }
    };

    /**
     * Sends a shop list view log for the given trigger, using a context and filter chosen from the
     * mode.
     */
    public void sendTabViewUserAction(String triggerOperaion){

        String mediaContext = "";
        String resourceFilter = "";

        // Region, brand and GPS lists map to their own context and filter; every other mode,
        // including FOLLOWGPS_FOR_ITEM, TYPE and ALL, sends empty strings for both.
        if (mMode == Mode.REGION || mMode == Mode.FOLLOWREGION){
            mediaContext = SLConst.UAConst.MediaContext.SHOP_LIST_BYAREA;
            resourceFilter = SLConst.UAConst.ResouceFilter.CATEGORIZED;
        }else if (mMode == Mode.BRAND || mMode == Mode.FOLLOWBRAND ){
            mediaContext = SLConst.UAConst.MediaContext.SHOP_LIST_BYBRAND;
            resourceFilter = SLConst.UAConst.ResouceFilter.BRAND;
        }else if (mMode == Mode.GPS || mMode == Mode.FOLLOWGPS){
            mediaContext = SLConst.UAConst.MediaContext.SHOP_LIST_BYLOCATION;
            resourceFilter = SLConst.UAConst.ResouceFilter.LOCATION;
        }
        EverforthSendLog.getInstance(getActivity()).sendView(
                getActivity(),SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.LISTVIEW, mediaContext, triggerOperaion, SLConst.UAConst.Resouce.SHOP,resourceFilter));
    }
}
