/*
 * Checks whether the given cards are under contract before a card design is chosen. After reading
 * its arguments the fragment runs an auth check, then on success a contract check for the card
 * ids, and turns the answers into a ContractResult. Results go to a CardDesignSelectActivity host
 * together with the card number and design id, or wait in pendingResult until the host is valid
 * again. The fragment is retained across host recreation, and the tasks hold it only weakly.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.activity.CardDesignSelectActivity;
import com.ixvano.android.dpointsdk.activity.controller.TextInputView;
import com.ixvano.android.dpointsdk.auth.AuthUrlBuilder;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.result.ContractResult;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.request.ClubAuthTask;
import com.ixvano.android.dpointsdk.request.ContractCheckTask;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * fragment for request of "DESIGN SETTING"
 */

public class DesignSettingFragment extends SdkFragment {
    private static final String TAG = "g";
    private static final String ARG_CARD_IDS = "g" + "_K_01";
    private static final String ARG_CARD_NO = "g" + "_K_02";
    private static final String ARG_DESIGN_ID = "g" + "_K_03";

    /**
     * Filled from the arguments in onActivityCreated. The list is sent to the contract check, and
     * the card number and design id are passed back with every dispatched result.
     */
    private List<String> cardIds;
    private String designId;
    private String cardNumber;

    /**
     * Result waiting for a valid host; null when nothing is queued.
     */
    private ContractResult pendingResult;

    public DesignSettingFragment() {
        // no operation
    }

    /**
     * Instantiates a new instance of DesignSettingFragment.
     *
     * @param cardIds        カードID一覧
     * @param baseCardId     基準となるカードID
     * @param baseEmdedDesId 基準となるカードのデザインID
     * @return a new instance
     */
    public static DesignSettingFragment newInstance(@NonNull ArrayList<String> cardIds,
            @NonNull String baseCardId, @NonNull String baseEmdedDesId
    ) {
        final DesignSettingFragment fragment = new DesignSettingFragment();

        // The three values are read back under the same keys in onActivityCreated, which stops
        // without any request if one is missing or empty.
        final Bundle args = new Bundle();
        args.putStringArrayList(ARG_CARD_IDS, cardIds);
        args.putString(ARG_CARD_NO, baseCardId);
        args.putString(ARG_DESIGN_ID, baseEmdedDesId);
        fragment.setArguments(args);

        return fragment;
    }

    private void deliverResult(@NonNull final ContractResult.ResultCode result) {
        deliverTask(new ContractResult(result));
    }

    /**
     * Dispatches directly to a valid host and then clears pendingResult through the nulled
     * parameter. With no host but a ready fragment, the result is queued; after the fragment stops
     * being ready, it is dropped.
     */
    private void deliverTask(@NonNull ContractResult task) {
        final TextInputView activity = getDesignActivity();
        if (activity != null) {
            task.dispatchContract(activity, cardNumber, designId);
            task = null;
        } else if (!isReady()) {
            DpointLog.logWarn(TAG, "Fragment was destroyed");
            return;
        }
        pendingResult = task;
    }

    /**
     * Requires the host to be a CardDesignSelectActivity, used through its TextInputView side, and
     * to report isValid. Otherwise it returns null and the result is queued.
     */
    @Nullable
    private TextInputView getDesignActivity() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof CardDesignSelectActivity) {
            final TextInputView designActivity = (TextInputView) activity;
            if (designActivity.isValid()) {
                return designActivity;
            }
        }
        return null;
    }

    /**
     * send auth request
     */
    private void startAuthTask() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // The request string comes from AuthUrlBuilder's AUTH type, and the reply lands in
        // ContractInfoAuthTask.
        new ContractInfoAuthTask(
                getContext(),
                new AuthUrlBuilder(context).buildUrl(AuthUrlBuilder.UrlType.AUTH),
                this
        ).execute();
    }

    /**
     * send contract request
     */
    private void startContractInfoCheck() {
        if (getContext() == null) {
            return;
        }
        new ContractInfoDownloadTask(getContext(), this, cardIds).execute();
    }

    @Override
    public void onActivityCreated(final @Nullable Bundle savedInstanceState) {
        final String TAG4 = "onActivityCreated";
        DpointLog.logStart(TAG, TAG4);
        super.onActivityCreated(savedInstanceState);

        if (getArguments() == null) {
            return;
        }

        final Bundle args = getArguments();
        cardIds = args.getStringArrayList(ARG_CARD_IDS);
        cardNumber = args.getString(ARG_CARD_NO);
        designId = args.getString(ARG_DESIGN_ID);

        // Any missing or empty value ends setup here: no request is started and the ready flag
        // stays as it was.
        if (cardIds == null || cardIds.isEmpty()
                || TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(designId)
        ) {
            return;
        }

        // deliver a result that arrived while no activity was available
        if (pendingResult != null) {
            deliverTask(pendingResult);
        } else {
            // Requests start only once. A retained fragment reaching here again after host
            // recreation sends nothing new.
            if (!ready) {
                ready = true;
                startAuthTask();
            }
            DpointLog.logEnd(TAG, TAG4);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DpointLog.logDebug(TAG, "onCreate()");

        // Keeps this instance, with its fields, ready flag and queued result, across configuration
        // changes so the running tasks still reach it.
        setRetainInstance(true);
    }

    private static class ContractInfoAuthTask extends ClubAuthTask {
        private final WeakReference<DesignSettingFragment> $fragment;

        ContractInfoAuthTask(@NonNull final Context context,
                final String url,
                @NonNull final DesignSettingFragment postCallback
        ) {
            super(context, url);
            $fragment = new WeakReference<>(postCallback);
        }

        @Override
        protected void onPostExecute(final Void preconditionResult) {
            super.onPostExecute(preconditionResult);
            final DesignSettingFragment fragment = $fragment != null ? $fragment.get() : null;
            if (fragment == null) {
                DpointLog.logWarn(TAG,
                        "AuthTaskForContractInfoCheck fragment was removed"
                );
                return;
            }

            DpointLog.logDebug(TAG,
                    "AuthTaskForContractInfoCheck:onPostExecute: mResult = "
                            + authRequired + " mHttpResultCode = "
                            + responseCode
            );

            final ContractResult.ResultCode result;

            // A non-200 reply maps to ERROR_OTHERS. A 200 with authRequired goes on to the
            // contract check and delivers nothing here, while a 200 without it maps to AUTH_FAIL.
            if (responseCode != 200) {
                result = ContractResult.ResultCode.ERROR_OTHERS;
            } else if (authRequired) {
                if (fragment.isReady()) {
                    DpointLog.logDebug(TAG, "startContractInfoCheckTask");
                    fragment.startContractInfoCheck();
                    return;
                }
                final String msg = "fragment was removed";
                DpointLog.logWarn(TAG, msg);
                return;
            } else {
                // Auth Error
                result = ContractResult.ResultCode.AUTH_FAIL;
            }

            fragment.deliverResult(result);
        }
    }

    private static class ContractInfoDownloadTask extends ContractCheckTask {
        private final WeakReference<DesignSettingFragment> $fragment;

        private ContractInfoDownloadTask(@NonNull final Context context,
                @NonNull final DesignSettingFragment postCallback,
                @NonNull final List<String> uriBuilder) {
            super(context, uriBuilder);
            $fragment = new WeakReference<>(postCallback);
        }

        @Override
        protected void onPostExecute(final Void preconditionResult) {
            super.onPostExecute(preconditionResult);

            final DesignSettingFragment fragment = $fragment != null ? $fragment.get() : null;
            // A missing fragment or a null response ends the flow with no result delivered.
            if (fragment == null || getResponse() == null) {
                final String msg = "service was removed";
                DpointLog.logWarn(TAG,
                        "ContractInfoDownloadForDesignSetting:onPostExecute: " + msg
                );
                return;
            }

            ContractResult.ResultCode result;
            // Only a 200 reply with API_RESULT_OK counts. It is tracked and gives SUCCESS when
            // contracted, INVALID_CONTRACT otherwise; any other reply gives ERROR_OTHERS.
            if (responseCode == 200
                    && apiResultCode == ApiResultCode.API_RESULT_OK
            ) {
                TrackerEvents.sendFullState();

                if (contracted) {
                    result = ContractResult.ResultCode.SUCCESS;
                } else {
                    result = ContractResult.ResultCode.INVALID_CONTRACT;
                }
            } else {
                DpointLog.logWarn(TAG,
                        "ContractInfoDownloadForDesignSetting:onPostExecute: result NG"
                );
                result = ContractResult.ResultCode.ERROR_OTHERS;
            }
            fragment.deliverResult(result);
        }
    }
}
