/*
 * Declares what the host app can ask of the SDK: start it with a listener that hears of success or
 * an int error code, read the card and club numbers, status and design, open the card screens,
 * clear stored data and finalize.
 */
package com.ixvano.android.dpointsdk;

import android.graphics.drawable.Drawable;

/**
 * The d POINT card SDK as the host app sees it.
 */
public interface SdkContextInterface {

    boolean initialize(InitializeListener callback);

    void showDpointCardDesignSetting();

    String getDpointClubNumber();

    String getDpointCardNumber();

    Drawable getCardIcon();

    int getCardDesignNum();

    boolean shouldShowBadge();

    void finalizeContext();

    CardStatus getCardStatus();

    boolean clearAllInfo();

    boolean clearCardInfo();

    void showDpointCard();

    enum CardStatus {
        NON_CARD,
        NON_REGISTERED,
        REGISTERED
    }

    interface InitializeListener {
        void onSuccess();

        void onFailed(int errorCode);
    }
}
