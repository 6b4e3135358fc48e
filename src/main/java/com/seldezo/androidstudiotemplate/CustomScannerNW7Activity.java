/*
 * Reuses the scanner activity unchanged except for the layout it inflates.
 */
package com.seldezo.androidstudiotemplate;

public class CustomScannerNW7Activity extends CustomScannerActivity {

    // layout of this activity
    @Override
    public int getLayoutResouceId() {return R.layout.activity_custom_scanner_nw7;}

}
