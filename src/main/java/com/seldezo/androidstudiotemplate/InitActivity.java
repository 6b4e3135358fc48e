/*
 * Drives a first-run setup screen where the user picks a month, a region and a shop from
 * drum-picker dialogs, then moves on to TopActivity. Each onResume requests the region tag tree,
 * and the success listener for that request then requests the shop list. The two responses fill
 * regionList and shopList, which the pickers read. Confirming a region filters shopList into
 * shopListForDram by tag pathname, and the shop row is enabled only when that filter matches
 * something. Picker positions are kept per area id in positionMap and restored when a dialog
 * reopens. The start button either advances through fragmentNames or finishes setup: it may follow
 * the chosen shop, then stores the app version and opens TopActivity.
 */
package com.seldezo.androidstudiotemplate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldezo.androidstudiotemplate.model.ShopListModel;
import com.seldezo.androidstudiotemplate.model.TagsListModel;
import com.seldezo.androidstudiotemplate.model.TagsTreeModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.apparelweb.libv2.activity.EFBaseInitActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.model.BaseCacheModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.EverforthEasyTracker;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.view.ChoicesDrumPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitActivity extends EFBaseInitActivity {
    /**
     * Tag passed to Log.d in the load listeners.
     */
    private final static String TAG = "InitActivity";
    /**
     * Holds the last picker dialog built by showDiag, so that its positive button can dismiss it.
     */
    private AlertDialog mAlertDialog;
    /**
     * Pixel size of the default display, captured once in onCreate and returned by getDisplayWidth
     * and getDisplayHeight.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;
    private ViewGroup mGroupBody;
    private ViewGroup mGroupLoading;
    private ImageButton mButtonFooterSubmit;
    private ProgressDialog mProgressDialog;
    private AppSettingManager mSetting;
    private int[] menuTitles = {
            R.string.title_followbrand,

    };

    /**
     * Simple class names of the setup pages, resolved by creatFragment relative to this package.
     * Array order is page order, and it is also searched by setButtonFooterSubmit.
     */
    private String[] fragmentNames = {};
    private Fragment[] fragments;
    private Fragment currentFragment;
    /**
     * Is -1 until a page is shown; after that, the back-stack listener keeps it at entry count
     * minus one.
     */
    private int currentFragmentIndex;
    private boolean autopage = false;
    /**
     * Blocks a second picker dialog while one is open; both dialog buttons clear it.
     */
    private boolean isOpenDialog = false;
    private final List<String> monthList = new ArrayList<>();
    private final List<TagsListModel.TagsData> regionList = new ArrayList<>();
    private final List<ShopListModel.ShopData> shopList = new ArrayList<>();
    /**
     * Maps each of the three area container ids to the input row inflated into it, so that labels
     * and the enabled state can be changed later.
     */
    private final Map<Integer, ViewGroup> dramArea = new HashMap<>();
    /**
     * Per area id, the wheel positions last reported by the picker's change listener; the positive
     * button reads index 0. An id has no entry until its picker reports a change.
     */
    private Map<Integer, List<Integer>> positionMap = new HashMap<>();
    /**
     * Names of the shops whose tags match the confirmed region; null until a region is confirmed,
     * and used as the shop picker's data.
     */
    private List<String> shopListForDram;
    /**
     * Set when a shop is confirmed to the first entry in shopList whose name equals the chosen
     * name; read when the start button finishes setup.
     */
    private ShopListModel.ShopData selectedShop;
    private JsonCacheManager mClient;
    private HttpImageCacheManager mHICM;
    private JsonCacheManager.OnLoadListener<BaseCacheModel> updateprofileListener;
    private FailOverOnLoadListener<ShopListModel> mShopListListener;
    private FailOverOnLoadListener<TagsTreeModel> mAreaListListener;
    /**
     * Only page 0 receives arguments; showFragment(int) calls this once, right after it creates
     * the fragment.
     */
    private void setFragmentParams(int i){
        switch (i){
            case 0:
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_show_title", false);
                bundle.putBoolean("extra_show_menu", true);
                bundle.putString("extras_mode", "extras_mode_init");
                fragments[i].setArguments(bundle);
                break;
            default:break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EverforthEasyTracker.setEnabled(false);
        mSetting = new AppSettingManager(this);
        mClient = JsonCacheManagerBuilder.build(getApplicationContext());
        mHICM = new HttpImageCacheManager(getApplicationContext(), 3);
        setContentView(R.layout.activity_init);

        // Stores the default display's pixel size for the public getters.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mDisplayWidth = display.getWidth();
        mDisplayHeight = display.getHeight();
        // The loading group shows and the body stays hidden until onResume sees isActive() return
        // true.
        mGroupLoading = (ViewGroup) findViewById(R.id.group_loading);
        mGroupLoading.setVisibility(View.VISIBLE);
        mGroupBody = (ViewGroup) findViewById(R.id.group_body);
        mGroupBody.setVisibility(View.GONE);

        mButtonFooterSubmit = (ImageButton) findViewById(R.id.btn_start);
        // Stays disabled until a picker's positive button enables it.
        mButtonFooterSubmit.setEnabled(false);
        // Keeps a reference to the activity for use inside the listener, where "this" would mean
        // the listener.
        final InitActivity instance = this;
        mButtonFooterSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While pages remain, each click shows the next one. With fragmentNames empty,
                // length - 1 is -1 and currentFragmentIndex starts at -1, so the first click goes
                // straight to the finishing branch.
                if (currentFragmentIndex < fragmentNames.length - 1) {
                    showFragment(currentFragmentIndex + 1);
                } else {
                    // Disabled first, so that repeated taps cannot send the follow or start
                    // TopActivity twice.
                    v.setEnabled(false);
                    // The follow is sent only if the shop picker reported a position and the
                    // confirmed name matched a shop.
                    if(positionMap.containsKey(R.id.user_shop_area) && selectedShop != null){
                        EverforthSendLog.getInstance(instance).sendAction(instance,
                                SendLogModelBuilder.getActionLogModel(SLConst.UAConst.Kind.FOLLOW,
                                        SLConst.UAConst.MediaContext.SHOP_DETAIL,
                                        SLConst.UAConst.Resouce.SHOP,
                                        selectedShop.getId()));
                        mRPM.addRquestFollow(AppConfig.getURLShopFollowBaseForPOST(),
                                selectedShop.getId(),"PUT", "follow",true, "shop_follow");
                    }
                    // The version is stored before showTop, because showTop finishes this
                    // activity.
                    setAppVersion();
                    showTop();
                }
            }
        });

        // Sized to match fragmentNames; its slots are filled lazily by showFragment(int) with
        // EFBaseFragment instances.
        fragments = new EFBaseFragment[fragmentNames.length];

        // Every showFragment call adds a back-stack entry, so count minus one is the index of the
        // page on top; for example, two entries give index 1. Popping the last entry finishes the
        // activity and sends the task to the back.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backStackCount == 0) {
                    finish();
                    moveTaskToBack(true);
                } else {
                    currentFragmentIndex = backStackCount - 1;
                    currentFragment = fragments[currentFragmentIndex];
                }
            }
        });

        // The month and region rows start enabled, while the shop row waits until a region with
        // matching shops is confirmed.
        dramArea.put(R.id.user_month_area,createDramArea(R.id.user_month_area, R.string.set_user_month_text,true));
        dramArea.put(R.id.user_region_area, createDramArea(R.id.user_region_area,  R.string.select_area_text,true));
        dramArea.put(R.id.user_shop_area,createDramArea(R.id.user_shop_area,R.string.select_shop_text,false));

        // A non-cancelable spinner, shown by requestListData and dismissed by the load listeners.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading_label));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        setupListeners();
        //最初に表示するページ
        currentFragmentIndex = -1;

    }

    /**
     * Returns the inflated row, not its container, so the values in dramArea are the rows on which
     * the label TextView is looked up.
     */
    private ViewGroup createDramArea(int id, int strId,boolean enabled){
        ViewGroup parent = (ViewGroup) findViewById(id);
        ViewGroup v = createInputItem(parent, getString(strId),enabled);
        parent.addView(v);
        return v;
    }

    private void showTop() {
        // Records that setup completed before TopActivity starts.
        mSetting.setBoolean("init_finish", true);
        Intent intent = new Intent(this, TopActivity.class);
        startActivity(intent);
        // Finishing removes the setup screen, so Back from TopActivity does not return to it.
        finish();
    }

    /**
     * Stores an empty version name when the package info cannot be read.
     */
    private void setAppVersion() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        String version_name = info != null ? info.versionName : "";
        mSetting.setString(
                "app_version_name", version_name);

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

    }

    public void onStart() {
        super.onStart();
        EverforthEasyTracker.onStart(this);
    }

    public void onStop() {
        super.onStop();
        EverforthEasyTracker.onStop(this);
    }

    public void onResume() {
        super.onResume();
        // The data is requested again on every resume; the list listeners replace their lists
        // rather than append to them.
        requestListData();

        if (isActive()) {
            mGroupLoading.setVisibility(View.GONE);
            mGroupBody.setVisibility(View.VISIBLE);
        }
    }

    public void onPause() {
        super.onPause();
        autopage = false;
    }

    //リスナー設定
    private void setupListeners() {
        //ﾌﾟﾛﾌｨｰﾙ更新完了リスナー
        updateprofileListener = new JsonCacheManager.OnLoadListener<BaseCacheModel>() {
            @Override
            public void onLoad(String s, BaseCacheModel instratuctionModel) {
                mProgressDialog.dismiss();
                setAppVersion();
                showTop();

            }
            @Override
            public void onFailAccess(String s, String s1, int i, boolean b) {
                mProgressDialog.dismiss();
            }
        };
        //店舗情報取得完了リスナー
        mShopListListener = new FailOverOnLoadListener<ShopListModel>(this, mClient) {

            @Override
            public void onFailAccess(String arg0, String arg1, int arg2, boolean arg3) {
                // The base FailOverOnLoadListener handling runs first; then the list is emptied,
                // which makes clicks on the shop row do nothing.
                super.onFailAccess(arg0, arg1, arg2, arg3);
                Log.d(TAG, "onFailAccess()");
                shopList.clear();
                mProgressDialog.dismiss();
            }

            @Override
            public void onLoad(String arg0, ShopListModel model) {
                Log.d(TAG, "onLoad()");
                    // Clearing before addAll keeps repeated resumes from duplicating shops.
                    shopList.clear();
                    shopList.addAll(model.getData());
                    mProgressDialog.dismiss();
            }


        };
        //店舗エリア取得完了リスナー
        mAreaListListener = new FailOverOnLoadListener<TagsTreeModel>(this, mClient) {
            @Override
            public void onFailAccess(String arg0, String arg1, int arg2, boolean arg3) {
                super.onFailAccess(arg0, arg1, arg2, arg3);
                regionList.clear();
                mProgressDialog.dismiss();
            }

            @Override
            public void onLoad(String arg0, TagsTreeModel model) {
                Log.d(TAG, "onLoad()");
                regionList.clear();
                // Only the direct children of the tree root become selectable regions.
                regionList.addAll(model.getData().getChildren());
                // The shop request is chained here, so shops always load after regions in the
                // shown flow.
                RequestUrlUtil util = new RequestUrlUtil();
                util.setUrl(AppConfig.getURLShopsRegionForGET());
                util.putParam("_execution_mode", "production");
                util.putParam("limit", 10000);
                mClient.requestGet(util.getGetUrl(),
                        ShopListModel.class,
                        mShopListListener);
            }

        };
    }

    //ﾘｸｴｽﾄ実行
    private void requestListData() {
        //エリア
        RequestUrlUtil util = new RequestUrlUtil();
        util.setUrl(AppConfig.getURLTagsForGET());
        util.putParam("_execution_mode", "production");
        util.putParam("pathname", "company.shop.area");
        util.putParam("scope", "tree");
        // The response arrives through mAreaListListener, while the month list below is filled at
        // once from resources.
        mClient.requestGet(util.getGetUrl(),
                TagsTreeModel.class,
                mAreaListListener);
        //月
        Resources fixedResources = getResources();
        String[] temp = fixedResources.getStringArray(R.array.mont_list);
        // Cleared first, so that each resume does not append the months again.
        monthList.clear();
        monthList.addAll(Arrays.asList(temp));
        //ローディングを表示
        mProgressDialog.show();
    }

    //Class生成
    private EFBaseFragment creatFragment(String className) {
        // Returns null when the class cannot be found, instantiated or accessed; the exception is
        // only printed.
        EFBaseFragment fragment = null;
        try {
            // fragmentNames entries are names relative to this package, and each class needs an
            // accessible no-argument constructor.
            Class cls = Class.forName("com.seldezo.androidstudiotemplate." + className);
            if (cls != null) {
                fragment = (EFBaseFragment) cls.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    //fragment表示切り替え
    public void showFragment(int index) {
        // Each page is created on first use only, so its arguments are set just once.
        if (fragments[index] == null) {
            fragments[index] = creatFragment(fragmentNames[index]);
            //fragmentに渡す情報を設定
            setFragmentParams(index);
        }

        currentFragmentIndex = index;
        // Numbered pages use the fade animations.
        showFragment(fragments[index], true);
    }

    /**
     * Fragments shown this way use the open/close animations and leave currentFragmentIndex
     * unchanged.
     */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    /**
     * fade picks the fade animations instead of the open/close ones; the transaction is added to
     * the back stack in both cases, which the back-stack listener relies on to track the index.
     */
    public void showFragment(Fragment fragment, boolean fade) {
        currentFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //遷移時アニメーションの指定
        if (fade) {
            ft.setCustomAnimations(
                    R.anim.activity_faidin_enter,
                    R.anim.activity_faidout_exit,
                    R.anim.activity_faidin_enter,
                    R.anim.activity_faidout_exit);
        } else {
            ft.setCustomAnimations(
                    R.anim.fragment_open_enter,
                    R.anim.fragment_open_exit,
                    R.anim.fragment_close_enter,
                    R.anim.fragment_close_exit);
        }

        ft.replace(R.id.content, fragment);

        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return  false;
    }

    public void sideMenuOpen(View v) {
    }

    public void setButtonFooterSubmit(Object fragment, boolean display) {
        // The fragment's position is found by its simple class name, giving -1 if it is not in
        // fragmentNames; only display affects visibility.
        setButtonFooterSubmit(
                Arrays.asList(fragmentNames).indexOf(fragment.getClass().getSimpleName()), display);
    }

    private void setButtonFooterSubmit(int index, boolean display) {
        if (display) {
            mButtonFooterSubmit.setVisibility(View.VISIBLE);
        } else {
            mButtonFooterSubmit.setVisibility(View.GONE);
        }
    }

    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    /**
     * Inflates one labelled row. A click opens the picker for the parent's id unless a dialog is
     * already open or the region or shop data is empty; the month row has no data check. A
     * disabled row does not deliver clicks.
     */
    private ViewGroup createInputItem(final ViewGroup parent, String name,boolean enabled) {
        ViewGroup group = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.user_month_month, parent, false);
        TextView nameView = (TextView) group.findViewById(R.id.detail_search_name);
        nameView.setText(name);
        group.setEnabled(enabled);
        group.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isOpenDialog) {
                    if (parent.getId() == R.id.user_region_area && regionList.size() == 0) {
                        return;
                    } else if (parent.getId() == R.id.user_shop_area && shopList.size() == 0) {
                        return;
                    } else {
                        //画面表示
                        isOpenDialog = true;
                        showDiag(parent.getId());
                    }

                }
            }
        });

        return group;
    }

    /**
     * Builds a non-cancelable drum-picker dialog for one area id, filled from getDramDataList and
     * restored from positionMap.
     */
    private void showDiag(final int layoutid) {

        ViewGroup diagLayout = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_search, null);

        AlertDialog.Builder diag = new AlertDialog.Builder(InitActivity.this)
                .setView(diagLayout)
                .setPositiveButton(R.string.search_send,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAlertDialog != null) {
                            mAlertDialog.dismiss();
                        }
                        // Any confirmation enables the start button, whichever row was set.
                        isOpenDialog = false;
                        mButtonFooterSubmit.setEnabled(true);
                        // Uses the first wheel's position, as saved by the change listener for
                        // this area.
                        int currentPosition = positionMap.get(layoutid).get(0);
                        String str = "";
                        switch (layoutid) {
                            case R.id.user_month_area:
                                str = monthList.get(currentPosition);
                                break;
                            case R.id.user_region_area:
                                // The position indexes regionList directly, because
                                // getDramDataList builds the region labels in regionList order.
                                str = getDisplayTag(regionList.get(currentPosition));
                                String name = regionList.get(currentPosition).getPathname();
                                // A shop is included when any of its tags has a pathname
                                // containing the region's pathname as a substring. The break adds
                                // each shop at most once, even if several tags match.
                                shopListForDram = new ArrayList<>();
                                for (ShopListModel.ShopData model : shopList) {
                                    for (TagsListModel.TagsData data : model.getTags()) {
                                        if (data.getPathname().contains(name)) {
                                            shopListForDram.add(model.getName());
                                            break;
                                        }
                                    }
                                }
                                // The shop row is enabled only if at least one shop matched. Its
                                // label is reset, since an earlier choice may not belong to the
                                // new region.
                                dramArea.get(R.id.user_shop_area).setEnabled(shopListForDram.size() != 0 ? true : false);
                                ((TextView)dramArea.get(R.id.user_shop_area).findViewById(R.id.detail_search_name)).setText(getString(R.string.select_shop_text));
                                break;
                            case R.id.user_shop_area:
                                // The position indexes the filtered names, and the first shop in
                                // the full list with that exact name is selected.
                                str = shopListForDram.get(currentPosition);
                                for (ShopListModel.ShopData model : shopList) {
                                    if (model.getName().equals(str)) {
                                        selectedShop = model;
                                        break;
                                    }
                                }
                                break;
                        }
                        ((TextView)dramArea.get(layoutid).findViewById(R.id.detail_search_name)).setText(str);

                    }
                })
                .setNegativeButton(R.string.search_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only clears the flag; positions already saved by the change
                        // listener stay in positionMap.
                        isOpenDialog = false;

                    }
                });

        final ChoicesDrumPicker picker = (ChoicesDrumPicker) diagLayout.findViewById(R.id.dialog_choices_drum_picker);
        picker.setTextFontSize(14);
        picker.setDataList(getDramDataList(layoutid));
        picker.creat();
        // Each wheel i is restored to the position saved for it the last time this area's picker
        // changed.
        if (positionMap.containsKey(layoutid) && positionMap.get(layoutid).size() > 0) {
            for (int i = 0; i < positionMap.get(layoutid).size(); i++) {
                //ﾄﾞﾗﾑの位置と位置番号を設定
                picker.setChoice(positionMap.get(layoutid).get(i), i);
            }
        }
        picker.setOnChoiceChangedListener(new ChoicesDrumPicker.onChoiceChangedListener() {
            @Override
            public void onSelectChanged(String[] choices, int[] positions) {
                //選択位置保持
                List<Integer> list = new ArrayList<>();
                // Copies the positions array into a list so that it can be stored per area id.
                for (int i : positions) {
                    list.add(i);
                }
                positionMap.put(layoutid, list);
            }
        });

        // Without cancel, the dialog closes only through its buttons, and both of them reset
        // isOpenDialog.
        mAlertDialog = diag.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * Months return the live monthList, regions return display labels in regionList order, and
     * shops return shopListForDram; any other id gets an empty list.
     */
    private List<String>getDramDataList(int layoutid){
        List<String> list = new ArrayList<>();
        switch (layoutid) {
            case R.id.user_month_area:
                return monthList;
            case R.id.user_region_area:
                for (TagsListModel.TagsData t : regionList) {
                    list.add(getDisplayTag(t));
                }
                return list;

            case R.id.user_shop_area:
                return shopListForDram;

        }
        return new ArrayList<>();
    }

    private String getDisplayTag(TagsListModel.TagsData t) {
        // Uses the title unless it is null or empty, and the name otherwise.
        return (t.getTitle() == null || t.getTitle().isEmpty()) ? t.getName() : t.getTitle();
    }

    @Override
    public int getmHeight() {
        // These base-class hooks report zero sizes or do nothing on this screen.
        return 0;
    }

    @Override
    public int getmWidth() {
        return 0;
    }

    @Override
    public int getFooterHeight() {
        return 0;
    }

    @Override
    public void setTabMenuNew(String tabName, boolean anim) {

    }

    @Override
    public void checkNewStatus() {

    }

    @Override
    public void setVisibleTabMenu(boolean visible) {

    }

    @Override
    public void setVisibleTabMenuWithAnim(boolean visible) {

    }
}
