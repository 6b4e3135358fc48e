/*
 * Reports a click on a dialog as an analytics event, with the category and event label read from
 * string resources.
 */
package com.ixvano.android.dpointsdk.tracking;

import android.content.Context;

public final class DialogTracking {

    public static void trackDialog(Context context, int dialogType, int event, boolean isError) {
        if (context == null) {
            return;
        }
        String category = "ErrorDialog_Standard";
        if (!isError) {
            category = "Dialog_Standard_" + context.getString(dialogType);
        }
        String eventStr = context.getString(event);
        // isError is always passed as true, so the event takes the reporter's dimensionless path.
        Tracker2.trackEventOptional(category,
                "Click", eventStr, true);
    }

}
