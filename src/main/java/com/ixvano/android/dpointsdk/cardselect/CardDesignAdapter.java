package com.ixvano.android.dpointsdk.cardselect;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpointsdk.cardselect.holder.BaseViewHolder;
import com.ixvano.android.dpointsdk.cardselect.holder.CardDesignViewHolder;
import com.ixvano.android.dpointsdk.cardselect.holder.TitleViewHolder;
import com.ixvano.android.dpointsdk.cardselect.model.CardDesignItem;
import com.ixvano.android.dpointsdk.cardselect.model.ListItem;
import com.ixvano.android.dpointsdk.cardselect.model.TitleItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Lays out a two-column grid of title rows and card tiles; the constructor wires the layout
 * manager, decoration and adapter onto the given RecyclerView.
 */
public class CardDesignAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<? extends ListItem> items;
    /**
     * Held weakly, so the adapter does not keep the listener alive; holders created after it is
     * collected get a null listener.
     */
    private final WeakReference<CardDesignViewHolder.OnCardSelectListener> listenerRef;

    private static final int SPAN_COUNT = 2;
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int pos) {
            // Span size comes straight from the item: titles take 2 and fill a row, cards take 1.
            return items.get(pos).getSpanSize();
        }
    };
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The position is NO_POSITION for a view being removed, and passing it to isLastInRow
            // then returns true.
            int pos = parent.getChildAdapterPosition(view);

            if (!(parent.getChildViewHolder(view) instanceof BaseViewHolder)) return;
            ((BaseViewHolder)parent.getChildViewHolder(view)).applyDecoration(outRect, view, pos, isLastInRow(parent, parent.getChildAdapterPosition(view)));
        }
    };

    public CardDesignAdapter(
            Context context,
            RecyclerView recyclerView,
            List<? extends ListItem> items,
            CardDesignViewHolder.OnCardSelectListener listener
    ){
        this.items = items;
        this.listenerRef = new WeakReference<>(listener);
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(this);
    }

    // Walks the spans up to the position; an item that does not end a full row counts as last.
    private boolean isLastInRow(@NonNull RecyclerView parent, int position) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return true;
        }
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int spanSize;
        int totalSpanSize = 0;
        for (int i = 0; i <= position; ++i) {
            spanSize = spanSizeLookup.getSpanSize(i);
            totalSpanSize += spanSize;
            // Overflowing SPAN_COUNT starts a new row that holds only this item. Example: card,
            // card, card gives totals 1, 2, then 3, which resets to 1.
            if (totalSpanSize > SPAN_COUNT) {
                totalSpanSize = spanSize;
            }
            if (i == position) {
                // A total of 1 means a lone card; a total of 2 means a second card or a title. So
                // the second card of a pair returns false, and a lone card returns true.
                return !(totalSpanSize == SPAN_COUNT);
            }
        }
        return true;
    }

    public List<? extends ListItem> getItems() {
        return items;
    }

    /**
     * The whole list is replaced and every row is rebound, because no per-item change is reported.
     */
    public void setItems(List<? extends ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // The view type is the item's own view type (see getItemViewType); type 1 is a title row.
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the item's view type, so holders match the kind of item they are bound to.
        if (viewType != 1) {
            return CardDesignViewHolder.create(parent, listenerRef.get());
        } else {
            return TitleViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (item.getViewType() != 1) {
            ((CardDesignViewHolder)holder).bind((CardDesignItem)item);
        } else {
            ((TitleViewHolder)holder).bind((TitleItem)item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own view type, so holders are only reused for items of the same kind.
        return items.get(position).getViewType();
    }
}
