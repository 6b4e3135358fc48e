package com.ixvano.android.dpointsdk.logic;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.PointDisplayState;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.PointLimitState;

/**
 * Manager class for status of PointDisplay.
 * In this class, it sets the display values used in PointDisplay.
 */
public class PointStatusHolder {

    /**
     * Stays null until updateStatus is first called, so getStatus returns null before then.
     */
    private PointDisplayState status;

    /**
     * Whether the result of the point inquiry makes the display invalid.
     * @param result Processing result of point inquiry
     * @return boolean : true -> invalid / false -> not invalid
     */
    private boolean isInvalidChange(UpdateResult result) {
        // A null result counts as not invalid, so evaluation falls through to the card and limit
        // checks.
        if (result == null) {
            return false;
        }
        switch (result) {
            case FAILED_AT_AUTH:
            case CHANGED_TO_NO_MEMBER:
            case CHANGED_TO_BUSINESS:
            case CLUB_NUMBER_CHANGED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Determines the status of PointDisplay.
     * @param result Processing result of point inquiry
     * @param serverLimitPoint Value of the point limit from the result of the point inquiry.
     * @param preparingToReleasePointLimit Whether releasing the point limit is in progress.
     * @return PointDisplayState
     */
    private PointDisplayState determineStatus(UpdateResult result, long serverLimitPoint, boolean preparingToReleasePointLimit) {
        // An invalidating result wins over every card and limit state.
        if (isInvalidChange(result))
            return PointDisplayState.INVALID;

        DataRepository dataRepository = SdkCore.getInstance().newCardProvider();
        PointLimitState notifier = SdkCore.getInstance().getNotifier();

        // The checks run in a fixed priority order; each return short-circuits the rest, so
        // reordering changes which state is reported.
        if (dataRepository.isNonRegistered()) {
            return PointDisplayState.NON_REGISTERED;
        }
        // When the card is not live, the store-active flag chooses between the foreign-store and
        // plain no-display states.
        if (!dataRepository.isCardLive()) {
            return dataRepository.isStoreActive() ? PointDisplayState.NO_DISPLAY_AT_FOREIGN_STORE : PointDisplayState.NO_DISPLAY;
        }
        if (notifier.isCardNotSet()) {
            return PointDisplayState.NORMAL;
        }
        if (!notifier.isOverLimit()) {
            return PointDisplayState.NOT_POINT_MORE_THAN_LIMIT;
        }
        // The server limit value is checked only once the over-limit check has passed; if it
        // reports available points, release-on wins over the in-progress flag.
        if (notifier.isPointAvailable(serverLimitPoint)) {
            return PointDisplayState.LIMIT_RELEASE_ON;
        }
        // The in-progress flag matters only when the limit is still in effect.
        if (preparingToReleasePointLimit) {
            return PointDisplayState.LIMIT_RELEASE_OFF_TO_ON_PROCESSING;
        }
        return PointDisplayState.LIMIT_RELEASE_OFF;
    }

    /**
     * Returns the status of PointDisplay state.
     * @return PointDisplayState
     */
    public PointDisplayState getStatus() {
        return status;
    }

    /**
     * Update the status of PointDisplay based on the result passed.
     * @param result Processing result of point inquiry
     * @param serverLimitPoint Value of the point limit from the result of the point inquiry.
     * @param preparingToReleasePointLimit Whether releasing the point limit is in progress.
     */
    public void updateStatus(UpdateResult result, long serverLimitPoint, boolean preparingToReleasePointLimit) {
        // Recomputes the state from scratch on each call; no previous status is considered.
        status = determineStatus(result, serverLimitPoint, preparingToReleasePointLimit);
    }
}
