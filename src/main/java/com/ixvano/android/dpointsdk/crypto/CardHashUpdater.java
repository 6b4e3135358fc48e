/*
 * Runs the stored card value through the legacy cipher and saves the result with the member code,
 * or clears all card data when that fails.
 */
package com.ixvano.android.dpointsdk.crypto;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.model.DpointIds;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;

public class CardHashUpdater {
    private static final String TAG = "d";
    private final Context context;
    private final DataRepository cardInfo;

    public CardHashUpdater(@NonNull final Context context, @NonNull final DataRepository cardInfo) {
        this.context = context;
        this.cardInfo = cardInfo;
    }

    public void updateCardHash() {
        final DpointIds cardIds = cardInfo.getCardInfo();
        if (cardIds.isIncomplete()) { return; }

        final LegacyCipherWrapper cipher = new LegacyCipherWrapper(cardIds.getCardNumber());
        // Despite its name, encryptData runs the decrypt path here: the stored card number is the
        // Base64 data and the club number serves as the passphrase.
        final String updatedHash = cipher.encryptData(context, cardIds.getClubNumber());

        // A null or empty result means the card data could not be recovered, so everything is
        // reset rather than kept.
        if (TextUtils.isEmpty(updatedHash)) {
            cardInfo.resetAll();
            DpointLog.logWarn(TAG, "failed to update card hash so remove card data");
            return;
        }

        DpointLog.logDebug(TAG, "card crypto hash algorithm update successfully");
        cardInfo.setPrefValue(updatedHash, cardIds.getMemberCode());
    }
}
