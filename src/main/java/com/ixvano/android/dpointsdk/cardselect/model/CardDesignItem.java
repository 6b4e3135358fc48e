/*
 * Wraps one card design's data with two flags, selected and new; view type 2 routes it to the card
 * holder and span 1 fills half of the two-column row. Path, id and title are read from the wrapped
 * data on each call, and the flags become View visibility constants.
 */
package com.ixvano.android.dpointsdk.cardselect.model;

import android.view.View;

import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;

public class CardDesignItem extends ListItem {
    private final CardDesignPreferenceData card;
    private final boolean selected;
    private final boolean isNew;

    public CardDesignItem(CardDesignPreferenceData card, boolean selected, boolean isNew) {
        super(2, 1);
        this.card = card;
        this.selected = selected;
        this.isNew = isNew;
    }

    public String getFilePath() {
        return this.card.getFilePath();
    }

    public String getId() {
        return this.card.getId();
    }

    public int getNewBadgeVisibility() {
        return isNew ? View.VISIBLE : View.GONE;
    }

    public int getCheckVisibility() {
        return selected ? View.VISIBLE : View.GONE;
    }

    public String getTitle() {
        return card.getTitle();
    }

    public boolean isSelected() {
        return selected;
    }
}
