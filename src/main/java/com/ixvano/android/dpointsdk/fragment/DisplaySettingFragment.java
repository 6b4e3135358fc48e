/*
 * Loads a fixed display-setting page from a string resource into url during onCreate. A card tap
 * hands control to the card screen through SdkCore and then closes the hosting activity.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.StateView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

public class DisplaySettingFragment extends BaseWebFragment {

    /**
     * newInstanceメソッド.
     * DisplaySettingFragmentオブジェクトを生成して返す
     *
     * @return  DisplaySettingFragmentオブジェクト
     */
    public static DisplaySettingFragment newInstance() {
        final DisplaySettingFragment fragment = new DisplaySettingFragment();
        return fragment;
    }

    @Override
    public void onCardClick() {
        // Does nothing when the fragment has no activity or context, or when the activity is
        // already finishing. A StateView host is told of the transition before the card is shown.
        synchronized (lock) {
            if (getActivity() != null && !getActivity().isFinishing() && getContext() != null) {
                if (getActivity() instanceof StateView) {
                    ((StateView) getActivity()).onCardTransition();
                }
                SdkCore.getInstance().showCard(getContext(), true);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a context, url keeps whatever value the base class gave it.
        if (getContext() != null) {
            url = getContext().getString(R.string.url_point_info_display_setting);
        }
    }
}
