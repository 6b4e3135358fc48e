/*
 * Base for the card-select grid holders; the adapter's item decoration calls applyDecoration on
 * each laid-out holder, and this default leaves the offsets and the view unchanged.
 */
package com.ixvano.android.dpointsdk.cardselect.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpointsdk.cardselect.model.ListItem;

public abstract class BaseViewHolder<M extends ListItem> extends RecyclerView.ViewHolder {
    BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void applyDecoration(@NonNull Rect outRect, @NonNull View view, int pos, boolean isLastInRow) {}
}
