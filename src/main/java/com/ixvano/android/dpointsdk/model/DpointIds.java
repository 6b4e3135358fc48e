/*
 * Holds the card number, club number and member code under the Gson keys given in each
 * SerializedName, and reports whether any of them is missing.
 */
package com.ixvano.android.dpointsdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DpointIds {

    /**
     * Gson reads and writes these fields under these keys, so changing a key stops JSON stored
     * earlier from loading into the field.
     */
    @SerializedName("dpoint_sdk_001")
    private String cardNumber = null;
    @SerializedName("dpoint_sdk_002")
    private String clubNumber = null;
    @SerializedName("dpoint_sdk_003")
    private String memberCode = null;

    public String getClubNumber() {
        return clubNumber;
    }

    public void setClubNumber(String clubNumber) {
        this.clubNumber = clubNumber;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * check whether any of the ids is missing
     *
     * @return true if at least one id is empty
     */
    public boolean isIncomplete() {
        // TextUtils.isEmpty treats null and "" alike, so a field that was never set counts as
        // missing.
        return TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(clubNumber) ||
                TextUtils.isEmpty(memberCode);
    }
}
