// Stand-in for the base library's EFBaseActivity: the AppCompat base of the app's screens, declaring the tab, menu and size calls that fragments make on their host.
package com.apparelweb.libv2.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.net.RequestPoolManager;

public abstract class EFBaseActivity extends AppCompatActivity {

    protected RequestPoolManager mRPM;
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRPM = RequestPoolManager.getInstance(this, new JsonCacheManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    /** @return whether the activity is resumed and not finishing, so its views and fragments may be touched */
    public boolean isActive() {
        return mResumed && !isFinishing();
    }

    public abstract void checkNewStatus();

    public abstract int getDisplayWidth();

    public abstract int getDisplayHeight();

    public abstract int getFooterHeight();

    public abstract void setVisibleTabMenu(boolean visible);

    public abstract void setVisibleTabMenuWithAnim(boolean visible);

    public abstract void showFragment(Fragment fragment);

    public abstract void showFragment(int index);

    public abstract void sideMenuOpen(View view);

    public abstract void setTabMenuNew(String prefName, boolean isNew);

    public abstract int getmHeight();

    public abstract int getmWidth();
}
