/*
 * Shows a page whose address is passed in through fragment arguments. newInstance stores the
 * string under ARG_MESSAGE, and onCreate copies it into url. A card tap notifies a StateView host,
 * shows the card through SdkCore and finishes the hosting activity.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.os.Bundle;

import com.ixvano.android.dpointsdk.activity.controller.StateView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

public class MessageFragment extends BaseWebFragment {

    private static final String TAG = "k";
    /**
     * Bundle key built from TAG; newInstance and onCreate must use the same key for the address to
     * round-trip.
     */
    private static final String ARG_MESSAGE = TAG + "_001";

    /**
     * newInstanceメソッド.
     * MessageFragmentオブジェクトを生成して返す
     *
     * @param message  表示するURL
     * @return  MessageFragmentオブジェクト
     */
    public static MessageFragment newInstance(final String message) {
        final MessageFragment fragment = new MessageFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCardClick() {
        // Skipped when the fragment is detached or its activity is already finishing, so the card
        // is not shown for a dead host.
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
        // If there are no arguments or no context, url is left untouched; an absent key yields
        // null rather than a default address.
        if (getArguments() != null && getContext() != null) {
            url = getArguments().getString(ARG_MESSAGE, null);
        }
    }
}
