/*
 * Represents whether the user has no card, is not yet registered, or is registered, and converts
 * these states to and from strings and to the SDK's public card status.
 */
package com.ixvano.android.dpointsdk.constants;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.SdkContextInterface;

/**
 * 入会状態
 */
public enum RegistrationState {
    /**
     * 未所持
     */
    NON_CARD("NON_CARD"),

    /**
     * 未入会
     */
    NON_REGISTERED("NON_REGISTERED"),

    /**
     * 入会済み
     */
    REGISTERED("REGISTERED");

    private final String value;

    RegistrationState(final String value) {
        this.value = value;
    }

    /**
     * A null state is treated as NON_CARD, matching the fallback of fromValue.
     */
    public static SdkContextInterface.CardStatus toCardStatus(RegistrationState state) {
        if (state == null) {
            return SdkContextInterface.CardStatus.NON_CARD;
        }
        switch (state) {
            case NON_REGISTERED:
                return SdkContextInterface.CardStatus.NON_REGISTERED;
            case REGISTERED:
                return SdkContextInterface.CardStatus.REGISTERED;
            case NON_CARD:
            default:
                return SdkContextInterface.CardStatus.NON_CARD;
        }
    }

    /**
     * Null, empty and unmatched strings all give NON_CARD; matching is exact and case-sensitive,
     * so "registered" also gives NON_CARD while "REGISTERED" gives REGISTERED.
     */
    public static RegistrationState fromValue(String value) {
        RegistrationState result = NON_CARD;
        if (!TextUtils.isEmpty(value)) {
            for (RegistrationState s : values()) {
                if (s.getValue().equals(value)) {
                    result = s;
                    break;
                }
            }
        }
        return result;
    }

    public String getValue() {
        return value;
    }
}
