/*
 * Shows the coupon screen as a tab fragment, using the coupon settings from the app config unless
 * `mTabSetting` already holds settings. Both `onCreate` and `onCreateView` fill `mTabSetting` and
 * `mUseLayout` before calling the base implementation, so those fields are set by the time it
 * runs. After the base class returns the view, the header is switched to a single back button that
 * finishes the activity, and the tab menu is hidden.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.EFBaseTabFragment;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;

public class CouponTabFragment extends EFBaseTabFragment implements EFBaseTabFragment.TabFragmentInterface {

    private final String TAG = "CouponTabFragment";

    @Override
    public TCommonSettingModel getSetting() {
        // Settings already placed in `mTabSetting` win; only a null field falls back to the
        // app-wide coupon settings.
        if(mTabSetting == null) {
            return AppConfig.getConfig().couponSettings;
        }else {
            return mTabSetting;
        }
    }

    @Override
    public int getUseLayout() {
        return R.layout.fragment_coupon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTabSetting = getSetting();
        mUseLayout = getUseLayout();

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same assignments as in `onCreate`, repeated so they are in place before the base
        // class builds and returns the view below.
        mTabSetting = getSetting();
        mUseLayout = getUseLayout();
        View controlFragment = super.onCreateView(inflater, container, savedInstanceState);
        // The header shows only the back button: the menu and item buttons are hidden, and back
        // closes the whole hosting activity rather than popping a fragment.
        controlFragment.findViewById(R.id.header_button_menu).setVisibility(View.GONE);
        controlFragment.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        controlFragment.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        controlFragment.findViewById(R.id.header_button_item).setVisibility(View.GONE);
        // hide the tab menu
        LinearLayout menu = controlFragment.findViewById(R.id.fragment_tab_menu);
        menu.setVisibility(View.GONE);
        return controlFragment;
    }

    @Override
    public void reloadWithData(Bundle arguments) {

    }

    @Override
    public void initUI() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the child fragment at `index` from the base class's `childFragments` array. The
     * index is not range-checked, so it must lie between 0 and length-1; an empty array or an
     * out-of-range index throws `ArrayIndexOutOfBoundsException` at the return.
     */
    public Fragment getCouponListFragment(int index) {

        if(childFragments.length>0) {
            Fragment fg = childFragments[index];

        }
        return childFragments[index];
    }

}
