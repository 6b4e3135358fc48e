/*
 * Renders a heading row for items of view type 1. create inflates the title layout without
 * attaching it, and bind copies the item's title into the one text view. It keeps the base class's
 * empty applyDecoration, so headings get no alignment change.
 */
package com.ixvano.android.dpointsdk.cardselect.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.cardselect.model.TitleItem;

public class TitleViewHolder extends BaseViewHolder<TitleItem> {
    private final TextView titleView;

    private TitleViewHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.tv_title);
    }

    public static TitleViewHolder create(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TitleViewHolder(
                inflater.inflate(R.layout.item_title_select_card, parent, false)
        );
    }

    public void bind(TitleItem item) {
        titleView.setText(item.getTitle());
    }
}
