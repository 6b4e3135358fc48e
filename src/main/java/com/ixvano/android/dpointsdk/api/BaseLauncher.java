/*
 * Base for launchers that send the user from a Fragment to another screen or app. start() launches
 * directly when hasCardFlag is set for the source; otherwise showDialog() shows the subclass's
 * confirmation dialog, or launches at once if there is none. launch() starts the intent from
 * createIntent(), then runs onLaunchSucceeded, or on ActivityNotFoundException runs onLaunchFailed
 * and then the error dialog.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.activity.controller.StateView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * 他のアプリ(ブラウザ、D Pointアプリ、PDF Reader アプリ)を起動する機能を持ったクラスです。
 *
 */
public abstract class BaseLauncher {
    private static final String TAG = "a";

    /**
     * Shared by all launcher instances and both dialog tags: the time of the last dialog request
     * that was let through, used for a 100 ms debounce.
     */
    private static long lastDialogTime = 0;
    /**
     * Fragment tag for the error dialog; dialogTag2 is the confirmation dialog's tag.
     */
    private static final String dialogTag1 = TAG + "_001";
    private static final String dialogTag2 = TAG + "_002";
    private final LinkType source;
    final Fragment fragment;

    BaseLauncher(@NonNull LinkType source, @NonNull Fragment fragment) {
        this.source = source;
        this.fragment = fragment;
    }

    /**
     * ダイアログの表示状況・表示タイミングによって、複数のダイアログが重複して表示されないように、ダイアログの表示を抑制します。
     *
     * @param tag ダイアログタグ
     * @return ダイアログを表示しない場合 true
     */
    private boolean isDialogBusy(String tag) {
        String reason = null;
        Fragment fragment;
        if (this.fragment.getFragmentManager() != null) {
            fragment = this.fragment.getFragmentManager().findFragmentByTag(tag);
        } else {
            fragment = null;
        }
        Long timeStamp = System.currentTimeMillis();

        // Busy if a dialog with this tag is still attached, or if another request passed less than
        // 100 ms ago. With lastDialogTime 1000, a call at 1050 is refused, while one at 1100
        // passes.
        if (fragment != null) {
            reason = "already dialog resumed";
        } else if (timeStamp - lastDialogTime < 100) {
            reason = "already dialog prepared";
        } else {
            // Only an accepted request stamps the time, so refused calls do not extend the window.
            lastDialogTime = timeStamp;
        }
        if (reason != null) {
            DpointLog.logDebug(TAG, reason);
            return true;
        }
        return false;
    }

    /**
     * 遷移失敗時の分岐処理です。
     */
    private void showErrorDialog() {
        if (isDialogBusy(dialogTag1)) {
            return;
        }
        MessageDialog errorDialog = createErrorDialog();
        // A subclass returning null gets no dialog, only a debug log; a missing fragment manager
        // also leaves the dialog unshown.
        if (errorDialog != null) {
            DpointLog.logWarn(TAG, "failed to launch and show failed dialog");

            if (this.fragment.getFragmentManager() != null) {
                errorDialog.show(this.fragment.getFragmentManager(), dialogTag1);
            }
        } else {
            DpointLog.debug(TAG, "do not need to handle error");
        }
    }

    /**
     * 遷移制御のためのIntentを返します。
     *
     * @return Intent
     */
    @Nullable
    protected abstract Intent createIntent();

    /**
     * 遷移確認ダイアログを返します。
     *
     * @return ダイアログ
     */
    @Nullable
    MessageDialog createDialog() {
        return null;
    }

    /**
     * 遷移失敗ダイアログを返します。
     *
     * @return ダイアログ
     */
    @Nullable
    MessageDialog createErrorDialog() {
        return null;
    }

    /**
     * 遷移を開始します。
     */
    public final void launch() {

        try {
            if (this.fragment.getActivity() != null && this.fragment.getActivity() instanceof StateView) {
                ((StateView) this.fragment.getActivity()).onTransitToExternal();
            }
            this.fragment.startActivity(createIntent());
            DpointLog.logDebug(TAG, "transit to external");
            onLaunchSucceeded();
        } catch (ActivityNotFoundException e) {
            DpointLog.logWarnTrace(TAG, "failed to transit", e);
            onLaunchFailed();
            showErrorDialog();
        }
    }

    void onLaunchFailed() {

    }

    void onLaunchSucceeded() {

    }

    /**
     * 遷移元の種別を記録してから遷移を開始します。
     */
    public final void launchAndRecord() {
        // Records the source through setCardFlag before launching; start() checks the same source
        // with hasCardFlag.
        SdkCore.getInstance().newCardProvider().setCardFlag(source);
        launch();
    }

    /**
     * 遷移確認ダイアログを表示します。
     */
    void showDialog() {
        // isDialogBusy stamps lastDialogTime when it lets the call through, so the old value is
        // kept here.
        long previousDialogTime = lastDialogTime;
        if (isDialogBusy(dialogTag2)) {
            return;
        }
        MessageDialog confirmDialog = createDialog();
        if (confirmDialog == null || this.fragment.getFragmentManager() == null) {
            // Restoring the old time keeps launch()'s possible error dialog from being refused by
            // the 100 ms window this call just opened.
            lastDialogTime = previousDialogTime;
            launch();
        } else {
            confirmDialog.show(this.fragment.getFragmentManager(), dialogTag2);
        }
    }

    /**
     * 記録済みの遷移元なら直接遷移し、未記録なら遷移確認ダイアログを表示します。
     */
    public void start() {
        if (SdkCore.getInstance().newCardProvider().hasCardFlag(source)) {
            launch();
        } else {
            showDialog();
        }
    }
}
