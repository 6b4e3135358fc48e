package com.seldezo.androidstudiotemplate;

import android.view.View;

import com.apparelweb.libv2.activity.EFBaseActivity;

// Opens the side menu of the fragment's activity
class SideMenuClickListener implements View.OnClickListener {

    /**
     * Click handler that opens the side menu of the fragment's current activity, which must be an
     * EFBaseActivity.
     */
    final ItemSearchFragment fragment;

    SideMenuClickListener(final ItemSearchFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        ((EFBaseActivity) fragment.getActivity()).sideMenuOpen(v);
    }
}
