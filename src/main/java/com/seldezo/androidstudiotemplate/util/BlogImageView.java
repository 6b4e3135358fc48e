/*
 * An ImageView that can force its measured size, fill in a missing dimension from a
 * width-to-height ratio, and, in MATRIX scale type, scale its bitmap to span the view's width from
 * the top-left corner. The ratio comes either from a layout attribute read once in init or from
 * setWidthDivHeightRatio; fixed sizes come only from the setters. onMeasure reads all three
 * values, so changes made through the setters apply on the next measure pass.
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

public class BlogImageView extends ImageView {
	private static final String TAG = "BlogImageView";

	/**
	 * Null means there is no ratio; init keeps only positive attribute values, so 0 or the -1
	 * default leave this null.
	 */
	private Float mWidthDivHeightRatio = null;
	private Integer mWidth = null;
	private Integer mHeight = null;

	/**
	 * Labels for the nine Matrix.getValues slots in row-major order, used by logMatrix.
	 */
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

	public BlogImageView(Context context) {
		super(context);
	}

	public BlogImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public BlogImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		// The attribute is looked up under a namespace equal to this class's package name.
		float widthDivHeightRatio = attrs.getAttributeFloatValue(this.getClass().getPackage().getName(), "widthDivHeightRatio", -1.0f);
		if (0.0f < widthDivHeightRatio) {
			mWidthDivHeightRatio = widthDivHeightRatio;
		} else {
			mWidthDivHeightRatio = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "enter " + "onMeasure()");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		float bitmapScale = 1.0f;
		float scaledBitmapHeight = 0.0f;
		float scaledBitmapWidth = 0.0f;

		Log.d(TAG, "measuredWidth: " + measuredWidth + ", measuredHeight: " + measuredHeight);
		Log.d(TAG, "widthDivHeightRatio: " + mWidthDivHeightRatio);

		// Sizes supplied through the setters replace the spec sizes outright, whatever the spec
		// mode.
		if (null != mWidth) {
			measuredWidth = mWidth;
		}
		if (null != mHeight) {
			measuredHeight = mHeight;
		}
		if (null != mWidthDivHeightRatio) {
			// Height is checked first: width 600 with ratio 1.5 gives height 400. If both are 0,
			// height becomes 0 / 1.5 = 0 and width is left at 0.
			if (0 == measuredHeight) {
				measuredHeight = (int) ((float)measuredWidth / mWidthDivHeightRatio);
			} else if (0 == measuredWidth) {
				measuredWidth = (int) ((float)measuredHeight * mWidthDivHeightRatio);
			}
			Log.d(TAG, "replace measuredWidth: " + measuredWidth + ", measuredHeight: " + measuredHeight);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);

		if (ScaleType.MATRIX.equals(this.getScaleType())) {
			Drawable drawable = this.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (null != bitmap) {
					// Scales to fill the measured width, so a 540-pixel-wide bitmap in a
					// 1080-pixel view gets 2.0 and its height grows by the same factor. With no
					// bitmap the scale stays 1.0.
					bitmapScale = (float) measuredWidth / (float) bitmap.getWidth();
					scaledBitmapHeight = bitmap.getHeight() * bitmapScale;
					scaledBitmapWidth = bitmap.getWidth() * bitmapScale;

					Log.d(TAG, "measuredHeight: " + measuredHeight + ", scaledBitmapHeight: " + scaledBitmapHeight);
					Log.d(TAG, "measuredWidth: " + measuredWidth + ", scaledBitmapWidth: " + scaledBitmapWidth);
				}
				Matrix matrix = getImageMatrix();
				logMatrix("before", matrix);
				Log.d(TAG, "imageView w: " + getWidth() + ", h: " + getHeight());
				// Reset drops any earlier transform, leaving a pure scale about the origin with no
				// offset.
				matrix.reset();
				matrix.setScale(bitmapScale, bitmapScale, 0.0f, 0.0f);

				Log.d(TAG, "scale: " + bitmapScale + ", tranW: " + 0.0 + ", tranH: " + 0.0);

				logMatrix("after", matrix);
				setImageMatrix(matrix);
			}
		}
	}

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
