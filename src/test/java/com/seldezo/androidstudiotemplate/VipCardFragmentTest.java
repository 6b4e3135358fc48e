/*
 * Tests the barcode scanner and the VIP card screen. The scanner test feeds BarcodeScanFragment
 * raw camera frames built by frame and reads the result that CustomScannerActivity sets. The card
 * test types codes into VipCardFragment and reads the drawn barcode back with decode. It also
 * checks that the saved image's path matches what was handed to the media store, which
 * ShadowImagesMedia records instead of the device's store. Finally it runs a scan by answering the
 * scanner's activity result with a new code.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import com.apparelweb.libv2.setting.AppSettingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = VipCardFragmentTest.ShadowImagesMedia.class)
public class VipCardFragmentTest extends Screens2TestBase {

    /** The media store is the device's: this one keeps the path of the copy it is given. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        /**
         * The field is static, so the test compares against the last path inserted in this
         * process; nothing clears it between tests.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted = imagePath;
            // Returning null reports no content URI for the inserted image.
            return null;
        }
    }

    /** A camera frame (NV21) showing the barcode: its luminance plane, then the chroma plane. */
    private static byte[] frame(String code, int width, int height) throws Exception {
        // The encoder stretches the EAN-13 pattern over the whole width × height area; true cells
        // are bars.
        BitMatrix m = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, width, height);
        // NV21 holds width × height luminance bytes followed by half as many chroma bytes: for 320
        // × 120 that is 38,400 + 19,200 = 57,600 bytes. The chroma bytes are left at 0.
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) data[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
        return data;
    }

    private static String decode(ImageView view) throws Exception {
        // This works only when the view's drawable is a BitmapDrawable; otherwise the cast throws.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // MultiFormatReader throws when it finds no code, which fails the test instead of
        // returning a value.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The scanner decodes a camera frame and returns the code; a blank frame returns nothing. */
    @Test
    public void scannerReturnsTheDecodedCode() throws Exception {
        ActivityController<CustomScannerActivity> controller = Robolectric.buildActivity(CustomScannerActivity.class).setup();
        CustomScannerActivity scanner = controller.get();
        BarcodeScanFragment fragment = (BarcodeScanFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.scanner_fragment);
        // An all-zero frame holds no barcode, so no result intent is set.
        fragment.decodeFrame(new byte[320 * 120 * 3 / 2], 320, 120);
        assertNull(shadowOf(scanner).getResultIntent());
        fragment.decodeFrame(frame("4901234567894", 320, 120), 320, 120);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("4901234567894", shadowOf(scanner).getResultIntent().getStringExtra("code"));
    }

    /** Side menu "VIP card": a 12-digit code is ignored, 13 digits register a barcode; a scan replaces it. */
    @Test
    public void codeTypedOrScannedBecomesTheCardBarcode() throws Exception {
        // The camera permission is granted up front, before the screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<SubActivity> controller = sub("VipCardFragment", null);
        SubActivity activity = controller.get();
        Fragment vip = shown(activity);
        EditText input = (EditText) find(vip, R.id.input_code_edit_text);
        // Twelve digits, one short of the 13 that the next try uses; the screen must stay on its
        // input layout.
        input.setText("490123456789");
        find(vip, R.id.create_button).performClick();
        assertEquals(View.VISIBLE, find(vip, R.id.init_layout).getVisibility());

        input.setText("4901234567894");
        find(vip, R.id.create_button).performClick();
        assertEquals(View.VISIBLE, find(vip, R.id.registered_layout).getVisibility());
        assertEquals("NO：4901234567894", ((TextView) find(vip, R.id.code)).getText().toString());
        assertEquals("4901234567894", decode((ImageView) find(vip, R.id.barcode)));
        // The path stored in pref_barcode_file must be the same path the screen passed to
        // insertImage.
        assertEquals(new AppSettingManager(activity).getString("pref_barcode_file"), ShadowImagesMedia.inserted);

        // The detail, retry and scan buttons are clicked in this order to reach the scanner.
        find(vip, R.id.detail_button).performClick();
        find(vip, R.id.retry_button).performClick();
        find(vip, R.id.scan_button).performClick();
        shown(activity);
        // The scanner must have been started for a result, which is where its answer comes back.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer is supplied directly: RESULT_OK, with a new 13-digit value under
        // the code extra.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "4512345678906"));
        // Idling lets the fragment handle the result before the new code text and barcode are
        // read.
        shown(activity);
        assertEquals("NO：4512345678906", ((TextView) find(vip, R.id.code)).getText().toString());
        assertEquals("4512345678906", decode((ImageView) find(vip, R.id.barcode)));
        controller.pause().stop().destroy();
    }
}
