/*
 * Card-number request for registered members: it supplies the API URL, the REGISTERED state, the
 * error and timeout messages and the resource-name prefix, and reads the number from the data's
 * card number field.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.CardNumCommonJsonModel;

/**
 * 共通:dポイントカード番号取得WebAPI
 */
public class DPointCardNumberRequest extends CardNumberRequest {

    protected DPointCardNumberRequest(final Context context) {
        super(context,
                context.getString(R.string.dpointsdk_api_d_point_card_num_url),
                RegistrationState.REGISTERED,
                R.string.error_message_d_point_card_api,
                R.string.error_message_d_point_card_api_timeout,
                R.string.d_point_card_resource_name);
    }

    @Override
    protected String extractCardNumber(final CardNumCommonJsonModel.Data data) {
        // data is never null here, because CardNumberRequest checks it first.
        return data.getCardNo();
    }

}
