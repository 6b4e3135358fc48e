/*
 * Opens the camera once the preview surface exists and feeds each preview frame through
 * decodeFrame to ZXing. mDecoding gates decoding: the first hit sets it false, so later frames are
 * ignored until restartPreviewAfterDelay sets it back. The camera is released when the surface is
 * destroyed. Subclasses can restrict the format through getScanFormat or replace what happens with
 * a result.
 */
package com.seldezo.androidstudiotemplate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * バーコードを読み取るフラグメント。Zxingのソースを利用。
 * Camera preview frames go through ZXing's decoder; a found code goes to handleDecodeInternally,
 * which by default returns it to the calling activity as the "code" extra.
 */
public class BarcodeScanFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Tied to the looper of the thread that creates the fragment; restartPreviewAfterDelay posts
     * through it.
     */
    private final Handler mHandler = new Handler();
    private Camera mCamera;
    /**
     * Read once when the camera opens and used as the size of every frame in onPreviewFrame.
     */
    private Camera.Size mPreviewSize;
    /** False while a result is being handled, until restartPreviewAfterDelay. */
    private boolean mDecoding = true;

    /** ZXing format name to accept, or null for any. */
    public String getScanFormat() {
        // Null tries every format ZXing supports. A subclass returns a BarcodeFormat name such as
        // QR_CODE, and an unknown name makes valueOf throw in decodeFrame.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = (SurfaceView) inflater.inflate(R.layout.fragment_barcode_scan, container, false);
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns null on a device without a back-facing camera; the next line
            // then throws and the catch leaves scanning off.
            mCamera = Camera.open();
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // no camera, or no permission: nothing to scan
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        decodeFrame(data, mPreviewSize.width, mPreviewSize.height);
    }

    /**
     * Decodes one camera frame (NV21: its first width*height bytes are the luminance).
     */
    public void decodeFrame(byte[] data, int width, int height) {
        if (!mDecoding) return;
        // The crop is the whole frame, with no mirroring; for a 640x480 frame that is the first
        // 307200 bytes of luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (getScanFormat() != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.valueOf(getScanFormat())));
        }
        // TRY_HARDER makes ZXing search more thoroughly at the cost of time per frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            // A ReaderException only means this frame held no readable code; the next frame is
            // tried.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return;
        }
        // Cleared before handling so frames that arrive during handling are skipped.
        mDecoding = false;
        // The thumbnail is a downscaled grayscale render of the frame, handed along with the
        // result.
        int[] pixels = source.renderThumbnail();
        int w = source.getThumbnailWidth();
        int h = source.getThumbnailHeight();
        handleDecodeInternally(result, Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888));
    }

    /**
     * 新しい結果が見つかるとコールされる
     */
    protected void handleDecodeInternally(Result rawResult, Bitmap barcode) {
        // The default path needs only the text, so the bitmap is freed at once; an override that
        // keeps it must not call this version first.
        barcode.recycle();
        showResult(rawResult.getText());
    }

    protected void restartPreviewAfterDelay(long delayMs) {
        // An override that keeps scanning calls this so decoding resumes after delayMs on the
        // handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDecoding = true;
            }
        }, delayMs);
    }

    /**
     * 読み取った番号を呼び出し元に返して終了する
     */
    protected void showResult(String code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
