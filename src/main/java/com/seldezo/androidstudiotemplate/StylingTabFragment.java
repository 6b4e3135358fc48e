/*
 * Provides the styling tab container's settings and layout to EFBaseTabFragment, which builds the
 * tabs. onCreate assigns mTabSetting and mUseLayout before calling super.onCreate, so both are set
 * when the base class's onCreate runs.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;

import com.seldezo.androidstudiotemplate.base.EFBaseTabFragment;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;

/**
 * スタイリングのタブ（stylingSettings のタブごとに StylingGridFragment）
 */
public class StylingTabFragment extends EFBaseTabFragment implements EFBaseTabFragment.TabFragmentInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTabSetting = getSetting();
        mUseLayout = getUseLayout();
        super.onCreate(savedInstanceState);
    }

    @Override
    public TCommonSettingModel getSetting() {
        // A setting that is already present is kept; only null falls back to the app config's
        // stylingSettings.
        return mTabSetting == null ? AppConfig.getConfig().stylingSettings : mTabSetting;
    }

    @Override
    public int getUseLayout() {
        return R.layout.fragment_styling;
    }
}
