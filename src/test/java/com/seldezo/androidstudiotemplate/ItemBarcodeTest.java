/*
 * Follows the barcode flow in SubActivity. A typed or scanned number is looked up and either opens
 * the item's online-store page, with ?appbarcode added, in the in-app browser, or shows the
 * not-handled dialog. The NW7 scanner activity is also tested alone: it ignores a result in
 * another format and finishes with the code of a Codabar result.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Barcode screen (in SubActivity) → NW7 scanner → product lookup → the item's online-store page. */
@RunWith(RobolectricTestRunner.class)
public class ItemBarcodeTest extends V1AppTestBase {

    /**
     * Shared by the tests: grants the camera permission after setup, then idles the main looper so
     * that posted work runs before the test acts.
     */
    static SubActivity openBarcode() {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, new Intent()
                .putExtra("extras_fragment_name", "ItemBarcodeScanFragment")).setup().get();
        shadowOf(sub.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowLooper.idleMainLooper();
        return sub;
    }

    @Test
    public void typedNumberOpensTheStorePageAndAnUnknownOneShowsTheNotHandledDialog() throws Exception {
        SubActivity sub = openBarcode();
        EditText input = sub.findViewById(R.id.input_code_edit_text);

        // A number that the lookup does not know brings up the dialog, whose message is checked.
        input.setText("99999999999");
        sub.findViewById(R.id.create_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("お探しの商品はオンラインショップではお取り扱いしておりません。",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

        // A known number opens the in-app browser at that item's URL.
        input.setText("10000000002");
        sub.findViewById(R.id.create_button).performClick();
        InAppBrowzerFragment browser = shown(sub, InAppBrowzerFragment.class);
        assertEquals("https://www.example.com/items/p2?appbarcode", browser.getArguments().getString("url"));
    }

    @Test
    public void scannedCodeIsLookedUp() throws Exception {
        SubActivity sub = openBarcode();
        sub.findViewById(R.id.scan_button).performClick();
        ShadowLooper.idleMainLooper();
        // The scan button starts the scanner for a result, and returning a code through
        // receiveResult feeds it to the same lookup as a typed number.
        Intent scanner = shadowOf(sub).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerNW7Activity.class.getName(), scanner.getComponent().getClassName());

        shadowOf(sub).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", "10000000004"));
        InAppBrowzerFragment browser = shown(sub, InAppBrowzerFragment.class);
        assertEquals("https://www.example.com/items/p4?appbarcode", browser.getArguments().getString("url"));
    }

    @Test
    public void nw7ScannerReturnsOnlyCodabar() {
        CustomScannerNW7Activity scanner = Robolectric.buildActivity(CustomScannerNW7Activity.class).setup().get();
        BarcodeNw7ScanFragment fragment = (BarcodeNw7ScanFragment) scanner.getSupportFragmentManager().getFragments().get(0);

        // A QR result is ignored, and the activity keeps running.
        fragment.handleDecodeInternally(new Result("10000000001", null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertFalse(scanner.isFinishing());

        // A Codabar result finishes the activity with RESULT_OK and the code as an extra.
        fragment.handleDecodeInternally(new Result("10000000001", null, null, BarcodeFormat.CODABAR),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("10000000001", shadowOf(scanner).getResultIntent().getStringExtra("code"));
    }
}
