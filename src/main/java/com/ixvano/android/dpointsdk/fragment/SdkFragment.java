package com.ixvano.android.dpointsdk.fragment;

import android.os.Bundle;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;

/**
 * A wrapper for fragments that depend on the SDK core.
 *
 */
public abstract class SdkFragment extends BaseFragment {

    /**
     * True if this fragment is ready for execution.
     */
    boolean ready;

    /**
     * Checks whether or not this fragment is ready to operate.
     * @return true if the fragment has all needed SDK components. False otherwise.
     */
    /* package */ boolean isReady() {
        // All three checks must pass: not destroyed, attached to a context, and the SDK core
        // holding a context.
        return !isDestroyed()
                && getContext() != null
                && SdkCore.getInstance().getContext() != null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as ready survive
        // an activity recreation.
        setRetainInstance(true);
    }
}
