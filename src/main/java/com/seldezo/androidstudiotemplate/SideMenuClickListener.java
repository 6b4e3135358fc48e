package com.seldezo.androidstudiotemplate;

import android.view.View;

import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;

/**
 * Opens the side menu of the fragment's hosting activity (a BlogDetailFragment's or an
 * ItemSearchFragment's). The host is expected to be an EFBaseActivity.
 */
class SideMenuClickListener implements View.OnClickListener {
    final EFBaseFragment fragment;

    SideMenuClickListener(final EFBaseFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(final View v) {
        ((EFBaseActivity)this.fragment.getActivity()).sideMenuOpen(v);
    }
}
