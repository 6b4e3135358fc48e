/*
 * Item tab fragment: it gives the base tab fragment its settings and layout, then shows the header
 * search button, which pushes an item search screen onto the activity's sub-fragment stack.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldezo.androidstudiotemplate.base.EFBaseTabFragment;
import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;

public class ItemTabFragment extends EFBaseTabFragment implements EFBaseTabFragment.TabFragmentInterface {

    private final String TAG = "ItemTabFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both values are set before calling super so that the base class's `onCreate` already
        // sees them.
        mTabSetting = getSetting();
        mUseLayout = getUseLayout();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTabSetting = getSetting();
        mUseLayout = getUseLayout();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is expected to contain `header_button_search`; it is made visible on this
        // tab.
        v.findViewById(R.id.header_button_search).setVisibility(View.VISIBLE);
        v.findViewById(R.id.header_button_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The activity must implement `StackEntryHolder`, otherwise the cast throws when
                // the button is tapped.
                StackEntry stackEntry = new StackEntry("ItemSearchFragment", new Bundle());
                ((StackEntry.StackEntryHolder) mActivity).addSubFragment(stackEntry);
            }
        });
        return v;
    }

    @Override
    public TCommonSettingModel getSetting() {
        // Returns the first value stored, falling back to the app config item settings only while
        // the field is null.
        return mTabSetting == null ? AppConfig.getConfig().itemSettings : mTabSetting;
    }


    @Override
    public int getUseLayout() {
        return R.layout.fragment_item;
    }
}
