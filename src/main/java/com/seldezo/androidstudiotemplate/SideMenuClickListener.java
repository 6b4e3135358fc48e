package com.seldezo.androidstudiotemplate;

import android.view.View;

import com.apparelweb.libv2.activity.EFBaseActivity;

/**
 * Opens the side menu of the hosting activity. The host is expected to be an EFBaseActivity.
 */
class SideMenuClickListener implements View.OnClickListener {
    final BlogDetailFragment fragment;

    SideMenuClickListener(final BlogDetailFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(final View v) {
        ((EFBaseActivity)this.fragment.getActivity()).sideMenuOpen(v);
    }
}
