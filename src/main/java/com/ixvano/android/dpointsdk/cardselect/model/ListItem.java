/*
 * Base for grid rows: the adapter reads viewType to pick a holder and spanSize for the two-column
 * layout.
 */
package com.ixvano.android.dpointsdk.cardselect.model;

public abstract class ListItem {
    private final int viewType;
    private final int spanSize;

    ListItem(int viewType, int spanSize) {
        this.viewType = viewType;
        this.spanSize = spanSize;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public int getViewType() {
        return viewType;
    }
}
