/*
 * Pushes one fragment, chosen by name from the launching intent, and tracks the sub screens pushed
 * after it in mStackEntries. The back stack listener keeps that list one shorter than the back
 * stack and finishes the activity when the back stack is empty. The tab and footer calls from the
 * base class are accepted here but do nothing.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldezo.androidstudiotemplate.base.StackActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;

/**
 * Hosts the fragment named by the extra "extras_fragment_name" (in this package), with the
 * intent's extras as its arguments, and the sub screens it pushes. Finishes once its fragment back
 * stack empties.
 */
public class SubActivity extends StackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        // The listener is registered before the restore check below, so it also runs for an
        // activity recreated from saved state.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // バックスタックが空になったのでActivityも終了
                if (count == 0) {
                    finish();
                }
                // The first entry is the hosted fragment; the sub screens follow it.
                while (mStackEntries.size() > Math.max(count - 1, 0)) {
                    mStackEntries.remove(mStackEntries.size() - 1);
                }
            }
        });

        if (savedInstanceState != null) {
            // On recreation the fragment manager brings back the fragments, so a second one is not
            // created.
            return;
        }
        Fragment fragment = creatFragment(getIntent().getStringExtra("extras_fragment_name"));
        if (fragment == null) {
            // An unknown or missing fragment name closes the activity at once.
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        showFragment(fragment);
    }

    @Override
    public void showFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    @Override
    public void popSubFragment() {
        getSupportFragmentManager().popBackStack();
    }

    //表示中のFragmentが処理した場合はActivity側では処理しない
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content);
        if (current instanceof EFBaseFragment && ((EFBaseFragment) current).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void checkNewStatus() {
    }

    @Override
    public void showFragment(int tabId) {
    }

    @Override
    public void sideMenuOpen(View v) {
    }

    @Override
    public void setVisibleTabMenu(boolean visible) {
    }

    @Override
    public void setVisibleTabMenuWithAnim(boolean visible) {
    }

    @Override
    public void setTabMenuNew(String prefName, boolean isNew) {
    }

    @Override
    public int getFooterHeight() {
        // No footer exists here, so its height is 0.
        return 0;
    }
}
