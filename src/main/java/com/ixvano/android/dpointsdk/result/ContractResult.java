/*
 * Carries the outcome of a contract check and turns it into exactly one call on a text input view.
 */
package com.ixvano.android.dpointsdk.result;

import com.ixvano.android.dpointsdk.activity.controller.TextInputView;

public class ContractResult {
    private final ResultCode result;

    public enum ResultCode {
        SUCCESS,
        INVALID_CONTRACT,
        AUTH_FAIL,
        ERROR_OTHERS,
    }

    public ContractResult(ResultCode result) {
        this.result = result;
    }

    /**
     * SUCCESS shows contractNumber, INVALID_CONTRACT passes storeId to onTextEntered, AUTH_FAIL
     * reopens the input, and ERROR_OTHERS or any other value clears it; a null result throws
     * NullPointerException at the switch.
     */
    public void dispatchContract(TextInputView fragment, String contractNumber, String storeId) {
        switch (this.result) {
            case SUCCESS:
                fragment.setText(contractNumber);
                break;
            case INVALID_CONTRACT:
                fragment.onTextEntered(storeId);
                break;

            case AUTH_FAIL:
                fragment.showInput();
                break;
            case ERROR_OTHERS:
            default:
                fragment.clearInput();
        }
    }
}
