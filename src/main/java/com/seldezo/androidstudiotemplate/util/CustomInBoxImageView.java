/*
 * An ImageView that sizes itself as a fixed or ratio-driven box and, in MATRIX scale type, places
 * its bitmap inside that box according to a clipping mode. init maps the clipping attribute to a
 * ClippingMode and reads widthDivHeightRatio. onMeasure settles the measured size first, then
 * builds a scale-then-translate matrix from the bitmap and box sizes. Fixed sizes and the ratio
 * can also be set in code and apply on the next measure pass.
 */
package com.seldezo.androidstudiotemplate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.apparelweb.libv2.util.Log;

public class CustomInBoxImageView extends ImageView {
	private static final String TAG = "CustomInBoxImageView";

	/**
	 * Attribute strings init accepts for clipping; each maps to one ClippingMode, and matching is
	 * exact and case-sensitive.
	 */
	public static final String CLIPPING_VERTICAL = "vertical";
	public static final String CLIPPING_HORIZONTAL = "horizontal";
	public static final String CLIPPING_HORIZONTALEXTRA = "horizontalextra";
	public static final String CLIPPING_AUTO = "auto";
	public static final String CLIPPING_FULL = "full";
	public static final String CLIPPING_FULL_WHEN_VERTICAL_IS_TOP_ONLY = "full_with_vertical_is_top_only";
	public static final String CLIPPING_FULL_WHEN_VERTICAL_IS_BOTTOM_ONLY = "full_with_vertical_is_bottom_only";
	public static final String CLIPPING_AUTO_WHEN_VERTICAL_IS_TOP_ONLY = "auto_with_vertical_is_top_only";
	public static final String CLIPPING_AUTO_WHEN_VERTICAL_IS_BOTTOM_ONLY = "auto_with_vertical_is_bottom_only";

	/**
	 * Each mode chooses between fitting the bitmap's width (scaleW) or its height (scaleH), and
	 * where the overflow or the gap goes. None leaves the bitmap at its native size at the
	 * top-left.
	 */
	public enum ClippingMode {
		None,
		Vertical,
		Horizontal,
		HorizontalExtra,
		Auto,
		AutoWithVerticalIsTopOnly,
		AutoWithVerticalIsBottomOnly,
		Full,
		FullWithVerticalIsTopOnly,
		FullWithVerticalIsBottomOnly
	}

	private Float mWidthDivHeightRatio = null;
	private Integer mWidth = null;
	private Integer mHeight = null;
	private ClippingMode mClippingMode = ClippingMode.None;

	private final String mMatrixString[] = {
			"MSCALE_X",
			"MSKEW_X",
			"MTRANS_X",
			"MSKEW_Y",
			"MSCALE_Y",
			"MTRANS_Y",
			"MPERSP_0",
			"MPERSP_1",
			"MPERS_2"
	};

	public CustomInBoxImageView(Context context) {
		super(context);
	}

	public CustomInBoxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomInBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		// Read with a null namespace; only positive values are kept.
		float widthDivHeightRatio = attrs.getAttributeFloatValue(null, "widthDivHeightRatio", -1.0f);
		if (0.0f < widthDivHeightRatio) {
			mWidthDivHeightRatio = widthDivHeightRatio;
		} else {
			mWidthDivHeightRatio = null;
		}

		// Unknown or missing clipping values fall back to None; the view built without attributes
		// keeps the field's default of None.
		mClippingMode = ClippingMode.None;
		String clippingValue = attrs.getAttributeValue(null, "clipping");
		if (CLIPPING_VERTICAL.equals(clippingValue)) {
			mClippingMode = ClippingMode.Vertical;
		} else if (CLIPPING_HORIZONTAL.equals(clippingValue)) {
			mClippingMode = ClippingMode.Horizontal;
		} else if (CLIPPING_HORIZONTALEXTRA.equals(clippingValue)) {
			mClippingMode = ClippingMode.HorizontalExtra;
		} else if (CLIPPING_AUTO.equals(clippingValue)) {
			mClippingMode = ClippingMode.Auto;
		} else if (CLIPPING_AUTO_WHEN_VERTICAL_IS_TOP_ONLY.equals(clippingValue)) {
			mClippingMode = ClippingMode.AutoWithVerticalIsTopOnly;
		} else if (CLIPPING_AUTO_WHEN_VERTICAL_IS_BOTTOM_ONLY.equals(clippingValue)) {
			mClippingMode = ClippingMode.AutoWithVerticalIsBottomOnly;
		} else if (CLIPPING_FULL.equals(clippingValue)) {
			mClippingMode = ClippingMode.Full;
		} else if (CLIPPING_FULL_WHEN_VERTICAL_IS_TOP_ONLY.equals(clippingValue)) {
			mClippingMode = ClippingMode.FullWithVerticalIsTopOnly;
		} else if (CLIPPING_FULL_WHEN_VERTICAL_IS_BOTTOM_ONLY.equals(clippingValue)) {
			mClippingMode = ClippingMode.FullWithVerticalIsBottomOnly;
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (null != mWidth) {
			measuredWidth = mWidth;
		}
		if (null != mHeight) {
			measuredHeight = mHeight;
		}
		if (null != mWidthDivHeightRatio) {
			// Height is filled first: width 900 with ratio 3.0 gives height 300.
			if (0 == measuredHeight) {
				measuredHeight = (int) ((float)measuredWidth / mWidthDivHeightRatio);
			} else if (0 == measuredWidth) {
				measuredWidth = (int) ((float)measuredHeight * mWidthDivHeightRatio);
			}
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
		if (ScaleType.MATRIX.equals(this.getScaleType())) {
			Drawable drawable = this.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				float bitmapScale = 1.0f;
				float tranW = 0.0f;
				float tranH = 0.0f;

				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (null != bitmap) {
					// Both candidate scales are computed first; for a 1000x500 view and a 500x500
					// bitmap, scaleW = 2.0 and scaleH = 1.0.
					float scaleH = (float)measuredHeight / (float)bitmap.getHeight();
					float scaleW = (float)measuredWidth / (float)bitmap.getWidth();
					switch (mClippingMode) {
						case None:
							bitmapScale = 1.0f;
							tranW = 0.0f;
							tranH = 0.0f;
							break;
						// Fits the width and centres vertically: a taller scaled bitmap loses
						// equal strips at top and bottom, and a shorter one gets equal gaps.
						case Vertical:
							bitmapScale = scaleW;
							tranW = 0.0f;
							tranH = ((float)measuredHeight - ((float)bitmap.getHeight() * bitmapScale)) / 2.0f;
							break;
						case Horizontal:
							bitmapScale = scaleH;
							tranW = ((float)measuredWidth - ((float)bitmap.getWidth() * bitmapScale)) / 2.0f;
							tranH = 0.0f;
							break;
						case HorizontalExtra:
							bitmapScale = scaleH;
							// Uses the ratio field when set; without widthDivHeightRatio this
							// mode behaves like Horizontal.
							if (null != mWidthDivHeightRatio
									&& mWidthDivHeightRatio * (float)bitmap.getHeight() >= (float)bitmap.getWidth()) {
								bitmapScale = scaleW;
							}
							tranW = ((float)measuredWidth - ((float)bitmap.getWidth() * bitmapScale)) / 2.0f;
							tranH = 0.0f;
							break;
						case Auto:
						case Full:
							// Auto takes the larger scale, so the box is covered: in the 1000x500
							// view that is 2.0, with tranH = (500 - 1000) / 2 = -250, cropping 250
							// pixels top and bottom. Full takes the smaller scale, so the whole
							// bitmap shows: 1.0, with tranW = (1000 - 500) / 2 = 250, leaving
							// 250-pixel bands at the sides. When the two scales are equal, the
							// height-fitting branch is used.
							if (((ClippingMode.Auto == mClippingMode) && scaleH < scaleW)
							|| ((ClippingMode.Full == mClippingMode) && scaleH > scaleW)) {
								bitmapScale = scaleW;
								tranW = 0.0f;
								tranH = ((float)measuredHeight - ((float)bitmap.getHeight() * bitmapScale)) / 2.0f;
							} else {
								bitmapScale = scaleH;
								tranW = ((float)measuredWidth - ((float)bitmap.getWidth() * bitmapScale)) / 2.0f;
								tranH = 0.0f;
							}
							break;
						case AutoWithVerticalIsTopOnly:
						case FullWithVerticalIsBottomOnly:
							// Chooses the scale the same way as Auto and Full, but the
							// width-fitting branch drops the halving, so the bitmap's bottom edge
							// meets the view's bottom: a scaled height of 1000 in a 500-pixel box
							// gives tranH = -500, and all cropping falls at the top.
							if (((ClippingMode.AutoWithVerticalIsTopOnly == mClippingMode) && scaleH < scaleW)
							|| ((ClippingMode.FullWithVerticalIsBottomOnly == mClippingMode) && scaleH > scaleW)) {
								bitmapScale = scaleW;
								tranW = 0.0f;
								tranH = ((float)measuredHeight - ((float)bitmap.getHeight() * bitmapScale));
							} else {
								bitmapScale = scaleH;
								tranW = ((float)measuredWidth - ((float)bitmap.getWidth() * bitmapScale)) / 2.0f;
								tranH = 0.0f;
							}
							break;
						case AutoWithVerticalIsBottomOnly:
						case FullWithVerticalIsTopOnly:
							// Chooses the scale the same way again, but the width-fitting branch
							// is pinned to the top (tranH = 0), so any crop or gap falls at the
							// bottom.
							if (((ClippingMode.AutoWithVerticalIsBottomOnly == mClippingMode) && scaleH < scaleW)
							|| ((ClippingMode.FullWithVerticalIsTopOnly == mClippingMode) && scaleH > scaleW)) {
								bitmapScale = scaleW;
								tranW = 0.0f;
								tranH = 0.0f;
							} else {
								bitmapScale = scaleH;
								tranW = ((float)measuredWidth - ((float)bitmap.getWidth() * bitmapScale)) / 2.0f;
								tranH = 0.0f;
							}
							break;
					}
				}
				// If the bitmap is null, the defaults give an identity transform.
				Matrix matrix = getImageMatrix();
				matrix.reset();
				// The scale is applied about the origin and the translation after it, so tranW and
				// tranH are in view pixels; translating before scaling would scale the offsets as
				// well.
				matrix.setScale(bitmapScale, bitmapScale, 0.0f, 0.0f);
				matrix.postTranslate(tranW, tranH);

				setImageMatrix(matrix);
			}
		}
	}

	/**
	 * Logs the nine matrix values as three labelled rows.
	 */
	private void logMatrix(String beforeAfter, Matrix matrix) {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		for (int i = 0; i < matrixValues.length; i += 3) {
			Log.d(TAG, beforeAfter + " matrix " +
					"[" + mMatrixString[i+0] + "]: " + matrixValues[i+0] + ", " +
					"[" + mMatrixString[i+1] + "]: " + matrixValues[i+1] + ", " +
					"[" + mMatrixString[i+2] + "]: " + matrixValues[i+2]);
		}
	}

	public void setWidthDivHeightRatio(Float widthDivHeightRatio) {
		mWidthDivHeightRatio = widthDivHeightRatio;
	}

	public void setmHeight(Integer mHeight) {
		this.mHeight = mHeight;
	}

	public void setmWidth(Integer mWidth) {
		this.mWidth = mWidth;
	}
}
