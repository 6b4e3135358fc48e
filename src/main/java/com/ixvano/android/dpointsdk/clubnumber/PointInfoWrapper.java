/*
 * Club-change check for normal point data, reading stored values with the false flag of the
 * repository getters.
 */
package com.ixvano.android.dpointsdk.clubnumber;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.PointInfoUnit;
import com.ixvano.android.dpointsdk.storage.DataRepository;

public class PointInfoWrapper extends ClubInfo {

    public PointInfoWrapper(@NonNull final PointInfoUnit pointInfo) {
        // A missing club info yields a null new number, which then counts as changed unless the
        // stored club number is null too.
        super((pointInfo.getDPointClubInfo() != null)
                ? pointInfo.getDPointClubInfo().getDPointClubNo()
                : null);
    }

    @Override
    String loadClubNumber(@NonNull final DataRepository cardInfo) {
        return cardInfo.getClubNumber(false);
    }

    @Override
    String loadCardClubNumber(@NonNull final DataRepository cardInfo) {
        return cardInfo.getCardId(false);
    }
}
