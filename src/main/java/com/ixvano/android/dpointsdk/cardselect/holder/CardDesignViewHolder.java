/*
 * Shows one card design in the grid: an animated image, a check border and icon, a title and a new
 * badge, all filled from a CardDesignItem. The adapter makes holders through create and calls bind
 * for each position. bind keeps the bound item, so a later bind can skip reloading an unchanged
 * animation and a tap can report which item it belongs to. Taps go to an OnCardSelectListener held
 * through a weak reference. The adapter's item decoration calls applyDecoration to align the card
 * inside its grid cell.
 */
package com.ixvano.android.dpointsdk.cardselect.holder;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.cardselect.model.CardDesignItem;
import com.ixvano.android.dpointsdk.view.GifMovieView;

import java.lang.ref.WeakReference;

public class CardDesignViewHolder extends BaseViewHolder<CardDesignItem> {
    /**
     * Item from the latest bind; null until the first bind, so taps before then do nothing and the
     * first bind always loads the animation.
     */
    private CardDesignItem selectedItem;

    /**
     * Weak reference: if the listener has been collected, taps are silently dropped.
     */
    private final WeakReference<OnCardSelectListener> listenerRef;
    private final GifMovieView gifView;
    private final View borderView;
    private final ImageView checkIcon;
    private final TextView titleView;
    private final View newBadgeView;

    private CardDesignViewHolder(@NonNull View itemView, OnCardSelectListener listener) {
        super(itemView);
        this.gifView = itemView.findViewById(R.id.iv_card_design_select_gmv);
        this.borderView = itemView.findViewById(R.id.v_check_card_design_border);
        this.checkIcon = itemView.findViewById(R.id.iv_check_card_design_select);
        this.titleView = itemView.findViewById(R.id.tv_card_design_select);
        this.newBadgeView = itemView.findViewById(R.id.iv_new_card_design);
        listenerRef = new WeakReference<>(listener);
        View rootView = itemView.findViewById(R.id.ll_card_design_select_item_root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItem == null) {
                    return;
                }
                if (listenerRef.get() == null) {
                    return;
                }
                listenerRef.get().onCardSelected(selectedItem);
            }
        });
    }

    /**
     * Inflates without attaching to parent because the RecyclerView attaches the view itself; a
     * null listener makes every tap a no-op.
     */
    public static CardDesignViewHolder create(@NonNull ViewGroup parent, OnCardSelectListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CardDesignViewHolder(
                inflater.inflate(R.layout.item_select_card_animation, parent, false),
                listener
        );
    }

    public void bind(CardDesignItem item) {

        // Reload the animation only when the file changed since the last bind.
        if (this.selectedItem == null
                || !TextUtils.equals(item.getFilePath(), this.selectedItem.getFilePath())) {
            // New or changed file: set the placeholder background, then load. TextUtils.equals
            // treats two null paths as equal, so a null path loads only on the first bind.
            Drawable imagePlaceHolder = ContextCompat
                    .getDrawable(gifView.getContext(), R.drawable.card_design_background);
            gifView.setBackground(imagePlaceHolder);
            gifView.loadGif(item.getFilePath(), item.isSelected());
        } else {
            // Same file as before: no reload, only the item's selected flag is passed to
            // setPaused.
            gifView.setPaused(item.isSelected());
        }
        // Border and check icon both follow the selected flag, so they appear and hide together.
        borderView.setVisibility(item.getCheckVisibility());
        checkIcon.setVisibility(item.getCheckVisibility());
        titleView.setText(item.getTitle());
        newBadgeView.setVisibility(item.getNewBadgeVisibility());
        // Stored last so the path check at the top compares against the previous item.
        selectedItem = item;
    }

    @Override
    public void applyDecoration(@NonNull Rect outRect, @NonNull View view, int pos, boolean isLastInRow){
        // Requires the inflated root to be a RelativeLayout, or this cast throws
        // ClassCastException; outRect is left as is, so no spacing is added.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        // The adapter passes true for a card that leaves its two-span row unfilled: the first card
        // of a pair (running total 1) goes to END and the second (total 2) to START.
        relativeLayout.setGravity(isLastInRow ? Gravity.END : Gravity.START);
    }

    public interface OnCardSelectListener {
        void onCardSelected(CardDesignItem item);
    }
}
