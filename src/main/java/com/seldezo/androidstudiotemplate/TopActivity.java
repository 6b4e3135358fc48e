/*
 * Keeps a footer of menu tabs taken from the config, a drawer side menu and a stack of sub screens
 * over the current menu screen. Choosing a tab pops every sub screen, replaces the content
 * fragment and marks that tab; the back stack listener trims mStackEntries so it never outnumbers
 * the back stack. While the activity is resumed, mHandler runs mSendLogTask after each delay. The
 * send listener reschedules it whether the send works or fails, so queued logs are retried until
 * they go out, and onPause removes the pending run.
 */
package com.seldezo.androidstudiotemplate;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldezo.androidstudiotemplate.base.StackActivity;
import com.seldezo.androidstudiotemplate.custom.AppTemplateConfig;
import com.seldezo.androidstudiotemplate.custom.theme.AppThemeInterface;
import com.seldezo.androidstudiotemplate.model.TGlobalNavigationSettingModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.model.BaseCacheModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.NewStatusManager;

import java.util.ArrayList;

/**
 * メイン画面：フッターのグローバルメニュー（AppConfig.getConfig().globalNavigationSettings）、
 * サイドメニュー（SettingFragment）、メニュー画面の上に積むサブ画面のスタック、ユーザー行動ログの定期送信。
 */
public class TopActivity extends StackActivity {

    /**
     * ログ送信のタイミング：送信待ちのログを次に確かめるまでの時間
     */
    public static enum SendLogDelayType {
        /**
         * 60 * 1000 ms, which is one minute between checks.
         */
        NORMAL(60 * 1000);

        final long delayMillis;

        SendLogDelayType(long delayMillis) {
            this.delayMillis = delayMillis;
        }
    }

    private DrawerLayout mDrawer;
    private ViewGroup mFooter;
    private final ArrayList<View> mMenuViews = new ArrayList<>();
    /**
     * -1 means no tab is selected; the value is saved and restored with the instance state.
     */
    private int mSelectedMenuIndex = -1;

    /**
     * The handler posts to the main looper, so the send task and its rescheduling run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private JsonCacheManager mClient;
    private FailOverOnLoadListener<BaseCacheModel> mSendLogListener;
    private final Runnable mSendLogTask = new Runnable() {
        @Override
        public void run() {
            // The task sends through mClient and reports to mSendLogListener, so both must be set
            // in onCreate before the first run is posted.
            EverforthSendLog.getInstance(TopActivity.this).sendLogQueueIfNeeded(TopActivity.this, false, mClient, mSendLogListener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mFooter = (ViewGroup) findViewById(R.id.footer_menu);

        mClient = JsonCacheManagerBuilder.build(getApplicationContext());
        mSendLogListener = new FailOverOnLoadListener<BaseCacheModel>(this, mClient) {
            @Override
            public void onLoad(String url, BaseCacheModel model) {
                // 送信できたログを消して次の確認を予約
                EverforthSendLog.getInstance(TopActivity.this).clearWaitingLogs(TopActivity.this);
                scheduleSendLogEvent(AppConfigAuto.SENDLOG_SEND_TIMING);
            }

            @Override
            public void onFailAccess(String url, String errorMsg, int statusCode, boolean forceNext) {
                // 送信できなかったログは残して次回に送る（画面には出さない）
                scheduleSendLogEvent(AppConfigAuto.SENDLOG_SEND_TIMING);
            }
        };

        // 戻る操作でサブ画面が閉じたときもスタックをフラグメントのバックスタックに合わせる
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // Menu screens are replaced without a back stack entry, so each entry is a sub
                // screen and the list is trimmed to the full count.
                while (mStackEntries.size() > count) {
                    mStackEntries.remove(mStackEntries.size() - 1);
                }
            }
        });

        // The footer is built before any showFragment or setMenuSelected call, since both index
        // into mMenuViews.
        createFooterMenu();
        // The side menu is replaced on every create, restored or not; a missing SettingFragment
        // leaves the side menu container unfilled.
        Fragment sideMenu = creatFragment("SettingFragment");
        if (sideMenu != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.side_menu, sideMenu).commit();
        }
        if (savedInstanceState == null) {
            showFragment(AppConfig.getConfig().defaultStartFragmentId);
            showPushMessage(getIntent());
            showUrlTouch(getIntent());
        } else {
            // On restore the fragments come back from the fragment manager, so only the tab
            // highlight is reapplied.
            setMenuSelected(savedInstanceState.getInt("selected_menu_index", -1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_menu_index", mSelectedMenuIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        showPushMessage(intent);
        showUrlTouch(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNewStatus();
        // Each resume restarts the wait before the next send.
        scheduleSendLogEvent(AppConfigAuto.SENDLOG_SEND_TIMING);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback stops sends while the activity is not in the foreground.
        mHandler.removeCallbacks(mSendLogTask);
    }

    /**
     * プッシュ通知から開かれたときはメッセージを表示する
     */
    private void showPushMessage(Intent intent) {
        String message = intent.getStringExtra(AppConfig.EXTRAS_PUSH_MESSAGE);
        if (message != null) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * ディープリンク（SplashActivity が渡す url_touch_mode_*）から開かれたときは、ホストの名前の画面のタブを表示する。
     * ニュースの id があれば、プッシュの記事と同じくニュースのリストがその詳細を開く
     */
    private void showUrlTouch(Intent intent) {
        String host = intent.getStringExtra("url_touch_mode_host");
        int tabId = InfoFragment.getLinkTabId("app-api://" + host);
        if (tabId < 0) {
            return;
        }
        String id = intent.getStringExtra("url_touch_mode_id");
        if (id != null && "show_news_top".equals(host)) {
            // The id is stored before showFragment, so it is in place when the news tab is
            // created.
            new AppSettingManager(this).setString(AppCustomizedConfig.CONTENTLINKAGE_PUSH_RESOURCE_ID, id);
        }
        showFragment(tabId);
    }

    /**
     * 送信待ちのログを、指定のタイミングの後に送る
     */
    public void scheduleSendLogEvent(SendLogDelayType type) {
        // Removing first keeps at most one pending run, so repeated calls postpone the send
        // instead of stacking sends.
        mHandler.removeCallbacks(mSendLogTask);
        mHandler.postDelayed(mSendLogTask, type.delayMillis);
    }

    // ---------------- グローバルメニュー ----------------

    private void createFooterMenu() {
        ArrayList<TGlobalNavigationSettingModel> navigations = AppConfig.getConfig().globalNavigationSettings;
        // Example: 6 entries with showGlovalMenuCount 5 build only the first 5 tabs, so index i in
        // mMenuViews matches index i in globalNavigationSettings.
        int count = Math.min(navigations.size(), AppConfig.getConfig().showGlovalMenuCount);
        // Converts dp to pixels with rounding: 50 at density 3.0 gives 150.5, which the cast turns
        // into 150.
        mFooter.getLayoutParams().height = (int) (AppConfig.getConfig().globalMenuHeightSize * getResources().getDisplayMetrics().density + 0.5);
        for (int i = 0; i < count; i++) {
            TGlobalNavigationSettingModel navigation = navigations.get(i);
            View item = getLayoutInflater().inflate(R.layout.footer_menu_item, mFooter, false);
            // An image tab gets no title text.
            if (navigation.globalMenuBackgroundImage != null) {
                ((ImageView) item.findViewById(R.id.footer_menu_image)).setImageResource(navigation.globalMenuBackgroundImage);
            } else {
                ((TextView) item.findViewById(R.id.footer_menu_text)).setText(navigation.globalMenuTitleText);
            }
            // The index is copied into a final local so each click listener opens its own tab.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(index);
                }
            });
            mFooter.addView(item);
            mMenuViews.add(item);
        }
    }

    private void setMenuSelected(int index) {
        mSelectedMenuIndex = index;
        AppThemeInterface theme = AppTemplateConfig.getTheme();
        for (int i = 0; i < mMenuViews.size(); i++) {
            // Every tab is repainted, so -1 turns all of them passive; image tabs still get the
            // text color on their unused text view.
            boolean active = i == index;
            mMenuViews.get(i).setBackgroundColor(Color.parseColor(active ? theme.getActiveBackgroundColor() : theme.getPassiveBackgroundColor()));
            ((TextView) mMenuViews.get(i).findViewById(R.id.footer_menu_text)).setTextColor(
                    Color.parseColor(active ? theme.getActiveFontColor() : theme.getPassiveFontColor()));
        }
    }

    /**
     * グローバルメニューの tabId 番目の画面を表示する。url があればフラグメントに渡す。
     */
    @Override
    public void showFragment(int tabId) {
        // tabId is an index into the config list and must be in range; an unknown fragment name
        // leaves the screen and the tab highlight unchanged.
        TGlobalNavigationSettingModel navigation = AppConfig.getConfig().globalNavigationSettings.get(tabId);
        Fragment fragment = creatFragment(navigation.fragmentName);
        if (fragment == null) {
            return;
        }
        if (navigation.fragmentBundleUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", navigation.fragmentBundleUrl);
            // Only a tab with a URL gets arguments, under the key url.
            fragment.setArguments(bundle);
        }
        setMenuSelected(tabId);
        showFragment(fragment);
    }

    /**
     * サブ画面をすべて閉じて、メニューの画面を入れ替える
     */
    @Override
    public void showFragment(Fragment fragment) {
        // Popping first clears mStackEntries and the back stack, and the replace is not added to
        // the back stack, so the new menu screen is the root.
        popAllSubFragments();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_faidin_enter, R.anim.activity_faidout_exit)
                .replace(R.id.content, fragment)
                .commit();
        // Choosing from the side menu also closes the drawer.
        sideMenuClose();
    }

    @Override
    public void setTabMenuNew(String prefName, boolean isNew) {
        ArrayList<TGlobalNavigationSettingModel> navigations = AppConfig.getConfig().globalNavigationSettings;
        for (int i = 0; i < mMenuViews.size(); i++) {
            // prefName must not be null; every tab whose NEW tag matches is updated, so tabs
            // sharing a tag switch together.
            if (prefName.equals(navigations.get(i).globalMenuNewTagName)) {
                mMenuViews.get(i).findViewById(R.id.footer_menu_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void checkNewStatus() {
        for (TGlobalNavigationSettingModel navigation : AppConfig.getConfig().globalNavigationSettings) {
            if (navigation.globalMenuNewTagName != null) {
                // A fresh NewStatusManager reads each tag's store, and any count above zero shows
                // the mark.
                setTabMenuNew(navigation.globalMenuNewTagName,
                        new NewStatusManager(this, navigation.globalMenuNewTagName, AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC).count() > 0);
            }
        }
    }

    @Override
    public void setVisibleTabMenu(boolean visible) {
        mFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibleTabMenuWithAnim(boolean visible) {
        // Only a real change animates; for example, asking to show a footer that is already
        // visible does nothing.
        if ((mFooter.getVisibility() == View.VISIBLE) != visible) {
            mFooter.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this,
                    visible ? R.anim.activity_faidin_enter : R.anim.activity_faidout_exit));
            setVisibleTabMenu(visible);
        }
    }

    @Override
    public int getFooterHeight() {
        // This is the pixel height set in createFooterMenu.
        return mFooter.getLayoutParams().height;
    }

    // ---------------- サイドメニュー ----------------

    @Override
    public void sideMenuOpen(View v) {
        mDrawer.openDrawer(GravityCompat.START);
    }

    public void sideMenuClose() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    public void SideSlideClose() {
        sideMenuClose();
    }

    // ---------------- サブ画面のスタック ----------------

    @Override
    public void popSubFragment() {
        // The guard makes a call with no sub screen do nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void popAllSubFragments() {
        // mStackEntries is cleared here directly; popping with a null name and the inclusive flag
        // removes every entry, and the listener then finds nothing left to trim.
        mStackEntries.clear();
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 戻るキー：サイドメニューを閉じる、表示中の画面が処理する、サブ画面を閉じる、の順
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                sideMenuClose();
                return true;
            }
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content);
            if (current instanceof EFBaseFragment && ((EFBaseFragment) current).onKeyDown(keyCode, event)) {
                return true;
            }
            // This step is reached only when the drawer is closed and the fragment declined the
            // key; non-back keys skip all three steps.
            if (!mStackEntries.isEmpty()) {
                popSubFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
