/*
 * Shows the invalid temporary-card-setting error and finishes the hosting activity whenever the
 * dialog is dismissed, however that happens.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * 仮カード設定エラーダイアログ
 */
public class TempCardSettingErrorDialog extends MessageDialog {

    public static MessageDialog create(Context context)
    {
        return MessageDialog.withArguments(
                new DialogBuilder(context).withErrorMessageId(R.string.error_id_temp_card_setting_invalid).applyErrorType(ErrorDialogType.TEMP_CARD_SETTING_INVALID_ERROR, R.string.error_id_temp_card_setting_invalid),
                new TempCardSettingErrorDialog(),
                new Bundle());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Finishing runs after the base dismiss handling and only while an activity is attached.
        if(getActivity() != null) {
            getActivity().finish();
        }
    }
}
