/*
 * Heading row: view type 1 picks the title holder; span 2 fills a whole row.
 */
package com.ixvano.android.dpointsdk.cardselect.model;

public class TitleItem extends ListItem {
    private final String title;

    public TitleItem(String title) {
        super(1, 2);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
