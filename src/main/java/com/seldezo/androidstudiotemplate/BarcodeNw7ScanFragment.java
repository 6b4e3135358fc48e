package com.seldezo.androidstudiotemplate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * バーコードを読み取るフラグメント。Zxingのソースを利用。
 * NW7（CODABAR）のものだけ受け付ける
 */
public class BarcodeNw7ScanFragment extends BarcodeScanFragment {

	@Override
	public String getScanFormat() {
		// This keeps the parent's format setting unchanged. The NW7 restriction is applied after
		// decoding, in handleDecodeInternally.
		return super.getScanFormat();
	}
	
	/**
	 * Handler scan result
	 *
	 *
	 * 新しい結果が見つかるとコールされる
	 * @param rawResult Raw code from data capture
	 * @param barcode   A greyscale bitmap of the camera data which was decoded.
	 */
	@Override
	protected void handleDecodeInternally(Result rawResult, Bitmap barcode) {
	    // The bitmap is released first and is not used afterwards. Any later code here must not
	    // touch barcode.
	    barcode.recycle();
	    BarcodeFormat format = rawResult.getBarcodeFormat();
	    // Only CODABAR (NW7) results are returned. Any other format restarts the preview after a
	    // 1000 ms delay, so the same code is not re-read in a tight loop.
	    if (format.equals(BarcodeFormat.CODABAR)) {
	    	//NW7以外のバーコードは弾く

	    	String s = rawResult.getText();
	    	// showResult ends the activity, so nothing after this call should rely on the screen
	    	// still being open.
	    	showResult(s);

	    } else {
	        // Wait a moment or there may be a problem with scanning the same barcode over and over
	        // quickly.
	    	restartPreviewAfterDelay(1000L);
	    }
	    
	}
	/**
	 * 読み取った番号を呼び出し元に返して終了する
	 * @param orderNo 読み取った番号
	 */
	@Override
	protected void showResult(String orderNo) {
        // The caller reads the scanned number from the "code" extra. That key name must match on
        // both sides.
        Intent intent = new Intent();
        intent.putExtra("code", orderNo);

        // The result is set before finish() so that the caller receives RESULT_OK along with the
        // intent.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
	}
}
