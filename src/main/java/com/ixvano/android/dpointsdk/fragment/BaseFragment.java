package com.ixvano.android.dpointsdk.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Provides a baseline for controlling fragments.
 *
 */
/* package */ abstract class BaseFragment extends Fragment {
    /**
     * Used for tracking the current fragment screen, may be null for some screens.
     */
    @Nullable
    String screenName;

    /**
     * Tracks the current destroyed state of this fragment. Application logic can use this
     * state to determine if this fragment will / should be destroyed when the application enters
     * certain states.
     */
    private boolean destroyed;

    public BaseFragment() {
        destroyed = false;
    }

    /**
     * Gets a flag representing the fragment being destroyed or not.
     * @return true if the fragment has been destroyed. False otherwise.
     */
    /* package */ boolean isDestroyed() {
        // Stays false until onDestroy has run and then stays true for the rest of this instance's
        // life.
        return destroyed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set only after the superclass has run its own destroy handling, and it is
        // never cleared again.
        destroyed = true;
    }
}
