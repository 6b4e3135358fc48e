/*
 * Club-change check for legacy point data: the new number comes from the legacy unit's
 * getDPointInfo, and stored values are read with the true flag of the repository getters.
 */
package com.ixvano.android.dpointsdk.clubnumber;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.PointInfoUnitLegacy;
import com.ixvano.android.dpointsdk.storage.DataRepository;

public class PointInfoLegacyClubNumberChange extends ClubInfo{

    public PointInfoLegacyClubNumberChange(@NonNull final PointInfoUnitLegacy pointInfoUnitLegacy) {
        super(pointInfoUnitLegacy.getDPointInfo().getDPointClubNo());
    }

    @Override
    String loadClubNumber(@NonNull final DataRepository cardInfo) {
        return cardInfo.getClubNumber(true);
    }

    @Override
    String loadCardClubNumber(@NonNull final DataRepository cardInfo) {
        return cardInfo.getCardId(true);
    }
}
