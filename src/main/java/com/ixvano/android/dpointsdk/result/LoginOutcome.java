/*
 * Represents a login attempt and maps it to a DataView callback through dispatchLogin, using its
 * own status2 instead of the inherited status. A successful login can ask for a web view, which is
 * the only case that reads loginMode.
 */
package com.ixvano.android.dpointsdk.result;

import com.ixvano.android.dpointsdk.activity.controller.DataView;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ClubLoginMode;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;

public class LoginOutcome extends BaseResult {
    private final LoginStatus status2;
    private final ClubLoginMode loginMode;

    public enum LoginStatus {
        SUCCESS,
        FAIL,
        ANOTHER,
        REQUEST_WEB_VIEW,
    }

    /**
     * Implicitly runs BaseResult(), so the base status is SUCCESS and error and apiResult stay
     * null.
     */
    public LoginOutcome(boolean requestWebView, ClubLoginMode loginMode) {
        this.loginMode = loginMode;
        this.status2 = requestWebView ? LoginStatus.REQUEST_WEB_VIEW : LoginStatus.SUCCESS;
    }

    public LoginOutcome(ApiResultCode apiResult) {
        super(apiResult);
        status2 = LoginStatus.ANOTHER;

        // The mode is set only so the final field is assigned; this status never reads it.
        loginMode = ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL;
    }

    public LoginOutcome(ErrorCodeMapper error) {
        // constantError is false, so the base status is FAIL, never FAIL_RETRY, and no message is
        // kept.
        super(error, false, null);
        status2 = LoginStatus.FAIL;

        loginMode = ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL;
    }

    public void dispatchLogin(DataView fragment) {
        switch (this.status2) {
            case SUCCESS:
                fragment.onDismiss();
                break;
            case REQUEST_WEB_VIEW:
                fragment.requestWebView(this.loginMode);
                break;
            case ANOTHER:
                fragment.onApiError(this.apiResult);
                break;
            case FAIL:
                if (this.error != null) {
                    fragment.onApiError(this.error);
                }
                break;
        }
    }
}
