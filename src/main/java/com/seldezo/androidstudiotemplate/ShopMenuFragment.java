/*
 * Builds the shop top menu. The header is styled from the shop settings in AppConfig, and up to
 * four buttons each open a shop list as a sub-fragment through showSubFragment with a matching
 * StackEntry. The three boolean arguments read in onCreate decide which header buttons show and
 * which extras each list fragment receives. The GPS button first goes through a location
 * permission check: requestNecessaryPermissions either calls onPermissionCheck directly or asks
 * the system, whose answer comes back in onRequestPermissionsResult and then reaches
 * onPermissionCheck, which opens the list through goToGPS. onStart logs the view and shows or
 * hides the tab menu.
 */
package com.seldezo.androidstudiotemplate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;

import java.util.ArrayList;

public class ShopMenuFragment extends EFBaseFragment {

    private static final String TAG = "ShopMenuFragment";



    /**
     * Set from EXTRAS_FOLLOW. When true, the back button is shown and the barcode item button gets
     * no click listener.
     */
    private boolean mFollow;
    /**
     * Follow-setting mode hides the menu button, swaps the title image, and changes the extras
     * sent to the region, brand and GPS lists.
     */
    private boolean mSettingFollow = false;
    /**
     * Navigation-down mode hides the menu button and the tab menu, and sends follow-related extras
     * to the child lists.
     */
    private boolean mNavigationDown = false;

    /**
     * Argument keys read in onCreate. A missing key or a missing Bundle leaves the matching flag
     * false.
     */
    public static final String EXTRAS_FOLLOW = "extras_follow";
    public static final String EXTRAS_SETTINGFOLLOW = "extras_settingfollow";
    public static final String EXTRAS_NAVIGATIONDOWN = "extras_navigationdown";
    /**
     * Tags the location permission request so onRequestPermissionsResult can match its answer.
     */
    protected static final int PERMISSION_REQUEST_CODE = 1110;

    private TCommonSettingModel mTabSetting;

    /**
     * Picks the layout in onCreateView: 1 gives the text-button layout, 2 gives the table layout,
     * and any other value gives the default layout.
     */
    private int tableLayoutType = 0;
    /**
     * Each switch, when true, makes its button row visible and attaches its click handler. With
     * these starting values the GPS and region rows show, while the type and brand rows do not.
     */
    private boolean isShowMenuGps = true;
    private boolean isShowMenuRegion = true;
    private boolean isShowMenuType = false;
    private boolean isShowMenuBrand = false;

    private Fragment[] childFragments;
    private int currentChildFragmentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so onCreateView can style the header; onCreateView reads it again if it is
        // still null there.
        mTabSetting = AppConfig.getConfig().shopSettings;
        Bundle args = getArguments();
        if (args != null) {
            mFollow = args.getBoolean(EXTRAS_FOLLOW, false);
            mSettingFollow = args.getBoolean(EXTRAS_SETTINGFOLLOW, false);
            mNavigationDown = args.getBoolean(EXTRAS_NAVIGATIONDOWN, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        if (tableLayoutType == 1) {
            v = inflater.inflate(R.layout.fragment_shop_menu_text_button, container, false);
        } else if (tableLayoutType == 2) {
            v = inflater.inflate(R.layout.fragment_shop_menu_table, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_shop_menu, container, false);
        }

        if (mTabSetting == null) {
            mTabSetting = AppConfig.getConfig().shopSettings;
        }

        // Hidden first and shown again only when mFollow is true. The activity check at the end of
        // this method sets its final state regardless.
        v.findViewById(R.id.header_button_back).setVisibility(View.GONE);


        if (mFollow) {
            v.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        } else {

            // The listener opens SubActivity with the fragment name extra
            // "ItemBarcodeScanFragment". It is attached only outside follow mode.
            v.findViewById(R.id.header_button_item).setVisibility(View.GONE);
            v.findViewById(R.id.header_button_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent subIntent = new Intent(getActivity(), SubActivity.class);
                    subIntent.putExtra("extras_fragment_name", "ItemBarcodeScanFragment");
                    startActivity(subIntent);
                }
            });
        }

        // 戻るボタン
        v.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The side menu button is hidden in either follow-setting or navigation-down mode, and
        // this is again overridden by the activity check below.
        if (mSettingFollow || mNavigationDown) {
            v.findViewById(R.id.header_button_menu).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.header_button_menu).setVisibility(View.VISIBLE);
        }
        //メニューボタン
        v.findViewById(R.id.header_button_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EFBaseActivity) getActivity()).sideMenuOpen(v);
            }
        });

        FrameLayout groupHeaderTitle = (FrameLayout) v.findViewById(R.id.group_title);
        ImageView headerTitleImageForHtml = (ImageView) v.findViewById(R.id.header_image_info);
        TextView headerTitleTextForHtml = (TextView) v.findViewById(R.id.header_text_title);

        //タイトル設定

        //背景
        if (mTabSetting.header.backgroundImage != null) {
            // A background image resource takes precedence; only when it is null does the plain
            // background colour apply.
            groupHeaderTitle.setBackground(getDrawableExtra(getResources(), mTabSetting.header.backgroundImage));
        } else {
            groupHeaderTitle.setBackgroundColor(mTabSetting.header.backgroundColor);
        }
        //文字
        if (mTabSetting.header.titleImage != null) {
            // With a title image, the image view is shown, and in follow-setting mode its picture
            // is replaced by header_followshop right after. Without a title image, the text title
            // is shown with its configured size and colour.
            headerTitleImageForHtml.setVisibility(View.VISIBLE);
            headerTitleImageForHtml.setImageDrawable(getDrawableExtra(getResources(), mTabSetting.header.titleImage));
            if (mSettingFollow) {
                headerTitleImageForHtml.setImageResource(R.drawable.header_followshop);
            }
        } else {
            headerTitleTextForHtml.setVisibility(View.VISIBLE);
            headerTitleTextForHtml.setText(mTabSetting.header.titleText);
            headerTitleTextForHtml.setTextSize(mTabSetting.header.titleFontSize);
            headerTitleTextForHtml.setTextColor(mTabSetting.header.titleFontColor);
        }


        // Clicking the GPS row does not open the list directly but goes through the permission
        // check first.
        if (isShowMenuGps) {
            // GPSのショップ一覧
            v.findViewById(R.id.shop_menu_gps).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_gps_button).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_gps_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestNecessaryPermissions();
                }
            });
        }
        if (isShowMenuRegion) {
            // エリアのショップ一覧
            v.findViewById(R.id.shop_menu_region).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_region_button).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_region_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // Follow-setting and navigation-down send the same key, so the area list gets
                    // identical arguments in these two modes.
                    if (mSettingFollow) {
                        args.putBoolean("extras_with_tags_region_settingfollow", true);
                    } else if (mNavigationDown) {
                        args.putBoolean("extras_with_tags_region_settingfollow", true);
                    } else {
                        args.putBoolean("extras_with_tags_region", true);
                    }
                    Fragment f = new ShopAreaListNewFragment();
                    f.setArguments(args);
                    // The stack entry carries the class simple name and the same Bundle that was
                    // given to the fragment.
                    StackEntry stackEntry = new StackEntry(f.getClass().getSimpleName(), args);
                    showSubFragment(f, stackEntry);
                }
            });
        }

        if (isShowMenuBrand) {
            // エリアからブランドのショップ一覧
            v.findViewById(R.id.shop_menu_brand).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_brand_button).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_brand_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // Three exclusive modes: follow-setting adds both the brand-follow and follow
                    // flags, navigation-down adds only the blog-followshop flag, and otherwise the
                    // plain brand flag is sent.
                    if (mSettingFollow) {
                        args.putBoolean("extras_with_tags_brand_follow", true);
                        args.putBoolean("extras_follow", true);
                    } else if (mNavigationDown) {
                        args.putBoolean("extras_blog_followshop", true);
                    } else {
                        args.putBoolean("extras_with_tags_brand", true);
                    }
                    Fragment f = new ShopBrandListFragment();
                    f.setArguments(args);
                    StackEntry stackEntry = new StackEntry(f.getClass().getSimpleName(), args);
                    showSubFragment(f, stackEntry);
                }
            });
        }

        if (isShowMenuType) {
            // エリアから業態のショップ一覧
            v.findViewById(R.id.shop_menu_type).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_type_button).setVisibility(View.VISIBLE);
            v.findViewById(R.id.shop_menu_type_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // The type list always gets the same flag, whatever the follow modes are, and
                    // it opens ShopAreaListFragment rather than the area list used by the region
                    // button.
                    args.putBoolean("extras_with_tags_type", true);
                    Fragment f = new ShopAreaListFragment();
                    f.setArguments(args);
                    StackEntry stackEntry = new StackEntry(f.getClass().getSimpleName(), args);
                    showSubFragment(f, stackEntry);
                }
            });
        }

        // The final visibility of the three header buttons depends only on the hosting activity.
        // TopActivity shows the side menu button and any other activity shows the back button,
        // while the item button is hidden in both cases. This overrides the flag-based settings
        // above, which still take effect through the click listeners they attached.
        if (getActivity().getClass().equals(TopActivity.class)) {
            v.findViewById(R.id.header_button_menu).setVisibility(View.VISIBLE);
            v.findViewById(R.id.header_button_back).setVisibility(View.GONE);
            v.findViewById(R.id.header_button_item).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.header_button_menu).setVisibility(View.GONE);
            v.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
            v.findViewById(R.id.header_button_item).setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sent on every start, including a return from a sub-fragment, as a navigate view of the
        // shop top with three empty fields.
        EverforthSendLog.getInstance(getActivity()).sendView(getActivity(),
                SendLogModelBuilder.getListViewLogModel(SLConst.UAConst.Kind.NAVIGATE,
                        SLConst.UAConst.MediaContext.SHOP_TOP,
                        "",
                        "",
                        ""));

        // On each start the tab menu is hidden with animation in navigation-down mode and shown
        // otherwise.
        if (mNavigationDown) {
            ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(false);
        } else {
            ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unhandled by this fragment.
        return false;
    }

    private Drawable getDrawableExtra(Resources mResources, int resId) {
        // Passing a null theme loads the drawable without theme attributes applied.
        return ResourcesCompat.getDrawable(mResources, resId, null);
    }

    protected void requestNecessaryPermissions() {
        // 特定の権限がいるものをここに
        // 1つ権限にこのメソッドを利用する場合は、String[]のサイズを1とする。

        final String permissions[] = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Without a context the permission check is skipped and the GPS list opens at once.
        Context context = getContext();
        if (context != null) {
            ArrayList<String> targetPermissions = new ArrayList<String>();
            // The array has one entry, so this single check covers it, and a denied permission is
            // queued for the request below.
            String per = permissions[0];
            int hasWriteContactsPermission = context.checkSelfPermission(per);
            if (hasWriteContactsPermission == PackageManager.PERMISSION_DENIED) {
                targetPermissions.add(per);
            }

            // An empty list means the permission is already granted, so the GPS list opens without
            // a dialog.
            if (targetPermissions.isEmpty()) {
                // 必要とされる権限はすべて取得済み
                onPermissionCheck(true);
            } else {
                // 権限取得が必要なものはまとめてリクエスト
                String[] pers = new String[targetPermissions.size()];
                for (int i = 0; i < targetPermissions.size(); i++) {
                    pers[i] = targetPermissions.get(i);
                }

                // The answer arrives asynchronously in onRequestPermissionsResult, tagged with
                // PERMISSION_REQUEST_CODE.
                requestPermissions(pers, PERMISSION_REQUEST_CODE);
            }
        } else {
            goToGPS();
        }
    }

    private void onPermissionCheck(boolean permissionFlag) {
        // A denial leaves the user on the menu with no message.
        if (permissionFlag) {
            goToGPS();
        } else {
            // 取得失敗
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Any single denied result makes the whole check fail. An empty grantResults array
                // leaves per true, so goToGPS runs.
                boolean per = true;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        per = false;
                    }
                }
                onPermissionCheck(per);
                break;
            default:
                break;
        }
    }

    private void goToGPS() {
        Bundle args = new Bundle();
        // Example: in follow-setting mode the list gets extras_mode "extras_mode_followgps" plus
        // extras_follow true. Navigation-down adds extras_blog_followshop as well, and otherwise
        // only "extras_mode_gps" is sent.
        if (mSettingFollow) {
            args.putString("extras_mode", "extras_mode_followgps");
            args.putBoolean("extras_follow", true);
        } else if (mNavigationDown) {
            args.putString("extras_mode", "extras_mode_followgps");
            args.putBoolean("extras_follow", true);
            args.putBoolean("extras_blog_followshop", true);
        } else {
            args.putString("extras_mode", "extras_mode_gps");
        }

        Fragment f = new ShopListFragment();
        f.setArguments(args);

        StackEntry stackEntry = new StackEntry(f.getClass().getSimpleName(), args);
        showSubFragment(f, stackEntry);
    }
}
