/*
 * Renders the SDK card number two ways, as a Codabar barcode and as a text image, each rotated 270
 * degrees into an ImageView. The constructor reads the number once from SdkCore's card info and
 * keeps only its last 15 characters, or null when it is empty. setBarcodeImage chooses a barcode
 * size from the view's height, clamped by min and max dimension resources. It then encodes the
 * number with ZXing, turns the matrix into a black-and-white bitmap and rotates it. It returns
 * false when there is no number or encoding fails. setTextImage draws the number at the given text
 * size and rotates it the same way.
 */
package com.ixvano.android.dpointsdk.view.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * バーコード
 */
public class CardBarcodeRenderer {

  private static final String TAG = "a";
  private final String cardNumber;

  public CardBarcodeRenderer() {
    String cardNumber = SdkCore.getInstance().getCardInfo().getCardNumber();

    // バーコードには末尾15桁のみ使用する
    if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() > 15) {
      // A 16-character number drops its first character; a number of 15 or fewer characters is
      // kept whole.
      cardNumber = cardNumber.substring(cardNumber.length() - 15);
    } else if (TextUtils.isEmpty(cardNumber)) {
      cardNumber = null;
    }

    this.cardNumber = cardNumber;

  }

  /**
   * 幅に合わせたバーコードの高さを計算する
   *
   * @param width width of available viewing area
   * @return the barcode height in pixels
   */
  private int barcodeHeight(final Context context, int width) {
    final Resources resources = context.getApplicationContext().getResources();

    // Keeps the max width-to-height ratio as height = width / maxWidth * maxHeight. With maxWidth
    // 400 and maxHeight 100, a width of 300 gives 75.
    return (int) (width / resources.getDimension(R.dimen.card_barcode_max_width_mm) * resources
        .getDimension(R.dimen.card_barcode_max_height_mm));
  }

  /**
   * バーコード下の文字列Image作成
   */
  private Bitmap createTextBitmap(int pixelSize) {
    Paint paint = new Paint();
    int viewWidth = this.cardNumber.length() * pixelSize;

    paint.setAntiAlias(true);
    paint.setColor(Color.BLACK);

    paint.setTextSize(pixelSize);

    float up = paint.getFontMetrics().top;
    float bottom = paint.getFontMetrics().bottom;

    Rect rect = new Rect(0, 0, viewWidth, pixelSize);
    paint.getTextBounds(cardNumber, 0, cardNumber.length(), rect);

    // The width is the text advance from measureText. The height runs from the font's top, which
    // is negative above the baseline, down to its bottom, so drawing at baseline |top| fits the
    // full glyph range.
    Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(cardNumber), (int) (Math.abs(up) + bottom), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawText(cardNumber, 0, Math.abs(up), paint);
    return bitmap;
  }

  private Bitmap createCodabarBitmap(final int width, final int height) {
    Writer codaBarWriter = new CodaBarWriter();

    try {
      // Codabar needs start and stop characters, and D is used for both. ZXing treats width and
      // height as minimum sizes. A WriterException is logged and gives null.
      final BitMatrix bitMatrix = codaBarWriter.encode("D" + this.cardNumber + "D", BarcodeFormat.CODABAR, width, height);
      Bitmap barcodeImage = this.toBitmap(bitMatrix);
      return barcodeImage;
    } catch (WriterException e) {
      DpointLog.logWarnTrace(TAG, ".createCodaBarBarcode", e);
      return null;
    }
  }

  /**
   * Bitmapを270度回転する
   */
  private Bitmap rotateBitmap(Bitmap src) {
    int width = src.getWidth();
    int height = src.getHeight();

    Matrix matrix = new Matrix();
    // Rotating with a matrix produces a height-by-width bitmap with filtering on, so a wide
    // barcode becomes tall.
    matrix.setRotate(270f, width / 2f, height / 2f);
    return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
  }

  /**
   * BitMatrixからバーコードBitmap作成
   */
  private Bitmap toBitmap(final BitMatrix matrix) {
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int row_size = width * height;

    // Row-major buffer: pixel (x, y) sits at y * width + x, which matches setPixels with a stride
    // of width.
    int[] pixels = new int[row_size];

    int offset;

    for (int y = 0; y < height; y++) {
      offset = y * width;

      for (int x = 0; x < width; x++) {
        pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
      }

    }

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

    return bitmap;
  }

  private Bitmap makeBarcode(final Context context, final int height) {
    final Resources resources = context.getApplicationContext().getResources();
    Bitmap barcodeImage = null;

    // The view height is compared with width dimensions because the barcode is drawn horizontally
    // and then rotated, so the view's height becomes the barcode's width. With min 200 and max
    // 400, a height of 300 gives width 300 and a height from barcodeHeight.
    if (resources.getDimension(R.dimen.card_barcode_max_width_mm) < height) {
      DpointLog.logDebug(TAG, ".makeBarcode: under max");
      barcodeImage = this.createCodabarBitmap(
          (int) resources.getDimension(R.dimen.card_barcode_max_width_mm),
          (int) resources.getDimension(R.dimen.card_barcode_max_height_mm)
      );
    } else if (resources.getDimension(R.dimen.card_barcode_min_width_mm) > height) {
      DpointLog.logDebug(TAG, ".makeBarcode: under minimum");
      barcodeImage = this.createCodabarBitmap(
          (int) resources.getDimension(R.dimen.card_barcode_min_width_mm),
          (int) resources.getDimension(R.dimen.card_barcode_min_height_mm)
      );
    } else {
      DpointLog.logDebug(TAG, ".makeBarcode: in a range");
      barcodeImage = this.createCodabarBitmap(height, this.barcodeHeight(context, height));
    }

    DpointLog.logEnd(TAG, ".makeBarcode:");
    return barcodeImage;
  }

  /**
   * Card Barcode Textをローテート後に表示する
   */
  public void setTextImage(ImageView textView, int height) {
    Bitmap bitmap = rotateBitmap(createTextBitmap(height));
    textView.setImageBitmap(bitmap);
  }

  /**
   * Barcodeを表示する
   *
   * @return バーコードの表示ができました
   */
  public boolean setBarcodeImage(final Context context, final ImageView barcodeView) {
    DpointLog.logStart(TAG, ".setBarcodeImage:");

    // Also catches the null stored by the constructor. setTextImage has no such check and needs a
    // number to be present.
    if (TextUtils.isEmpty(this.cardNumber)) {
      DpointLog.logEndError(TAG, ".setBarcodeImage: card number is empty");
      return false;
    }

    Bitmap barcodeImage;
    // getHeight is 0 before layout, which falls into the below-minimum branch whenever the min
    // width dimension is positive.
    barcodeImage = this.makeBarcode(context, barcodeView.getHeight());
    if (barcodeImage != null) {
      barcodeView.setImageBitmap(this.rotateBitmap(barcodeImage));
      DpointLog.logEnd(TAG, ".setBarcodeImage:");
      return true;
    } else {
      DpointLog.logEndError(TAG, ".setBarcodeImage: bitmap is empty");
      return false;
    }
  }
}
