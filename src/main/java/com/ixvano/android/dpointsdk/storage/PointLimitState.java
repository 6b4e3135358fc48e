/*
 * Keeps an optional point limit and answers availability checks by combining it with values from
 * dataSource.newCardProvider(), which is called again on every check instead of being cached.
 */
package com.ixvano.android.dpointsdk.storage;

import com.ixvano.android.dpointsdk.constants.SwitchState;
import com.ixvano.android.dpointsdk.constants.UsageFlag;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

public class PointLimitState {

    private final SdkCore dataSource;
    private Long limitValue = null;

    public PointLimitState(SdkCore dataSource) {
        this.dataSource = dataSource;
    }

    public long getLimitValue() {
        // A null limit means none was set and reads as 0.
        return (limitValue != null) ? limitValue : 0;
    }

    public void setLimitValue(Long limit) {
        limitValue = limit;
    }

    /**
     * Returns false when the sync state is OFF or no limit is set. The comparison is strict, so a
     * limit of 100 with 100 points gives false.
     */
    public boolean isPointAvailable(long points) {
        return (!(dataSource.newCardProvider().getSyncState() == SwitchState.OFF)
                && limitValue != null
                && limitValue > points);
    }

    public boolean isCardNotSet() {
        return (dataSource.newCardProvider().getCardSyncState() != UsageFlag.SET);
    }

    public boolean isOverLimit() { return dataSource.newCardProvider().getTotalPoint() > dataSource.newCardProvider().getLimitPointValue(); }
}
