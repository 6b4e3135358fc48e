/*
 * An activity that only sets its content view from `getLayoutResouceId()`. Every tab, fragment and
 * side-menu hook of the base activity is a no-op, and every size getter returns 0. Subclasses
 * change the screen only by overriding the layout id.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.apparelweb.libv2.activity.EFBaseActivity;

public class CustomScannerActivity extends EFBaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes through an overridable method, so a subclass can swap the screen
        // without repeating `onCreate`.
        setContentView(getLayoutResouceId());
    }

    @Override
    public void checkNewStatus() {
    }

    /**
     * The width, height and footer getters here, and `getmHeight`/`getmWidth` below, all report 0
     * to callers.
     */
    @Override
    public int getDisplayWidth() {
        return 0;
    }

    @Override
    public int getDisplayHeight() {
        return 0;
    }

    @Override
    public int getFooterHeight() {
        return 0;
    }

    @Override
    public void setVisibleTabMenu(boolean visible) {

    }

    @Override
    public void showFragment(Fragment fragmentClass) {

    }

    @Override
    public void showFragment(int positionAndId) {

    }

    @Override
    public void setVisibleTabMenuWithAnim(boolean visible) {

    }

    @Override
    public void sideMenuOpen(View menu) {

    }

    @Override
    public void setTabMenuNew(String position, boolean err) {

    }

    @Override
    public int getmHeight() {
        return 0;
    }

    @Override
    public int getmWidth() {
        return 0;
    }

    // layout of this activity
    public int getLayoutResouceId() {return R.layout.activity_custom_scanner;}
}
