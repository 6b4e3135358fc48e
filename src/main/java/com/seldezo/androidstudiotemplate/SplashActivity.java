/*
 * Splash screen that forwards to the next screen about 2.2 seconds after each resume, while it
 * refreshes stored HTML wrappers in the background. onCreate prepares the settings manager, the
 * JSON client and three load listeners. onResume logs a one-time install action, issues three
 * wrapper requests whose listeners write header and footer HTML into settings, and posts
 * mKickTask. onPause cancels the pending task, and a back key press sets mBackKey, so in either
 * case no next screen is started. mKickTask sends view intents that carry data to TopActivity with
 * the link parts as extras; otherwise it chooses InitActivity or TopActivity by the init_finish
 * setting.
 */
package com.seldezo.androidstudiotemplate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.seldezo.androidstudiotemplate.model.HTMLWrapperModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.EverforthEasyTracker;
import com.apparelweb.libv2.util.Log;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    /**
     * Created during construction on the main thread, so mKickTask runs on the main thread's
     * looper.
     */
    private Handler mHander = new Handler();
    private Runnable mKickTask = new Runnable() {

        public void run() {

            // 戻るボタンが押されていた場合は遷移しない
            if (!mBackKey) {
                // 画面の遷移


                Intent intent = getIntent();
                // A view intent is routed by its link and then returns, so the init_finish check
                // below is skipped for it. A view intent without data starts no screen.
                String action = intent.getAction();
                if (Intent.ACTION_VIEW.equals(action)) {

                    Uri url = intent.getData();
                    if (url != null) {
                        String scheme = url.getScheme();
                        String host = url.getHost();
                        String path = url.getPath();
                        // Example: for a link whose query is "?id=42" the id extra is "42"; with
                        // no id parameter the extra is null.
                        String id = url.getQueryParameter("id");

                        //TopActivityに遷移
                        Intent topIntent = new Intent(SplashActivity.this, TopActivity.class);
                        // TopActivity receives the flag plus the scheme, host, path and id as
                        // separate extras.
                        topIntent.putExtra("url_touch_mode", true);
                        topIntent.putExtra("url_touch_mode_scheme", scheme);
                        topIntent.putExtra("url_touch_mode_host", host);
                        topIntent.putExtra("url_touch_mode_path", path);
                        topIntent.putExtra("url_touch_mode_id", id);
                        startActivity(topIntent);
                    }
                    return;
                }
                Intent getintent;
                // 初期設定が済むまで（設定のリセット後も）InitActivityへ
                if (!mSetting.getBoolean("init_finish")) {
                    getintent = new Intent(SplashActivity.this, InitActivity.class);
                } else {
                    getintent = new Intent(SplashActivity.this, TopActivity.class);
                }
                startActivity(getintent);
            }
        }
    };

    /**
     * Holds the init_finish and setting_first_boot flags and receives the wrapper strings written
     * by the listeners.
     */
    private AppSettingManager mSetting;
    private String mNewVersionName;

    private JsonCacheManager mClient;
    private FailOverOnLoadListener<HTMLWrapperModel> mHTMLWrapperListener;
    private FailOverOnLoadListener<HTMLWrapperModel> mHTMLWrapperForBlogListener;
    private FailOverOnLoadListener<HTMLWrapperModel> mHTMLWrapperForNewsListener;

    /**
     * Set by a back key press; mKickTask checks it and then starts no screen.
     */
    private boolean mBackKey;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Tracking is disabled here, while onStart and onStop still pass lifecycle events to
        // EverforthEasyTracker.
        EverforthEasyTracker.setEnabled(false);

        mSetting = new AppSettingManager(getApplicationContext());
        mClient = JsonCacheManagerBuilder.build(getApplicationContext());

        // If the package lookup fails, mNewVersionName stays null.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Fall through with null
        }

        if (packageInfo != null) {
            mNewVersionName = packageInfo.versionName;
        }
        // The listeners must exist before onResume passes them to requestListData, and onCreate
        // always runs first.
        setupListeners();
    }

    public void onStart() {
        super.onStart();
        EverforthEasyTracker.onStart(this);
    }

    public void onStop() {
        super.onStop();
        EverforthEasyTracker.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a kick that is still waiting, so leaving within the delay does not start the
        // next screen. The next resume posts it again with the full delay.
        mHander.removeCallbacks(mKickTask);
    }

    public void onResume() {
        super.onResume();
        // 初回起動だけ実行
        if (!mSetting.getBoolean("setting_first_boot")) {
            mSetting.setBoolean("setting_first_boot", true);
            EverforthSendLog.getInstance(this).sendAction(this,
                    SendLogModelBuilder.getActionLogModel(
                            SLConst.UAConst.Kind.INSTALL,
                            SLConst.UAConst.MediaContext.SYSTEM,
                            "",
                            "")
            );
        }

        // APIから取れるデータのみ即時適用(ブログ、お知らせの表示位置微調整など)
        requestListData();
        // Posted on every resume and removed on pause, so only one start of the next screen is
        // queued.
        mHander.postDelayed(mKickTask, 2200);
    }

    // 即時APIアクセス
    private void setupListeners() {
        mHTMLWrapperListener = new FailOverOnLoadListener<HTMLWrapperModel>(this, mClient) {
            @Override
            public void onLoad(String url, HTMLWrapperModel model) {
                Log.d(TAG, "mHTMLWrapperListener onLoad()");
                // The wrapper's header and footer are stored as they are under the general keys.
                StringBuffer header = new StringBuffer(model.getData().getHeader());
                StringBuffer footer = new StringBuffer(model.getData().getFooter());
                mSetting.setString("pref_wrapper_header", header.toString());
                mSetting.setString("pref_wrapper_footer", footer.toString());
            }

            @Override
            public void onFailAccess(
                    String url,
                    String errorMsg,
                    int statusCode,
                    boolean forceNext) {
                // Failures are left entirely to the base listener.
                super.onFailAccess(url, errorMsg, statusCode, forceNext);
            }
        };

        mHTMLWrapperForBlogListener = new FailOverOnLoadListener<HTMLWrapperModel>(this, mClient) {
            @Override
            public void onLoad(String url, HTMLWrapperModel model) {
                Log.d(TAG, "mHTMLWrapperForBlogListener onLoad()");
                StringBuffer header = new StringBuffer(model.getData().getHeader());
                StringBuffer footer = new StringBuffer(model.getData().getFooter());
                // The blog variant appends the html_header_with_underline string to the header
                // before storing it.
                mSetting.setString("pref_wrapper_header_for_blog",
                        header.toString() + getString(R.string.html_header_with_underline));
                mSetting.setString("pref_wrapper_footer_for_blog", footer.toString());
            }

            @Override
            public void onFailAccess(
                    String url,
                    String errorMsg,
                    int statusCode,
                    boolean forceNext) {
                super.onFailAccess(url, errorMsg, statusCode, forceNext);
            }
        };

        mHTMLWrapperForNewsListener = new FailOverOnLoadListener<HTMLWrapperModel>(
                this,
                mClient) {
            @Override
            public void onLoad(String url, HTMLWrapperModel model) {
                Log.d(TAG, "mHTMLWrapperForNewsListener onLoad()");
                StringBuffer header = new StringBuffer(model.getData().getHeader());
                StringBuffer footer = new StringBuffer(model.getData().getFooter());
                // The news variant appends lucua_news_image_margin to its header instead.
                mSetting.setString("pref_wrapper_header_for_news",
                        header.toString() + getString(R.string.lucua_news_image_margin));
                mSetting.setString("pref_wrapper_footer_for_news", footer.toString());
            }

            @Override
            public void onFailAccess(
                    String url,
                    String errorMsg,
                    int statusCode,
                    boolean forceNext) {
                super.onFailAccess(url, errorMsg, statusCode, forceNext);
            }
        };
    }

    private void requestListData() {
        // Runs on every resume, so the wrappers are requested again each time the splash returns
        // to the foreground.
        mClient.requestCacheClear();
        RequestUrlUtil apiParam = new RequestUrlUtil();

        // ブログHTMLバックグラウンドヘッダフッタ
        apiParam.setUrl(AppConfig.WRAPPER_DOMAIN + "/ac/SampleShopApp/bloghtml.json");
        // apiParam is reused across requests, and clearing it before each one keeps only
        // _execution_mode=production on the query.
        apiParam.clreaAllParams();
        apiParam.putParam("_execution_mode", "production");
        mClient.requestGet(apiParam.getGetUrl(), HTMLWrapperModel.class, mHTMLWrapperListener);

        // ブログHTML投稿者表示用ヘッダフッタ
        apiParam.setUrl(AppConfig.WRAPPER_DOMAIN + "/ac/SampleShopApp/bloghtml.json");
        apiParam.clreaAllParams();
        apiParam.putParam("_execution_mode", "production");
        // Same URL as the first request, fetched again so a second listener can store the result
        // under blog-specific keys.
        mClient.requestGet(apiParam.getGetUrl(), HTMLWrapperModel.class, mHTMLWrapperForBlogListener);

        // NEWSお知らせHTMLバックグラウンドヘッダフッタ
        apiParam.setUrl(AppConfig.WRAPPER_DOMAIN + "/ac/SampleShopApp/newshtml.json");
        apiParam.clreaAllParams();
        apiParam.putParam("_execution_mode", "production");
        mClient.requestGet(apiParam.getGetUrl(), HTMLWrapperModel.class, mHTMLWrapperForNewsListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタンが押されたとき
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Only sets the flag; super still handles the key, and the pending task later sees
            // mBackKey and starts nothing.
            mBackKey = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
