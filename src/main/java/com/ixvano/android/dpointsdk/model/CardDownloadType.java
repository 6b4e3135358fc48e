/*
 * Lists the kinds of card download and looks one up from a stored ordinal.
 */
package com.ixvano.android.dpointsdk.model;

public enum CardDownloadType
{
    NONE,
    DPOINT_CARD_CARD_DOWNLOAD,
    AFFILIATED_CARD_DOWNLOAD_0,
    AFFILIATED_CARD_DOWNLOAD_1;

    /**
     * Scans the values in declaration order: 2 gives AFFILIATED_CARD_DOWNLOAD_0, and any ordinal
     * outside 0..3, such as -1 or 7, gives NONE.
     */
    public static CardDownloadType fromOrdinal(int ordinal)
    {
        for (CardDownloadType state : CardDownloadType.values())
        {
            if (state.ordinal() == ordinal)
            {
                return state;
            }
        }
        return NONE;
    }
}
