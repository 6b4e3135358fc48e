/*
 * Builds a tabbed screen from mTabSetting: a header with back, item, menu and title views, a tab
 * bar with one button per configured tab, and a content area that holds one child fragment at a
 * time. mTabSetting and mUseLayout must be assigned before onCreate, which sizes the per-tab
 * arrays from the tab count. onCreateView fills the buttons and image views into those arrays and
 * stores each button's index in its tag. A tab click passes that index to showChildFragment.
 * showChildFragment creates the child fragment by reflection the first time, swaps it into
 * R.id.content, then restyles every tab through setTabMenuSelected and records the shown index.
 */
package com.seldezo.androidstudiotemplate.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seldezo.androidstudiotemplate.AppConfig;
import com.seldezo.androidstudiotemplate.InfoFragment;
import com.seldezo.androidstudiotemplate.R;
import com.seldezo.androidstudiotemplate.SubActivity;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;

public class EFBaseTabFragment extends EFBaseFragment {
    private final String TAG = "EFBaseTabFragment";
    /**
     * Bundle keys; showChildFragment puts EXTRA_SHOW_TITLE and EXTRA_MODE into each child
     * fragment's arguments.
     */
    public final static String EXTRA_MODE = "extra_mode";
    public final static String EXTRA_SHOW_MENU = "extra_show_menu";
    public final static String EXTRA_SHOW_TITLE = "extra_show_title";

    /**
     * Supplies the header and per-tab settings; it must be non-null by onCreate, since the arrays
     * are sized from tabs.size() there.
     */
    protected TCommonSettingModel mTabSetting;
    /**
     * Layout resource inflated in onCreateView; it is compared with fragment_news and
     * fragment_styling to decide whether the back button shows.
     */
    protected int mUseLayout;

    private final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    //メニューのをあらわす Fragment のリスト
    protected Fragment[] childFragments;
    /**
     * Indexed by tab position and filled in onCreateView; setTabMenuSelected reads both arrays to
     * restyle tabs, so it needs onCreateView to have run.
     */
    private   Button[]   submenus;
    private   ImageView[]   submenusimage;

    /**
     * Position of the shown tab; -1 means none has been shown yet.
     */
    private int currentChildFragmentIndex;

    public EFBaseTabFragment() {
    }

    @Override
    public void initUI() {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        childFragments = new Fragment[mTabSetting.tabs.size()];
        submenus = new Button[mTabSetting.tabs.size()];
        submenusimage = new ImageView[mTabSetting.tabs.size()];
        // Starting at -1 makes the first showChildFragment call in onCreateView fall back to
        // defaultStartTabIndex.
        currentChildFragmentIndex = -1;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Standard init content view
        View view = layoutInflater.inflate(mUseLayout, viewGroup, false);

        // The back button shows only when the config flag is on and the layout is one of these
        // two; a click then opens InfoFragment.
        if (AppConfig.getConfig().isShowBackBtnOnTabFragment && (mUseLayout == R.layout.fragment_news || mUseLayout == R.layout.fragment_styling)) {
            view.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EFBaseActivity)getActivity()).showFragment(new InfoFragment());
                }
            });

        } else {
            // Hidden here, but it is still given a listener that asks the activity, cast to
            // StackEntry.StackEntryHolder, to pop a sub fragment.
            view.findViewById(R.id.header_button_back).setVisibility(View.GONE);
            view.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StackEntry.StackEntryHolder)mActivity).popSubFragment();
                }
            });
            // The item button is hidden as well; its listener opens SubActivity and names the
            // fragment to show through an extra.
            view.findViewById(R.id.header_button_item).setVisibility(View.GONE);
            view.findViewById(R.id.header_button_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SubActivity.class);
                    intent.putExtra("extras_fragment_name", "ItemBarcodeScanFragment");
                    startActivity(intent);
                }
            });

        }

        // The menu button shows on every layout and opens the side menu of the hosting
        // EFBaseActivity.
        view.findViewById(R.id.header_button_menu).setVisibility(View.VISIBLE);
        view.findViewById(R.id.header_button_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EFBaseActivity) getActivity()).sideMenuOpen(v);
            }
        });

        FrameLayout titleGroup = (FrameLayout)view.findViewById(R.id.group_title);
        ImageView infoImageView = (ImageView) view.findViewById(R.id.header_image_info);
        TextView titleTextView = (TextView) view.findViewById(R.id.header_text_title);
        // A background image takes priority over the background color.
        if (mTabSetting.header.backgroundImage != null) {
            titleGroup.setBackground(getDrawableExtra(getResources(), mTabSetting.header.backgroundImage));
        } else {
            titleGroup.setBackgroundColor(mTabSetting.header.backgroundColor);
        }
        // The title is either an image or styled text; only the chosen view is made visible here.
        if (mTabSetting.header.titleImage != null) {
            infoImageView.setVisibility(View.VISIBLE);
            infoImageView.setImageDrawable(getDrawableExtra(getResources(), mTabSetting.header.titleImage));
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mTabSetting.header.titleText);
            titleTextView.setTextSize(mTabSetting.header.titleFontSize);
            titleTextView.setTextColor(mTabSetting.header.titleFontColor);
        }

        LinearLayout nameGroup = (LinearLayout) view.findViewById(R.id.fragment_tab_menu);

        // change the setting height
        ViewGroup.LayoutParams layoutParams = nameGroup.getLayoutParams();
        // The bar height is tabHeightSize converted from dp; for example, 44 dp at density 3.0
        // gives (int)(132 + 0.5) = 132 px.
        layoutParams.height = getTabPixelHeight(getActivity());
        nameGroup.setLayoutParams(layoutParams);

        //1個だけならタブ表示しなくする
        if (mTabSetting.tabs.size() == 1) {
            nameGroup.setVisibility(View.GONE);
        }

        int count = 0;
        while (count < mTabSetting.tabs.size()) {
            // Inflated with no parent, so the root's XML layout params are dropped; the params
            // passed to addView below replace them.
            final View toInflate = getActivity().getLayoutInflater().inflate(R.layout.tab_base_layout, null);

            ImageView titleimageview = (ImageView) toInflate.findViewById(R.id.menu_title_image_id);
            // change the setting
            ViewGroup.LayoutParams titleimageviewlayoutParams = titleimageview.getLayoutParams();
            titleimageviewlayoutParams.height = getTabPixelHeight(getActivity());
            titleimageview.setLayoutParams(titleimageviewlayoutParams);

            // Raises the title image so it draws above siblings of lower elevation, such as the
            // button.
            titleimageview.setTranslationZ(10);
            Button btn = (Button) toInflate.findViewById(R.id.menu_bg_image_id);
            // change the setting
            btn.setHeight(getTabPixelHeight(getActivity()));
            // The pixel width per tab goes through convertDpToPx; for example, 1080 px and 4 tabs
            // give 270, which becomes 810 at density 3.0.
            btn.setWidth(convertDpToPx(getActivity(), getDisplayWidth(getActivity()) / mTabSetting.tabs.size()));
            btn.setGravity(Gravity.CENTER);
            // The index stored in the tag is read back by the click listener to pick the tab.
            btn.setTag(count);
            // Without an image, the button's background color is set later by setTabMenuSelected.
            if (mTabSetting.tabs.get(count).backgroundImage != null) {
                btn.setBackground(getDrawableExtra(getResources(), mTabSetting.tabs.get(count).backgroundImage));
            }

            if (mTabSetting.tabs.get(count).titleImage != null) {
                titleimageview.setImageDrawable(getDrawableExtra(getResources(), mTabSetting.tabs.get(count).titleImage));
            } else {
                btn.setText(mTabSetting.tabs.get(count).titleText);
                btn.setTextSize(mTabSetting.tabs.get(count).titleFontSize);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tagFragementIndex = (Integer) v.getTag();
                    // falls back to the first tab when the tag matches none
                    int selectedIndex = 0;
                    int i = 0;
                    while (i < mTabSetting.tabs.size()) {
                        if (tagFragementIndex == i) {
                            selectedIndex = i;
                            break;
                        }
                        i++;
                    }

                    // Clicking the tab already shown does nothing, which avoids a second replace
                    // and an extra back stack entry.
                    if (currentChildFragmentIndex != selectedIndex) {
                        showChildFragment(selectedIndex);
                    }
                }
            });
            submenus[count] = btn;
            submenusimage[count] = titleimageview;

            // Each tab gets a weight of 1.0, so spare space in the bar is shared equally among
            // them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WC, WC);
            params.weight = 1.0f;

            nameGroup.addView(toInflate, params);
            count++;
        }

        // On the first view this shows the default tab. If the view is rebuilt on the same
        // fragment instance, the index is kept and the last shown tab returns.
        showChildFragment(currentChildFragmentIndex);

        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as not handled by this fragment.
        return false;
    }

    @Override
    public void reloadWithData(Bundle data) {
    }

    /**
     * Any negative index means the default tab. The child is created at most once per slot, then
     * shown, and the tabs are restyled. The index is recorded last, so click handlers compare
     * against the tab now shown.
     */
    protected void showChildFragment(int switchFragmentIndex) {

        if (switchFragmentIndex < 0) switchFragmentIndex = AppConfig.getConfig().defaultStartTabIndex;

        // -------------------------------------------------------
        if (childFragments[switchFragmentIndex] == null) {
            try {

                // The class name is the app package plus the tab's fragmentName; for example,
                // "NewsFragment" gives com.seldezo.androidstudiotemplate.NewsFragment.
                // Class.newInstance needs an accessible no-argument constructor.
                Class classDefinition = Class.forName("com.seldezo.androidstudiotemplate." + mTabSetting.tabs.get(switchFragmentIndex).fragmentName);
                if (classDefinition != null) {
                    childFragments[switchFragmentIndex] = (Fragment) classDefinition.newInstance();
                    Bundle bundle = new Bundle();
                    // Every child is told to hide its own title and gets the tab's mode string.
                    bundle.putBoolean(EXTRA_SHOW_TITLE, false);
                    bundle.putString(EXTRA_MODE, mTabSetting.tabs.get(switchFragmentIndex).modeString);
                    childFragments[switchFragmentIndex].setArguments(bundle);
                }
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            }
        }
        // -------------------------------------------------------

        showChildFragment(childFragments[switchFragmentIndex], switchFragmentIndex);
        setTabMenuSelected(switchFragmentIndex);
        currentChildFragmentIndex = switchFragmentIndex;

    }

    /**
     * Replaces whatever is in R.id.content and pushes the change onto the child back stack, so
     * back returns to the previous tab's fragment. commit() runs the transaction later, not at
     * once.
     */
    private void showChildFragment(Fragment fragment, int switchFragmentIndex) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);

        ft.addToBackStack(null);

        ft.commit();

    }

    /**
     * Walks every tab. Tabs with images switch the view's selected state, which a state-list
     * drawable can react to. Tabs without images get their active or passive colors set directly.
     */
    protected void setTabMenuSelected(int currentTabIndex) {
        int i = 0;
        while (i < mTabSetting.tabs.size()) {
            //選択したタブ表示をアクティブに、未選択タブをパッシブ表示にする
            if (currentTabIndex == i) {
                if (mTabSetting.tabs.get(i).backgroundImage != null) {
                    submenus[i].setSelected(true);
                } else {
                    submenus[i].setBackgroundColor(mTabSetting.tabs.get(i).tabActiveBackGroundColor);
                }
                if (mTabSetting.tabs.get(i).titleImage != null) {
                    submenusimage[i].setSelected(true);
                } else {
                    submenus[i].setTextColor(mTabSetting.tabs.get(i).titleActiveFontColor);
                }
            } else {
                if (mTabSetting.tabs.get(i).backgroundImage != null) {
                    submenus[i].setSelected(false);
                } else {
                    submenus[i].setBackgroundColor(mTabSetting.tabs.get(i).tabPassiveBackGroundColor);
                }
                if (mTabSetting.tabs.get(i).titleImage != null) {
                    submenusimage[i].setSelected(false);
                } else {

                    submenus[i].setTextColor(mTabSetting.tabs.get(i).titlePassiveFontColor);
                }
            }
            i++;
        }
    }

    /**
     * Loads the drawable with no theme applied.
     */
    private Drawable getDrawableExtra(Resources res, int resId) {
        return ResourcesCompat.getDrawable(res, resId, null);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 44 dp at density
     * 2.625 gives 115.5 + 0.5 = 116.
     */
    public static int convertDpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int)(dp * metrics.density + 0.5);
    }

    /**
     * Returns the default display's full width in raw pixels.
     */
    public int getDisplayWidth(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The height comes from the config's tabHeightSize, read as dp.
     */
    private Integer getTabPixelHeight(Context context) {
        return convertDpToPx(context, AppConfig.getConfig().tabHeightSize);
    }

    /**
     * Bundles the two inputs this fragment reads before it builds: the tab setting model and the
     * layout resource id.
     */
    public interface TabFragmentInterface {
        public TCommonSettingModel getSetting();
        public int getUseLayout();
    }
}
