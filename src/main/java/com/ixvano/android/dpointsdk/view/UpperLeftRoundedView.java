/*
 * Clips its children to a rectangle whose top-left corner alone can be rounded. The radius is read
 * once from XML attributes into radii. onSizeChanged rebuilds clipPath from the current size and
 * those radii, and dispatchDraw clips to that path while drawing the children.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;

public class UpperLeftRoundedView extends FrameLayout {

    /**
     * 角丸用Path
     */
    private final Path clipPath = new Path();

    /**
     * 角丸用bounds
     */
    private final RectF bounds = new RectF();

    /**
     * 角丸用radii
     */
    private final float[] radii = new float[8];

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public UpperLeftRoundedView(@NonNull final Context context) {
        super(context);
        // With no attributes all radii stay 0, so the clip is a plain rectangle.
        readCornerRadius(context, null, 0);
    }

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public UpperLeftRoundedView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        readCornerRadius(context, attrs, 0);
    }

    /**
     * コンストラクタ
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr スタイル属性ID
     */
    public UpperLeftRoundedView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readCornerRadius(context, attrs, defStyleAttr);
    }

    /**
     * コンストラクタ
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr スタイル属性ID
     * @param defStyleRes  スタイルリソースID
     */
    public UpperLeftRoundedView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleAttr, not defStyleRes, is passed as the style used to resolve the radius.
        readCornerRadius(context, attrs, defStyleAttr);
    }

    /**
     * XMLから角丸りのサイズを取得します。
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param styleRes スタイルリソースID
     */
    private void readCornerRadius(@NonNull final Context context, @Nullable final AttributeSet attrs, final int styleRes) {
        if (attrs == null || context == null) {
            return;
        }

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UpperLeftRoundedView, styleRes, 0);
        final float defaultCornerRadius = context.getResources().getDimension(R.dimen.card_design_new_icon_radius);
        // Without a cornerRadius attribute, the card_design_new_icon_radius dimension is used.
        final float round = typedArray.getDimension(R.styleable.UpperLeftRoundedView_cornerRadius, defaultCornerRadius);
        // Only the first pair, the x and y radius of the top-left corner, is set; the other three
        // corners keep radius 0.
        radii[0] = round;
        radii[1] = round;
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        final int saveCount = canvas.save();
        // Only children are clipped, because the view's own background is drawn before
        // dispatchDraw and outside this clip.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        // restoreToCount returns the canvas to the state saved above, which removes the clip for
        // anything drawn later.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The path is rebuilt on each size change so the rounded corner follows the new bounds;
        // the radius itself does not change.
        bounds.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        clipPath.close();
    }
}
