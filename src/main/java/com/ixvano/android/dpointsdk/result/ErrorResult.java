/*
 * Extends the base result with two more outcomes, an unsupported user and a temporary card
 * registered at another store, and routes all six through dispatchError. Its own status3 field
 * drives dispatch, while error, message and apiResult are stored in the base as usual.
 */
package com.ixvano.android.dpointsdk.result;

import com.ixvano.android.dpointsdk.activity.controller.RetryView;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.fragment.CardRegistrationFragment;

public class ErrorResult extends BaseResult {

    public enum ErrorStatus {
        SUCCESS,
        FAIL,
        FAIL_RETRY,
        ANOTHER,
        UN_SUPPORTED_USER,
        TEMP_CARD_REGISTERED_AT_FOREIGN_STORE,
    }

    private final ErrorStatus status3;

    public ErrorResult() {
        this(ErrorStatus.SUCCESS, null, null, null);
    }

    public ErrorResult(ApiResultCode apiResult) {
        this(ErrorStatus.ANOTHER, null, null, apiResult);
    }

    public ErrorResult(ErrorStatus status, ErrorCodeMapper error, String message, ApiResultCode apiResult) {
        // The base status is always SUCCESS here, so dispatchTo on this object would always take
        // its SUCCESS branch and ignore status3.
        super(BaseStatus.SUCCESS, error, message, apiResult);
        this.status3 = status;
    }

    public ErrorResult(ErrorCodeMapper error, boolean constantError, String messageFromApi) {
        // constantError true gives FAIL_RETRY, false gives FAIL, mirroring the base class rule but
        // on status3.
        this(constantError ? ErrorStatus.FAIL_RETRY : ErrorStatus.FAIL, error, messageFromApi, null);
    }

    /**
     * FAIL and FAIL_RETRY do nothing when error is null; FAIL_RETRY shows its dialog on the card
     * registration host, while every other status calls the RetryView.
     */
    public void dispatchError(RetryView fragment, CardRegistrationFragment cardRegistrationHost) {
        switch (this.status3) {
            case SUCCESS:
                fragment.onDismiss();
                break;
            case FAIL:
                if (this.error != null) {
                    fragment.onApiError(this.error);
                }
                break;
            case FAIL_RETRY:
                if (this.error != null) {
                    cardRegistrationHost.showErrorDialog(this.error, this.message);
                }
                break;
            case ANOTHER:
                fragment.onApiError(this.apiResult);
                break;
            case UN_SUPPORTED_USER:
                fragment.cancel();
                break;
            case TEMP_CARD_REGISTERED_AT_FOREIGN_STORE:
                fragment.retry();
                break;
            default:
                // do nothing
        }
    }
}
