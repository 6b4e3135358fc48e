/*
 * Wraps an API outcome in one of four statuses and routes it to a UI callback with dispatchTo.
 * Each public constructor fixes the status: no arguments gives SUCCESS, an ApiResultCode gives
 * ANOTHER, and an error mapper gives FAIL, or FAIL_RETRY when constantError is true. Subclasses in
 * the same package reuse the error, message and apiResult fields but may track their own status.
 */
package com.ixvano.android.dpointsdk.result;

import com.ixvano.android.dpointsdk.activity.controller.BaseView;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.fragment.ClubInfoUpdateFragment;

public class BaseResult {
    public enum BaseStatus {
        SUCCESS,
        FAIL,
        FAIL_RETRY,
        ANOTHER,
    }

    public final BaseStatus status;
    public final ErrorCodeMapper error;
    /**
     * Package-private so subclasses in this package can pass it to error dialogs; only the error
     * constructor fills it, and the others leave it null.
     */
    final String message;
    public final ApiResultCode apiResult;

    BaseResult(BaseStatus status, ErrorCodeMapper error, String message, ApiResultCode apiResult) {
        this.status = status;
        this.error = error;
        this.message = message;
        this.apiResult = apiResult;
    }

    public BaseResult() {
        this(BaseStatus.SUCCESS, null, null, null);
    }

    public BaseResult(ApiResultCode apiResult) {
        this(BaseStatus.ANOTHER, null, null, apiResult);
    }

    public BaseResult(ErrorCodeMapper error, boolean constantError, String messageFromApi) {
        this(constantError ? BaseStatus.FAIL_RETRY : BaseStatus.FAIL, error, messageFromApi, null);
    }

    public void dispatchTo(BaseView fragment, ClubInfoUpdateFragment clubInfoUpdateFragment) {
        // FAIL and FAIL_RETRY with a null error call nothing; FAIL_RETRY shows its dialog through
        // the second argument rather than the view.
        switch (this.status) {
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
                    clubInfoUpdateFragment.showErrorDialog(this.error, this.message);
                }
                break;
            case ANOTHER:
                fragment.onApiError(this.apiResult);
                break;
        }
    }
}
