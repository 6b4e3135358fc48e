// Stand-in for the base library's drum-picker Util: the display's density scale.
package com.apparelweb.libv2.view.drampicker;

import android.content.Context;

public class Util {

    public static float getDisplayScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
