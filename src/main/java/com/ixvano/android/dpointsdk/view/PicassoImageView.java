package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpointsdk.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 画像表示
 */
abstract class PicassoImageView extends AppCompatImageView {

  private final int placeholderId;

  public PicassoImageView(final Context context) {
    super(context);
    this.placeholderId = readPlaceholderId(context, null, 0);
  }

  public PicassoImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.placeholderId = readPlaceholderId(context, attrs, 0);
  }

  public PicassoImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.placeholderId = readPlaceholderId(context, attrs, defStyleAttr);
  }

  private int readPlaceholderId(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    // With no attributes there is nothing to read, so the default drawable is used.
    if (attrs == null || context == null) {
      return R.drawable.background_default_height80_dlogo_b;
    }
    final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable
            .PicassoImageView, defStyleAttr,
        0);
    // A value of -1 marks the attribute as missing, because getResourceId returns the given
    // default when no resource is set.
    final int placeholderId = typedArray.getResourceId(R.styleable.PicassoImageView_placeHolderId, -1);
    // TypedArray is pooled, so it has to be recycled after reading.
    typedArray.recycle();

    if (placeholderId == -1) { //fallback to default
      return R.drawable.background_default_height80_dlogo_b;
    } else {
      return placeholderId;
    }
  }

  /**
   * No-op {@link Callback}, which can be safely used where a callback needs to be specified but
   * has no meaningful operation.
   */
  private Callback emptyCallback() {
    return new Callback() {
      @Override
      public void onSuccess() {

      }

      @Override
      public void onError() {

      }
    };
  }

  /**
   * No-op {@link Transformation}, which can be safely used where a transformation needs to be
   * specified but has no meaningful operation.
   */
  private Transformation identityTransformation() {
    return new Transformation() {
      @Override
      public Bitmap transform(Bitmap source) {
        return source;
      }

      @Override
      public String key() {
        return "";
      }
    };
  }

  /**
   * Loads an image from the specified URL into this image view.
   *
   * @param source         the URL of the source image
   * @param transformation the transformation to apply to the bitmap after it is loaded but
   *                       before it is fit to this view and presented to the user
   * @param callback       a callback to be notified if the image loads successfully or with an
   *                       error
   */
  void load(final String source, final Transformation transformation, final Callback callback) {
    String finalSource = source;
    if (TextUtils.isEmpty(finalSource)) {
      // Picasso treats a null path as a request with no image and shows only the placeholder. An
      // empty string would make it throw.
      finalSource = null;
    }
    Transformation finalTransformation = transformation;
    if (finalTransformation == null) {
      // A null transformation is replaced by one that returns the source bitmap unchanged, keyed
      // by an empty string.
      finalTransformation = identityTransformation();
    }

    Callback finalCallback = callback;
    if (finalCallback == null) {
      finalCallback = emptyCallback();
    }
    Picasso.with(this.getContext())
        .load(finalSource)
        .placeholder(this.placeholderId)
        .transform(finalTransformation)
        .fit().centerInside()
        .into(this, finalCallback);
  }
}
