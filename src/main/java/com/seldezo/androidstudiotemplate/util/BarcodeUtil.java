/*
 * Turns a text payload into a 600 by 300 EAN-13 barcode bitmap with ZXing, saves it as a JPEG in
 * the app's private files directory and registers that file with the media store. saveBarcodeImage
 * gets its image from generateBarCode, so both follow the same encoding rules. The Codabar method
 * draws nothing; it only checks whether a payload can be encoded.
 */
package com.seldezo.androidstudiotemplate.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.EAN13Writer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BarcodeUtil
{
    private BarcodeUtil()
    {
    }

    /**
     * Returns null when ZXing rejects the content. bmp is assigned only after encode succeeds, so
     * both catch paths fall through to the final return with bmp still null.
     */
    public static Bitmap generateBarCode(Activity activity, String strContent)
    {
        Writer writer = new EAN13Writer();
        Bitmap bmp = null;

        try
        {
            BitMatrix bm = writer.encode(strContent, BarcodeFormat.EAN_13, 600, 300);
            bmp = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);

            // Copies the matrix cell by cell, with i as the x column (0 to 599) and j as the y row
            // (0 to 299); a set module becomes black and every other cell white.
            for (int i = 0; i < 600; i++)
            {
                for (int j = 0; j < 300; j++)
                {
                    bmp.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            if (bmp == null)
            {
                throw new IllegalArgumentException();
            }
            else
            {
                return bmp;
            }
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {

        }
        return bmp;
    }

    /**
     * Reports only whether the wrapped payload encodes as Codabar at 600 by 300; the matrix is
     * discarded, and either encoding exception yields false.
     */
    @SuppressWarnings("unused")
    public static boolean generateBarCodeCODABAR(Activity activity, String strContent)
    {
        boolean ret = false;

        // Codabar content is wrapped in start/stop character A on both ends before encoding; the
        // caller passes only the payload.
        String content = "A" + strContent + "A";

        Writer writer = new CodaBarWriter();
        BitMatrix bm = null;
        try
        {
            bm = writer.encode(content, BarcodeFormat.CODABAR, 600, 300);
            if (bm == null)
            {
            }
            else
            {
                ret = true;
            }
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static String saveBarcodeImage(Activity activity, String strContent)
    {
        // seq stays 0, so every call writes Barcode0.jpg under getFilesDir() and replaces the
        // previous image.
        String saved_path = activity.getFilesDir().getAbsolutePath();
        OutputStream outStream = null;
        Integer seq = 0;
        File file = null;
        Bitmap bitmap = null;

        try
        {
            file = new File(saved_path, "Barcode" + seq + ".jpg");
            outStream = new FileOutputStream(file);
            bitmap = generateBarCode(activity, strContent);
            // If generateBarCode returned null, this call throws, and the catch-all below returns
            // null instead of a path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
            outStream.flush();
            outStream.close();
            // The stream is already flushed and closed, so the full JPEG is on disk before
            // insertImage copies it into the shared image collection, with the file name as both
            // title and description.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(),
                    file.getName(), file.getName());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            return null;
        }
        return file.getAbsolutePath();
    }
}
