/*
 * Runs a chain of point info requests and reports a single outcome to a ResultListener.
 * startNormalTask begins with NormalTask; on success it stores the returned ClubInfo on the
 * loader, then either goes straight to SuccessTask or first runs LegacyTask when the listener is
 * still attached and the club number changed or the stored true club number is empty. LegacyTask
 * either ends with a result or updates or resets stored club data and continues with SuccessTask,
 * which finally calls onCompleteDetailed. Each task holds the loader only weakly and drops its
 * result if the loader is gone.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.clubnumber.ClubInfo;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Run PointInfo Request
 */
public class PointInfoLoader {
    private static final String logTag = "r";

    private final Context context;
    private final ResultListener listener;
    private final boolean useLegacy;
    private final Executor executor;

    /**
     * Set by NormalTask after a successful response and read by sendSuccessResult; SuccessTask is
     * only reached after NormalTask has stored it.
     */
    private ClubInfo clubInfo;

    /**
     * onComplete covers the no-member and business premium results, onCompleteDetailed follows
     * SuccessTask, onError covers other failures, and isAttached is asked before deciding whether
     * LegacyTask runs.
     */
    public interface ResultListener {
        void onComplete(boolean isNoMember);

        void onCompleteDetailed(boolean isClubNumberChanged, boolean isCardChanged);

        void onError(ErrorCodeMapper errorCodeMapper, boolean canSetUri);

        boolean isAttached();
    }

    /**
     * nonPublic is kept as useLegacy and passed to both NormalTask and LegacyTask; a null executor
     * makes tasks run through AsyncTask.execute.
     */
    public PointInfoLoader(Context context, ResultListener listener,
                           boolean nonPublic, Executor executor) {
        this.context = context;
        this.listener = listener;
        this.useLegacy = nonPublic;
        this.executor = executor;
    }

    /**
     * For example ERR_NO_MEMBER gives onComplete(true) and either business premium code gives
     * onComplete(false); API_RESULT_OK with no ClubInfo falls into the error branch and gets the
     * default point info error when errorCodeMapper is null.
     */
    private void notifyResult(ApiResultCode resultCode, ErrorCodeMapper errorCodeMapper,
                              boolean canSetUri) {
        boolean isNoMember;
        if (resultCode == ApiResultCode.ERR_NO_MEMBER) {
            // No Club card
            isNoMember = true;
        } else if (resultCode == ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM
                || resultCode == ApiResultCode.ERR_BUSINESS_PREMIUM) {
            isNoMember = false;
        } else {
            // Other API error: fall back to the default error when none is given.
            ErrorCodeMapper error = errorCodeMapper;
            if (error == null) {
                error = new ErrorCodeMapper(R.string.error_message_point_info_api,
                        R.string.error_id_point_info_api_other);
            }
            this.listener.onError(error, canSetUri);
            return;
        }

        this.listener.onComplete(isNoMember);
    }

    /**
     * Last step of the chain; after the DAccountRequest completes it hands control back to the
     * loader, without inspecting that request's own result.
     */
    private static class SuccessTask extends DAccountRequest {
        private final WeakReference<PointInfoLoader> runnerRef;

        SuccessTask(Context context, PointInfoLoader runner) {
            super(context);
            this.runnerRef = new WeakReference<>(runner);
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // The loader is held weakly so a pending task does not keep it alive; once it has been
            // collected the result is dropped and no listener is called.
            PointInfoLoader runner = runnerRef.get();
            if (runner == null) {
                DpointLog.logWarn(logTag, " UI class may be removed");
                return;
            }

            runner.sendSuccessResult();
        }
    }

    /**
     * Started only from NormalTask; a good result updates the stored club pair, and SuccessTask
     * follows in every case except a no-member or OK business premium result.
     */
    private static class LegacyTask extends PointInfoRequest {
        private final WeakReference<PointInfoLoader> runnerRef;

        LegacyTask(Context context, boolean nonPublic, PointInfoLoader runner) {
            super(context, nonPublic);
            this.runnerRef = new WeakReference<>(runner);
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            PointInfoLoader runner = runnerRef.get();
            if (runner == null) {
                DpointLog.logWarn(logTag, " UI class may be removed");
                return;
            }

            DpointLog.logDebug(logTag, "LegacyTask:onPostExecute: mHttpResultCode= "
                    + responseCode + " mApiResultCode= " + resultCode);

            ClubInfo clubInfo = getPointInfo();
            // An OK code that comes without ClubInfo is handled as an error as well.
            if (resultCode != ApiResultCode.API_RESULT_OK || clubInfo == null) {
                handleLegacyError(runner);
                return;
            }

            updateClubNumber(clubInfo);
            runner.executeSuccessTask();
        }

        private void handleLegacyError(PointInfoLoader runner) {
            DpointLog.logWarn(logTag, "error happened with V1 resultCode:" + resultCode);

            // Only these two codes end the chain with a result, for example ERR_NO_MEMBER reaching
            // onComplete(true); any other legacy failure is not reported, the point cache is reset
            // and the chain carries on to SuccessTask.
            if (resultCode == ApiResultCode.ERR_NO_MEMBER
                    || resultCode == ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM) {
                runner.notifyResult(resultCode, getStatusInfo(), isRetryableError());
                return;
            }

            runner.resetClubInfo();
            runner.executeSuccessTask();
        }

        /**
         * For an invalid ClubInfo, the stored pair is rewritten from the two club numbers. For a
         * valid ClubInfo, it is rewritten only when the non-true card id is empty, and then with
         * null as the first value.
         */
        private void updateClubNumber(ClubInfo clubInfo) {
            DataRepository cardProvider = SdkCore.getInstance().newCardProvider();

            if (!clubInfo.isValid()) {
                cardProvider.setPrefPair(cardProvider.getClubNumber(true),
                        cardProvider.getClubNumber(false));

            } else if (TextUtils.isEmpty(cardProvider.getCardId(false))) {
                SdkCore.getInstance().newCardProvider().setPrefPair(null,
                        cardProvider.getCardId(true));
            }
        }
    }

    /**
     * First request of the chain; the store active flag is read from the card provider when the
     * task is built, not when it runs.
     */
    private static class NormalTask extends PointInfoRequest2 {
        private final WeakReference<PointInfoLoader> runnerRef;

        NormalTask(Context context, boolean nonPublic, PointInfoLoader runner) {
            super(context, nonPublic,
                    SdkCore.getInstance().newCardProvider().isStoreActive());

            this.runnerRef = new WeakReference<>(runner);
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            PointInfoLoader runner = runnerRef.get();
            if (runner == null) {
                DpointLog.logWarn(logTag, " UI class may be removed");
                return;
            }

            DpointLog.logDebug(logTag, "Normal:onPostExecute: mHttpResultCode= "
                    + responseCode + " mApiResultCode= " + resultCode);

            ClubInfo clubInfo = getPointInfo();
            // Any failure here goes straight to notifyResult, so neither LegacyTask nor
            // SuccessTask runs.
            if (resultCode != ApiResultCode.API_RESULT_OK || clubInfo == null) {
                runner.notifyResult(resultCode, getStatusInfo(), isRetryableError());
                return;
            }

            // Stored before branching because sendSuccessResult reads it at the end of either
            // branch.
            runner.clubInfo = clubInfo;
            if (needLegacy(runner, clubInfo)) {
                runner.executeLegacyTask();
            } else {
                runner.executeSuccessTask();
            }
        }

        private boolean needLegacy(PointInfoLoader runner, ClubInfo clubInfo) {
            // With the UI detached the legacy request is skipped and the chain moves straight to
            // SuccessTask.
            if (!runner.listener.isAttached()) {
                DpointLog.logWarn(logTag, "needLegacy false because of removing ui");
                return false;
            }

            String logMessage = "needLegacy true";
            // A changed club number is checked first; otherwise an empty stored true club number
            // also forces the legacy request.
            if (clubInfo.isClubNumberChanged()) {
                DpointLog.logDebug(logTag,
                        logMessage + " because v2 club number changed");
                return true;
            } else if (TextUtils.isEmpty(
                    SdkCore.getInstance().newCardProvider().getClubNumber(true))) {
                DpointLog.logDebug(logTag,
                        logMessage + " because v1 club number removed");
                return true;
            }

            return false;
        }
    }

    private void prepareSend() {
    }

    private void sendSuccessResult() {
        DpointLog.logDebug(logTag, "send success result isClubNumberChanged:"
                + this.clubInfo.toString());

        prepareSend();
        // The second argument is clubInfo.isInvalid(), passed in the position the listener names
        // isCardChanged.
        this.listener.onCompleteDetailed(clubInfo.isClubNumberChanged(), clubInfo.isInvalid());
    }

    private void executeSuccessTask() {
        AsyncTask<Void, Void, Void> task = new SuccessTask(this.context, this);
        // With a null executor AsyncTask.execute is used, which runs on AsyncTask's default serial
        // executor.
        if (this.executor != null) {
            task.executeOnExecutor(this.executor);
        } else {
            task.execute();
        }
    }

    /**
     * Applies the same executor choice as executeSuccessTask to NormalTask and LegacyTask.
     */
    private void executeTask(PointInfoTask task) {
        if (this.executor != null) {
            task.executeOnExecutor(this.executor);
        } else {
            task.execute();
        }
    }

    private void executeLegacyTask() {
        executeTask(new LegacyTask(this.context, this.useLegacy, this));
    }

    /**
     * The only public entry point; each call starts a new chain, and the loader's clubInfo is
     * overwritten by the latest successful NormalTask.
     */
    public void startNormalTask() {
        DpointLog.logDebug(logTag, "start normal task");
        executeTask(new NormalTask(this.context, this.useLegacy, this));
    }

    /**
     * Called when LegacyTask fails with a code other than no-member or OK business premium, just
     * before the chain continues to SuccessTask.
     */
    private void resetClubInfo() {
        DataRepository cardProvider = SdkCore.getInstance().newCardProvider();
        cardProvider.resetPointCache();
    }
}
