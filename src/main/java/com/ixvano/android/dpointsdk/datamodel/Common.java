package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;

/**
 * The "common" part of every API response: the result code.
 */
public class Common {
    @SerializedName("result_code")
    private String resultCode;

    /**
     * The result code as an ApiResultCode, or null when the response has none.
     */
    public ApiResultCode getConvertResultCode() {
        // A present code goes to ApiResultCode.fromCode; unknown codes are handled there.
        return resultCode == null ? null : ApiResultCode.fromCode(resultCode);
    }
}
