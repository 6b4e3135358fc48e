/*
 * Gives each RecyclerView item left and right offsets only. The first item gets the caller's edge
 * margin on its left, the last item gets it on its right, and every other side gets the
 * campaign_item_divider dimension. Two neighbouring items are therefore separated by two divider
 * widths.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpointsdk.R;

/**
 * キャンペーン項目の余白を付けるクラス
 */
public class EdgeItemDecoration extends RecyclerView.ItemDecoration {

  private final int dividerSize;
  private final int edgeMargin;

  /**
   * コンストラクタ.
   * @param context コンテキスト
   * @param edgeMargin 両端のマージン
   */
  public EdgeItemDecoration(final Context context, final int edgeMargin) {
    this.dividerSize = context.getResources().getDimensionPixelOffset(R.dimen.campaign_item_divider);
    this.edgeMargin = edgeMargin;
  }

  @Override
  public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
    if (parent.getAdapter() == null) {
      return;
    }
    // With a single item, position 0 matches here first, so that item gets the edge margin on the
    // left and a divider on the right.
    if (parent.getChildAdapterPosition(view) == 0) {
      outRect.set(this.edgeMargin, 0, this.dividerSize, 0);
    } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
      outRect.set(this.dividerSize, 0, this.edgeMargin, 0);
    } else if (parent.getChildAdapterPosition(view) > 0) {
      outRect.set(this.dividerSize, 0, this.dividerSize, 0);
    }
  }
}
