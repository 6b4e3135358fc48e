/*
 * Compares a club number from incoming point data with values stored in the repository, to detect
 * a club change and to check it against the card's stored number. Subclasses choose which stored
 * values are read, and the constructor reads them once, so every later check compares against that
 * snapshot.
 */
package com.ixvano.android.dpointsdk.clubnumber;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.storage.DataRepository;

/**
 * ClubInfoの基本クラス
 */
public abstract class ClubInfo {
    private final String newClubNumber;
    private final String oldClubNumber;
    private final String oldClubNumberOfCard;

    /**
     * The abstract loaders run during construction, before any subclass fields are set, so
     * implementations must depend only on the repository passed in.
     */
    ClubInfo(final String newClubNumber) {
        this.newClubNumber = newClubNumber;
        final DataRepository cardInfo = SdkCore.getInstance().newCardProvider();
        this.oldClubNumber = loadClubNumber(cardInfo);
        this.oldClubNumberOfCard = loadCardClubNumber(cardInfo);
    }

    abstract String loadClubNumber(@NonNull final DataRepository cardInfo);

    abstract String loadCardClubNumber(@NonNull final DataRepository cardInfo);

    /**
     * クラブ番が変更されたか判定
     * @return 変更されたらtrue
     */
    public boolean isClubNumberChanged() {
        // TextUtils.equals treats two nulls as equal, so null against null counts as unchanged but
        // null against a value counts as changed.
        return !TextUtils.equals(this.oldClubNumber, this.newClubNumber);
    }

    /**
     * クラブの変更が発生したか判定
     * @return trueの場合、クラブの変更が発生した
     */
    public boolean isChangeDetected() {
        // Delegates only to isClubNumberChanged, so the two always agree.
        return isClubNumberChanged();
    }

    /**
     * Valid unless a club number is stored with the card and it is not the new one.
     */
    public boolean isValid() {
        return TextUtils.isEmpty(this.oldClubNumberOfCard) || TextUtils.equals(this.oldClubNumberOfCard, this.newClubNumber);
    }

    public boolean isInvalid() {
        return !isValid();
    }

    @Override
    public String toString() {
        return "newClubNumber:" + this.newClubNumber
                + " oldClubNumber:" + this.oldClubNumber
                + " oldClubNumberOfCard:" + this.oldClubNumberOfCard;
    }
}
