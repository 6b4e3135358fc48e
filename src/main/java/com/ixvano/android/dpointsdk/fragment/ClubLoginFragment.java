/*
 * Runs the club login check without a UI of its own and reports to a LoginView host. On start it
 * fetches an auth header through ObtainOttTask and uses it in AuthCheckTask. It then either loads
 * club point info through PointInfoLoader or reports an auth failure. Each outcome is wrapped in a
 * LoginOutcome and handed to the host; if the host is not showing, the outcome is kept in
 * pendingResult and re-sent from onActivityCreated or onResume. Club info changes are also
 * broadcast and tracked, and the two tasks hold the fragment weakly so they stop quietly once it
 * is gone.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.activity.view.LoginView;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ClubLoginMode;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.result.LoginOutcome;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.request.AuthHeader;
import com.ixvano.android.dpointsdk.request.AuthTask;
import com.ixvano.android.dpointsdk.request.ClubAuthTask;
import com.ixvano.android.dpointsdk.request.PointInfoLoader;
import com.ixvano.android.dpointsdk.request.PointInfoLoader.ResultListener;
import com.ixvano.android.dpointsdk.service.BroadcastIntentSender;
import com.ixvano.android.dpointsdk.model.LoginState;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;

import java.lang.ref.WeakReference;

/**
 * fragment for CLUB login requests
 */
public class ClubLoginFragment extends SdkFragment {
    private static final String TAG = "f";
    private static final String ARG_LOGIN_MODE_KEY = "f" + "_K_01";

    /**
     * Created with the fragment and reused for every PointInfoLoader that startClubLoginCheck
     * starts. It holds a strong reference back to this fragment.
     */
    private final ClubLoginCallback clubCallback = new ClubLoginCallback(this);
    private PointInfoLoader clubInfoLoader;

    private ClubLoginMode loginMode;
    /**
     * Starts empty and is replaced by each header that ObtainOttTask returns. startOttRequest
     * builds its request from it, and the callbacks read isReAuthEnabled and isAuthenticated from
     * it, so those checks always reflect the latest header.
     */
    private AuthHeader ottResult = new AuthHeader();
    /**
     * Outcome that could not be shown because the host was not visible; null when nothing is
     * waiting.
     */
    private LoginOutcome pendingResult;

    public ClubLoginFragment() {
        // do nothing
    }

    /**
     * Only the mode's int value goes into the arguments; onActivityCreated turns it back into a
     * ClubLoginMode.
     */
    public static ClubLoginFragment newInstance(ClubLoginMode logsinMode) {
        final ClubLoginFragment fragment = new ClubLoginFragment();

        final Bundle args = new Bundle();
        args.putInt(ARG_LOGIN_MODE_KEY, logsinMode.getValue());
        fragment.setArguments(args);

        return fragment;
    }

    private void cleanupPending() {
    }

    /**
     * Dispatches at once when a showing LoginView host exists and then nulls the parameter, so the
     * final assignment empties pendingResult. With no host but a ready fragment, the outcome is
     * kept for a later call. Once the fragment is no longer ready, the outcome is dropped and
     * pendingResult is left unchanged.
     */
    private void deliverAuthResult(@NonNull LoginOutcome task) {
        final LoginView activity = getHostActivity();
        if (activity != null) {
            task.dispatchLogin(activity);
            task = null;
        } else if (!isReady()) {
            DpointLog.logWarn(TAG, "Fragment was destroyed");
            return;
        }
        pendingResult = task;
    }

    private void deliverError(@NonNull final ErrorCodeMapper error) {
        deliverAuthResult(new LoginOutcome(error));
    }

    private void deliverStatus(final boolean isMember) {
        deliverAuthResult(new LoginOutcome(isMember, loginMode));
    }

    /**
     * Returns the host only when it implements LoginView and reports that it is showing. Otherwise
     * it returns null, which makes callers queue the outcome.
     */
    @Nullable
    private LoginView getHostActivity() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof LoginView) {
            final LoginView loginActivity = (LoginView) activity;
            if (loginActivity.isShowing()) {
                return loginActivity;
            }
        }
        return null;
    }

    private void notifyClubInfoUpdate(@NonNull final UpdateResult result) {
        TrackerEvents.send(result);
        new BroadcastIntentSender("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate")
                .sendUpdateState(result);
    }

    private void deliverApiResult(@NonNull final ApiResultCode apiResultCode) {
        deliverAuthResult(new LoginOutcome(apiResultCode));
    }

    /**
     * True only when all three hold: the failure is a network error, the mode is a detail mode and
     * the user is logged in as a normal member. Callers then report a plain non-failed status
     * instead of the error.
     */
    private boolean shouldSkipOfflineError(final boolean isNetworkError) {
        if (!isNetworkError) {
            return false;
        }
        if (!loginMode.isDetailMode()) {
            return false;
        }
        if (SdkCore.getInstance().getUserStatus().getLoginState()
                != LoginState.LOGIN_WITH_NORMAL_MEMBER) {
            return false;
        }
        DpointLog.debug(TAG, "skip offline error");
        return true;
    }

    private void resetAuthState() {
        // no operation
    }

    private void resetLoginState() {
        cleanupPending();
        SdkCore.getInstance().newCardProvider().resetPointFlags();
    }

    /**
     * A null result starts a first header fetch. A non-null one marks a retry after a failed step,
     * and ObtainOttTask hands it to applyResult if that retry comes back unauthenticated.
     */
    private void requestClubInfo(@Nullable final UpdateResult result) {
        if (getContext() == null) {
            return;
        }
        new ObtainOttTask(getContext(), result, this).execute();
    }

    private void startClubLoginCheck() {
        if (getContext() == null) {
            final String msg = "failed to get response date for UW1004";
            DpointLog.logWarn(TAG, msg);
            return;
        }

        // The loader reports back through clubCallback, whose isAttached answer follows isReady.
        clubInfoLoader = new PointInfoLoader(getContext(), clubCallback, false, null);
        clubInfoLoader.startNormalTask();
    }

    private void startOttRequest() {
        if (getContext() == null) {
            return;
        } else {
            new AuthCheckTask(
                    getContext(),
                    ottResult.buildAuthHeader(getContext()),
                    this
            ).execute();
        }
    }

    /**
     * Point state is cleared only for a changed number outside the other-account mode. Point data
     * is cleared only when the current header is authenticated. Both, one or neither may run.
     */
    private void syncClubState(boolean isNumberChanged) {
        final DataRepository cardProvider = SdkCore.getInstance().newCardProvider();

        if (loginMode != ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT
                && isNumberChanged) {
            cardProvider.clearPointState();
        }

        if (!ottResult.isAuthenticated()) {
            return;
        }
        SdkCore.getInstance().newCardProvider().clearPointData();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, or without the key, the mode falls back to the normal mode.
        if (getArguments() != null) {
            int mode = getArguments().getInt(ARG_LOGIN_MODE_KEY, ClubLoginMode
                    .DPOINT_CLUB_LOGIN_MODE_NORMAL.getValue());
            loginMode = ClubLoginMode.fromValue(mode);
        } else {
            loginMode = ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL;
        }
        // Requests start only on the first call; later calls, for example after the host is
        // recreated, only re-send a waiting outcome. Other-account mode skips the header fetch and
        // goes straight to the club check.
        if (!ready) {
            ready = true;
            if (loginMode.isOtherAccount()) {
                startClubLoginCheck();
            } else {
                requestClubInfo(null);
            }
        } else if (pendingResult != null) {
            deliverAuthResult(pendingResult);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sends an outcome queued while the host was not showing, now that it may be visible
        // again.
        if (pendingResult != null) {
            deliverAuthResult(pendingResult);
        }
    }

    /**
     * Runs the club auth check with the string built from ottResult and routes the answer back to
     * the fragment through a weak reference.
     */
    private static class AuthCheckTask extends ClubAuthTask {
        private final WeakReference<ClubLoginFragment> $fragment;

        AuthCheckTask(@NonNull final Context context,
                final String url,
                @NonNull final ClubLoginFragment postCallback
        ) {
            super(context, url);
            $fragment = new WeakReference<>(postCallback);
        }

        @Override
        protected void onPostExecute(final Void preconditionResult) {
            super.onPostExecute(preconditionResult);
            final ClubLoginFragment fragment = $fragment != null ? $fragment.get() : null;
            if (fragment == null) {
                DpointLog.logWarn(TAG,
                        "AuthCheckTaskForClubLogin fragment was removed"
                );
                return;
            }

            final boolean isFailedAtAuth;

            DpointLog.logDebug(TAG,
                    "AuthCheckTaskForClubLogin:onPostExecute: mResult = "
                            + authRequired + " mHttpResultCode = "
                            + responseCode
            );

            // A non-200 answer delivers the mapped error, unless shouldSkipOfflineError allows it,
            // in which case status false is delivered. A 200 with authRequired moves on to the
            // club check. A 200 without it either retries the header fetch when re-auth is
            // enabled, or resets state, broadcasts FAILED_AT_AUTH and delivers status true.
            if (responseCode != 200) {
                if (!fragment.shouldSkipOfflineError(isRetryableError())) {
                    fragment.deliverError(getStatusInfo());
                    return;
                }
                isFailedAtAuth = false;
            } else if (authRequired) {
                // If the fragment is no longer ready, the club check is skipped and nothing is
                // delivered.
                if (fragment.isReady()) {
                    fragment.startClubLoginCheck();
                } else {
                    final String msg = "fragment was removed";
                    DpointLog.logWarn(TAG, msg);
                }
                return;
            } else if (fragment.ottResult.isReAuthEnabled()) {
                fragment.requestClubInfo(UpdateResult.FAILED_AT_AUTH);
                return;
            } else {
                fragment.resetLoginState();
                fragment.notifyClubInfoUpdate(UpdateResult.FAILED_AT_AUTH);
                isFailedAtAuth = true;
            }
            fragment.deliverStatus(isFailedAtAuth);
        }
    }

    /**
     * callback from PointInfoLoader
     */
    private static class ClubLoginCallback implements ResultListener {
        /**
         * A strong reference, unlike the tasks' weak ones; isAttached lets the loader check
         * readiness before calling back.
         */
        private final ClubLoginFragment fragment;

        private ClubLoginCallback(final ClubLoginFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The broadcast goes out with the default result in both branches, before either the error
         * or the substitute status is delivered.
         */
        @Override
        public void onError(@NonNull final ErrorCodeMapper error,
                final boolean isNetworkError
        ) {
            fragment.notifyClubInfoUpdate(UpdateResult.getDefault());
            if (fragment.shouldSkipOfflineError(isNetworkError)) {
                fragment.deliverStatus(false);
            } else {
                fragment.deliverError(error);
            }
        }

        @Override
        public void onComplete(final boolean haveCardData
        ) {
            final UpdateResult updateResult;
            // With card data the user is treated as no member, otherwise as business. True gives
            // CHANGED_TO_NO_MEMBER and ERR_NO_MEMBER, and false gives CHANGED_TO_BUSINESS and
            // ERR_BUSINESS_PREMIUM. When re-auth is enabled, a header retry carries the result
            // instead and applyResult maps it later.
            if (haveCardData) {
                updateResult = UpdateResult.CHANGED_TO_NO_MEMBER;
            } else {
                updateResult = UpdateResult.CHANGED_TO_BUSINESS;
            }
            if (fragment.ottResult.isReAuthEnabled()) {
                fragment.requestClubInfo(updateResult);
            } else {
                final ApiResultCode code;
                fragment.resetLoginState();
                fragment.notifyClubInfoUpdate(updateResult);
                if (haveCardData) {
                    code = ApiResultCode.ERR_NO_MEMBER;
                } else {
                    code = ApiResultCode.ERR_BUSINESS_PREMIUM;
                }
                fragment.deliverApiResult(code);
            }
        }

        @Override
        public void onCompleteDetailed(final boolean isNumberChanged,
                final boolean haveCardData
        ) {
            // A changed number with re-auth enabled retries the header fetch instead. Every other
            // combination syncs stored state, broadcasts CLUB_NUMBER_CHANGED or UPDATE_SUCCESS and
            // delivers status false.
            if (!isNumberChanged || !fragment.ottResult.isReAuthEnabled()) {
                fragment.syncClubState(isNumberChanged);

                final UpdateResult updateResult;
                if (isNumberChanged) {
                    updateResult = UpdateResult.CLUB_NUMBER_CHANGED;
                } else {
                    updateResult = UpdateResult.UPDATE_SUCCESS;
                }
                fragment.notifyClubInfoUpdate(updateResult);
                fragment.deliverStatus(false);
            } else {
                fragment.requestClubInfo(UpdateResult.CLUB_NUMBER_CHANGED);
            }
        }

        @Override
        public boolean isAttached() {
            return fragment.isReady();
        }
    }

    /**
     * Fetches an auth header; the flag passed to AuthTask is true when mode is set, that is, on a
     * retry.
     */
    private static class ObtainOttTask extends AuthTask {
        private final WeakReference<ClubLoginFragment> $fragment;
        private final UpdateResult mode;

        ObtainOttTask(@NonNull final Context context,
                @Nullable final UpdateResult mode,
                @NonNull final ClubLoginFragment fragment
        ) {
            super(context, mode != null);
            $fragment = new WeakReference<>(fragment);
            this.mode = mode;
        }

        /**
         * Every result except CLUB_NUMBER_CHANGED resets login state before broadcasting. Business
         * and no-member results are delivered as API codes, FAILED_AT_AUTH as status true and
         * CLUB_NUMBER_CHANGED as status false. Any other value is broadcast, but nothing is
         * delivered.
         */
        private void applyResult(final ClubLoginFragment fragment,
                final UpdateResult result
        ) {
            final ApiResultCode apiResultCode;
            if (result != UpdateResult.CLUB_NUMBER_CHANGED) {
                fragment.resetLoginState();
            }
            fragment.notifyClubInfoUpdate(result);
            switch (result) {
                case CHANGED_TO_BUSINESS:
                    apiResultCode = ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM;
                    break;

                case CHANGED_TO_NO_MEMBER:
                    apiResultCode = ApiResultCode.ERR_NO_MEMBER;
                    break;

                case FAILED_AT_AUTH:
                    fragment.deliverStatus(true);
                    return;

                case CLUB_NUMBER_CHANGED:
                    fragment.deliverStatus(false);
                    return;

                default:
                    return;
            }
            fragment.deliverApiResult(apiResultCode);
        }

        @Override
        protected void onPostExecute(final AuthHeader result) {
            super.onPostExecute(result);
            final ClubLoginFragment fragment = $fragment != null ? $fragment.get() : null;
            if (fragment == null) {
                DpointLog.logWarn(TAG,
                        "ObtainOTTTaskForClubLogin fragment was removed"
                );
                return;
            }

            // A null header is only logged and ends the flow without a delivered outcome. A failed
            // retry falls back to its stored result. Otherwise the header, from a first fetch or a
            // successful retry, replaces ottResult and the auth check runs with it.
            if (result == null) {
                DpointLog.logWarn(TAG, "ObtainOTTTaskForClubLogin task result was invalid");
            } else if (mode != null && !result.isAuthenticated()) {
                DpointLog.logWarn(TAG, "second ott retry failed");
                applyResult(fragment, mode);
            } else {
                fragment.resetAuthState();
                fragment.ottResult = result;
                fragment.startOttRequest();
            }
        }
    }
}
