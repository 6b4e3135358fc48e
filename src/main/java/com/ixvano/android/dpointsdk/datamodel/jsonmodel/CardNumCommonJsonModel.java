/*
 * Gson model of a card number response: a shared "common" block and a "data" block holding two
 * card number strings. Gson fills the private fields, and the getters only read them afterwards.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.Common;

/**
 * Response of the card number APIs (d POINT card and online card).
 */
public class CardNumCommonJsonModel {
    @SerializedName("common")
    private Common common;
    @SerializedName("data")
    private Data data;

    public Common getCommon() {
        return common;
    }

    public Data getData() {
        return data;
    }
    /**
     * Either number stays null when its key is missing from "data", for example when only one kind
     * of card number is sent.
     */
    public static class Data {
        @SerializedName("card_no")
        private String cardNo;
        @SerializedName("online_card_no")
        private String onlineCardNo;

        public String getCardNo() {
            return cardNo;
        }

        public String getOnlineCardNo() {
            return onlineCardNo;
        }
    }

}
