/*
 * Hosts BarcodeFraudFragment in a bare FragmentActivity under Robolectric, then pulls the barcode
 * bitmap out of the card view and decodes it with ZXing to check the text it carries.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeFraudFragmentTest {

    @Test
    public void showsTheAllZeroCardAsBarcode() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's views exist before the
        // lookup below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BarcodeFraudFragment()).commitNow();

        RPCPointCardLayout card = activity.findViewById(R.id.barcode_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Relies on the card's first child being an ImageView with a BitmapDrawable; any other
        // layout makes these casts throw ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // MultiFormatReader tries each format it supports, so only the text is checked, not the
        // barcode format; an unreadable image throws NotFoundException and fails the test.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("0000000000000000", decoded);
    }
}
