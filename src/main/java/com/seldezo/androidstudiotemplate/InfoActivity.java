/*
 * Hosts a single fragment container whose first screen is an InfoFragment, and each later fragment
 * replaces the container's content and is pushed onto the back stack. A back-stack listener keeps
 * currentFragment pointing at whatever now fills R.id.content and finishes the activity once the
 * last entry is popped. Key presses go to currentFragment first and reach the activity only when
 * the fragment does not consume them. The display size read in onCreate is what getDisplayWidth
 * and getDisplayHeight report to the hosted fragments.
 */
package com.seldezo.androidstudiotemplate;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.util.EverforthEasyTracker;

public class InfoActivity extends EFBaseActivity{
    private static final String TAG = InfoActivity.class.getSimpleName();
    //メニュー用変数
    private int mWidth;
    private int mHeight;
    private int mFooterHeight;
    /**
     * Assigned only from the back-stack listener, so it stays null until the first transaction's
     * back-stack change is delivered.
     */
    EFBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        EverforthEasyTracker.setEnabled(false);
        // With ADJUST_PAN the window is shifted, not resized, when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //画面サイズを取得
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Pixel size of the default display, read once per creation; these values back
        // getDisplayWidth and getDisplayHeight.
        mWidth = display.getWidth();
        mHeight = display.getHeight();

        InfoFragment fragment = new InfoFragment();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Every shown fragment is added to the back stack, so a count of 0 means the first
                // fragment itself was popped and nothing is left to show.
                if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    // バックスタックが空になったのでActivityも終了
                    InfoActivity.this.finish();
                    moveTaskToBack(true);
                }else {
                    // The cast requires every fragment placed in R.id.content to extend
                    // EFBaseFragment, otherwise it throws ClassCastException.
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
                    currentFragment = (EFBaseFragment)f;
                }
            }
        });
        // On recreation the FragmentManager restores the existing fragment and back stack, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(fragment, true);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        EverforthEasyTracker.onStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EverforthEasyTracker.onStop(this);
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
    }


    @Override
    public void checkNewStatus() {

    }
    //表示中のFragmentが処理した場合はActivity側では処理しない
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // instanceof is also false for null, so this guards the call before the first fragment is
        // tracked.
        if(currentFragment instanceof EFBaseFragment) {
            // A true result means the fragment consumed the key, so the activity's default
            // handling, such as back-press popping, is skipped.
            if(currentFragment.onKeyDown(keyCode, event)){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resolves the name inside this package and needs a public no-argument constructor; each of
     * the three reflective failures is logged and yields null.
     */
    private EFBaseFragment creatFragment(String fragmentName){
        Class<?> fragmentClass;
        EFBaseFragment insertFragment = null;
        try {
            fragmentClass = Class.forName("com.seldezo.androidstudiotemplate." + fragmentName);
            if(fragmentClass!=null) insertFragment = (EFBaseFragment)fragmentClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return insertFragment;
    }
    @Override
    public void showFragment(Fragment fragment) {
        // Public entry point for hosted fragments; it always uses the open/close animation set,
        // while the fade set is used only for the first fragment from onCreate.
        showFragment(fragment, false);
    }

    private void showFragment(Fragment fragment, boolean anim_flag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(anim_flag){
            // The four ids are enter, exit, pop-enter and pop-exit, so the same fade also plays
            // when this entry is popped.
            transaction.setCustomAnimations(
                    R.anim.activity_faidin_enter,
                    R.anim.activity_faidout_exit,
                    R.anim.activity_faidin_enter,
                    R.anim.activity_faidout_exit);
        }else{
            transaction.setCustomAnimations(
                    R.anim.fragment_open_enter,
                    R.anim.fragment_open_exit,
                    R.anim.fragment_close_enter,
                    R.anim.fragment_close_exit);
        }
        transaction.replace(R.id.content, fragment);
        // Pushing every replacement is what makes the back-stack count drive the listener in
        // onCreate.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public int getmWidth() {
        return 0;
    }

    @Override
    public int getmHeight() {
        return 0;
    }

    @Override
    public void sideMenuOpen(View v) {

    }

    @Override
    public void showFragment(int tabId) {

    }

    @Override
    public void setVisibleTabMenu(boolean visible) {

    }

    @Override
    public void setVisibleTabMenuWithAnim(boolean visible) {

    }

    @Override
    public void setTabMenuNew(String fragmentName, boolean isNew) {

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
    public int getFooterHeight() {
        return mFooterHeight;
    }
}
