/*
 * A news tab screen built on the shared tab fragment base. It picks its setting and layout before
 * the base class creates and inflates, then configures the header buttons according to the host
 * activity. It also hides the tab menu strip. Child fragments are looked up by position in the
 * inherited childFragments array.
 */
package com.seldezo.androidstudiotemplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.base.EFBaseTabFragment;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;

public class NewsTabFragment extends EFBaseTabFragment implements EFBaseTabFragment.TabFragmentInterface {

    private final String TAG = "NewsTabFragment";

    @Override
    public TCommonSettingModel getSetting() {
        // When no tab setting has been assigned, it falls back to the app-wide newsSettings from
        // AppConfig.
        if(mTabSetting == null) {
            return AppConfig.getConfig().newsSettings;
        }
        return mTabSetting;
    }

    @Override
    public int getUseLayout() {
        return R.layout.fragment_news;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they already hold their values when
        // the base class's onCreate runs.
        mTabSetting = getSetting();
        mUseLayout = getUseLayout();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // These are assigned again here, before the base class inflates the view. They then have
        // values even if onCreateView runs without this class's onCreate having set them.
        mTabSetting = getSetting();
        mUseLayout = getUseLayout();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // This is an exact class comparison, so a subclass of TopActivity takes the back-button
        // branch.
        if(getActivity().getClass().equals(TopActivity.class)) {
            view.findViewById(R.id.header_button_menu).setVisibility(View.VISIBLE);
            view.findViewById(R.id.header_button_back).setVisibility(View.GONE);
            view.findViewById(R.id.header_button_item).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.header_button_menu).setVisibility(View.GONE);
            view.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.header_button_item).setVisibility(View.GONE);
        }
        // The item button opens SubActivity and names the fragment to show through the
        // extras_fragment_name extra.
        view.findViewById(R.id.header_button_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), com.seldezo.androidstudiotemplate.SubActivity.class);
                intent.putExtra("extras_fragment_name", "ItemBarcodeScanFragment");
                startActivity(intent);
            }
        });
        // The back button finishes the whole host activity rather than popping a fragment.
        view.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The cast requires fragment_tab_menu in the inflated layout to be a LinearLayout, or it
        // throws ClassCastException.
        LinearLayout tempLayout = (LinearLayout) view.findViewById(R.id.fragment_tab_menu);
        tempLayout.setVisibility(View.GONE);

        return view;
    }

    // タブ毎の子Fragmentを返す
    public Fragment getNewsListFragment(int position) {

        // position must be within childFragments' bounds. The final return indexes the array
        // whether or not it is empty.
        if(childFragments.length > 0) {
            // 選択された対象を特定
            Fragment childFragment = childFragments[position];
        }

        return childFragments[position];
    }

}
