package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;

import java.util.ArrayList;

/**
 * Hosts the fragment named by the extra "extras_fragment_name" (in this package), with the
 * intent's extras as its arguments, and the sub screens it pushes. Finishes once its fragment back
 * stack empties.
 */
public class SubActivity extends EFBaseActivity implements StackEntry.StackEntryHolder {
    private final ArrayList<StackEntry> mStackEntries = new ArrayList<>();
    private int mWidth;
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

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

        Fragment fragment = creatFragment(getIntent().getStringExtra("extras_fragment_name"));
        if (fragment == null) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        showFragment(fragment);
    }

    @Override
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit,
                        R.anim.fragment_close_enter, R.anim.fragment_close_exit)
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void addSubFragment(StackEntry entry) {
        Fragment fragment = entry.fragment != null ? entry.fragment : creatFragment(entry.fragmentName);
        if (fragment == null) {
            return;
        }
        int position = mStackEntries.size();
        Bundle params = entry.params != null ? entry.params : new Bundle();
        params.putInt("params_stack_position", position);
        entry.params = params;
        fragment.setArguments(params);
        if (fragment instanceof EFBaseFragment) {
            ((EFBaseFragment) fragment).stackEntryPosition = position;
        }
        entry.fragment = fragment;
        mStackEntries.add(entry);
        showFragment(fragment);
    }

    @Override
    public void popSubFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public StackEntry getStackEntry(int position) {
        return mStackEntries.get(position);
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

    private Fragment creatFragment(String fragmentName) {
        try {
            return (Fragment) Class.forName("com.seldezo.androidstudiotemplate." + fragmentName).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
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
        return 0;
    }

    @Override
    public int getDisplayWidth() {
        return mWidth;
    }

    @Override
    public int getDisplayHeight() {
        return mHeight;
    }

    @Override
    public int getmWidth() {
        return mWidth;
    }

    @Override
    public int getmHeight() {
        return mHeight;
    }
}
