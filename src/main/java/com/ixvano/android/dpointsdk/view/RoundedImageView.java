/*
 * Loads images through the Picasso base view and clips each decoded bitmap to a rounded rectangle.
 * Once Picasso delivers the image, the view switches to FIT_CENTER. loadImage builds a
 * RoundedCornerTransformation whose radius comes from the campaign_item_text_corner_width
 * dimension. All four corners are rounded when isEdge is true; otherwise only the top-left and
 * bottom-left corners are. The transformation's cache key includes the view id, which Picasso uses
 * when caching transformed results.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvano.android.dpointsdk.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

/**
 * 角を丸めた画像を表示するクラス
 */
abstract class RoundedImageView extends PicassoImageView {

  private static final String TAG = "c";

  public RoundedImageView(final Context context) {
    super(context);
  }

  public RoundedImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public RoundedImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Loads an image from the specified URL into this image view.
   *
   * @param url the URL of the source image
   */
  void loadImage(final String url, boolean isEdge) {
    this.load(url, new RoundedCornerTransformation(this.getContext(), isEdge, this.getId()), new FitCenterCallback(this));
  }

  /**
   * A callback that will trigger {@link RoundedImageView#setScaleType(ImageView.ScaleType)
   * ImageView.setScaleType(FIT_CENTER)} on
   * this instance of {@link com.ixvano.android.dpointsdk.view.RoundedImageView}.
   */
  private static class FitCenterCallback implements Callback {

    private final RoundedImageView imageView;

    private FitCenterCallback(final RoundedImageView imageView) {
      this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
      // Runs after Picasso has set the bitmap sized with fit().centerInside(). FIT_CENTER then
      // scales the drawable up or down to fill the view along one axis and centres it.
      this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onError() {
      //nop
    }
  }

  /**
   * ImageViewの角の丸み
   */
  static class RoundedCornerTransformation implements Transformation {

    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private final float[] cornerRadii;
    private final int viewId;

    RoundedCornerTransformation(final Context context, boolean isEdge, int viewId) {
      final float cornerRadius = context.getResources().getDimension(R.dimen.campaign_item_text_corner_width);

      if (isEdge) {
        this.cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
      } else {
        // Indices 0-1 are the top-left corner and 6-7 the bottom-left, so only the left-hand
        // corners get the radius.
        this.cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
      }
      this.viewId = viewId;
    }


    @Override
    public String key() {
      return TAG + "=" + viewId + ")";
    }

    @Override
    public Bitmap transform(final Bitmap source) {
      final Paint paint = new Paint();
      paint.setAntiAlias(true);
      // The shader maps source pixels one-to-one onto the output. Drawing the rounded path
      // therefore copies the image and leaves the cut-off corners transparent in the ARGB_8888
      // bitmap.
      paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(output);
      final RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());

      final Path path = new Path();
      path.addRoundRect(rect, this.cornerRadii, Path.Direction.CW);
      canvas.drawPath(path, paint);

      // Picasso's Transformation contract requires the input to be recycled when a different
      // bitmap is returned. The identity check keeps the result alive if both are the same object.
      if (source != output) {
        source.recycle();
      }
      return output;
    }
  }
}
