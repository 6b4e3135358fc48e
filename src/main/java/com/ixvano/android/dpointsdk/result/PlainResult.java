/*
 * Exposes BaseResult's three outcomes publicly without a message: its errors always carry a null
 * message, so FAIL_RETRY dialogs get null text.
 */
package com.ixvano.android.dpointsdk.result;

import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;

public class PlainResult extends BaseResult {

    public PlainResult() {
        super();
    }

    public PlainResult(ApiResultCode apiResult) {
        super(apiResult);
    }

    public PlainResult(ErrorCodeMapper error, boolean constantError) {
        super(error, constantError, null);
    }
}
