/*
 * Base for the club login screen: it sets the layout and progress bar, routes API result codes to
 * a login dialog that subclasses choose, and swaps fragments with one transaction helper that
 * first removes every fragment in the manager. Subclasses supply showLoginDialog and
 * createFragment. onDataLoaded opens the club web dialog, onDataRefresh adds a freshly created
 * fragment, and a new intent carrying a login ID reloads any open login web dialog. On destroy it
 * resumes the SDK core.
 */
package com.ixvano.android.dpointsdk.activity;

import com.ixvano.android.dpointsdk.dialog.ClubLoginWebDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.DataView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ClubLoginMode;
import com.ixvano.android.dpointsdk.dialog.LoginWebDialog;
import com.ixvano.android.dpointsdk.fragment.SdkFragment;
import com.ixvano.android.dpointsdk.log.DpointLog;

abstract class BaseLoginActivity extends LoadingActivity implements DataView {

    private static final String TAG = "d";

    /**
     * Public extra key for a login ID; getLaunchExtra treats the key's presence, not its value, as
     * the sign that an ID was passed.
     */
    public static final String EXTRA_LOGIN_ID = TAG + "_E_01";

    private static final String DIALOG_TAG = TAG + "_F_01";

    /**
     * 起動引数からログインID(名)を取得する
     * @param intent Intent
     * @return ログインID(名)
     */
    String getLaunchExtra(Intent intent) {
        // Returns null only when there is no intent or no such extra, so callers can tell "not
        // passed" from "passed but empty".
        if (intent == null || !intent.hasExtra(EXTRA_LOGIN_ID)) {
            return null;
        }
        String loginId = intent.getStringExtra(EXTRA_LOGIN_ID);
        // getStringExtra yields null when the extra holds null or a non-string value; mapping that
        // to "" keeps the result non-null once the key is present.
        return loginId == null ? "" : loginId;
    }

    /**
     * APIエラーを通知する
     */

    @Override
    public void onApiError(ApiResultCode resultCode) {
        DpointLog.debug(TAG, ".onRequestAnotherLogin:" + resultCode);

        // プログレスは閉じる
        hideLoading();

        if (resultCode == null) {
            DpointLog.debug(TAG, "onRequestAnotherLogin resultCode == null");
            return;
        }

        // Only these three codes reach a dialog; any other code just closes the progress.
        // ERR_NO_MEMBER passes false, and both business-premium codes pass true.
        switch (resultCode) {
            case API_RESULT_OK_BUSINESS_PREMIUM:
            case ERR_BUSINESS_PREMIUM:
            case ERR_NO_MEMBER:
                hideLoading();

                showLoginDialog(ApiResultCode.ERR_NO_MEMBER != resultCode);
        }
    }


    /**
     * クラブ情報の更新が完了した時点で呼ばれる
     *
     * @param result ログイン状態
     */
    @Override
    public void onDataLoaded(ClubLoginMode result) {
        requestWebView(result);
    }

    @Override
    public boolean isReady() {
        // Reports the same flag as isShowing, so readiness and visibility cannot differ.
        return isShowing;
    }

    @Override
    public void requestWebView(ClubLoginMode mode) {
        // Closes the progress first; show() commits the transaction built by
        // beginFragmentTransaction.
        hideLoading();
        // The web dialog replaces every fragment shown so far.
        ClubLoginWebDialog.newInstance(mode).show(beginFragmentTransaction(), DIALOG_TAG);
    }


    /**
     * 会員の種別に応じたログインダイアログを表示する
     *
     * @param isBusinessMember whether member or not
     */
    abstract void showLoginDialog(boolean isBusinessMember);

        /**
         * whether alive or not
         * @return showing
         */
        @Override
        public boolean isShowing() {
            return isShowing;
        }

        /**
         * クラブ情報の更新が完了した時点で呼ばれる
         *
         * @param result ログイン状態
         */
        @Override
        public void onDataRefresh(ClubLoginMode result) {
            // Refresh results add a new fragment, unlike onDataLoaded, which opens the web dialog.
            showFragment(result);
        }


        /**
         * フラグメントを生成する
         *
         * @param mode カード状態
         * @return フラグメント
         */
        abstract SdkFragment createFragment(ClubLoginMode mode);

        /**
         * フラグメントを表示する
         *
         * @param mode 表示するフラグメントの種別
         */
        void showFragment(ClubLoginMode mode) {
            // The progress stays visible after the fragment is added; in this code it is hidden
            // only by onApiError or requestWebView.
            showLoading();
            // Reuses DIALOG_TAG, the web dialog's tag, and removes every other fragment in the
            // same commit.
            beginFragmentTransaction()
                    .add(createFragment(mode), DIALOG_TAG)
                    .commit();
        }

        /**
         * Begin transaction of fragment
         * @return FragmentTransaction
         */
        FragmentTransaction beginFragmentTransaction() {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Removals are only staged here and take effect together with what the caller adds.
            // Callers must commit, either directly or through DialogFragment.show.
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }

            return transaction;
        }


    /**
     * レイアウトとプログレスを設定する
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // loadingView must be looked up after setContentView, or it stays null and
        // showLoading/hideLoading do nothing.
        setContentView(R.layout.activity_club_login);
        loadingView = findViewById(R.id.progressBar);

    }

    /**
     * SdkCoreをresume状態に変更する
     */
    @Override
    protected void onDestroy() {
        SdkCore sdkCore = SdkCore.getInstance();
        if (sdkCore != null) {
            // Runs before super.onDestroy, and is skipped when no core instance exists.
            sdkCore.resume();
        }
        // Zero resource IDs turn off the exit animation.
        this.overridePendingTransition(0, 0);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String loginId = getLaunchExtra(intent);

        // Absent and empty IDs are both ignored here, whereas ClubLoginActivity.onCreate finishes
        // on any non-null value.
        if (TextUtils.isEmpty(loginId)) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        // リロード可能ならリロードする
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof LoginWebDialog) {
                DpointLog.logDebug(TAG, "re launch LoginDialogFragment with " + loginId);

                ((LoginWebDialog) fragment).reload(loginId);
            }
        }
    }
}
