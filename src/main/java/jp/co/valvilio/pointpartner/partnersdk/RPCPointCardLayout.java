/*
 * A vertical layout with the barcode image centred above the number's text. setBarcodeNumber fills
 * both: it encodes the number as Code 128 with ZXing and converts the resulting bit matrix into a
 * bitmap pixel by pixel. If encoding fails, the image is cleared while the text is kept.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Point card: the card number as a barcode above the number itself.
 */
public class RPCPointCardLayout extends LinearLayout {
    private final ImageView barcodeView;
    private final TextView numberView;

    public RPCPointCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        barcodeView = new ImageView(context);
        numberView = new TextView(context);
        numberView.setTextColor(Color.BLACK);
        addView(barcodeView);
        addView(numberView);
    }

    public void setBarcodeNumber(String number) {
        // The text is set before encoding, so the number still shows when no barcode can be drawn.
        numberView.setText(number);
        try {
            // 600 by 150 is the requested size. The loops below use the matrix's own width and
            // height.
            BitMatrix matrix = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 600, 150);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major: with a width of 600, the point x=3, y=2 lands at index 1203.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            barcodeView.setImageBitmap(Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // Clears the image, so no barcode from an earlier number stays on screen.
            barcodeView.setImageDrawable(null);
        }
    }
}
