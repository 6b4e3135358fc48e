/*
 * Decodes a GIF file into an Android Movie off the main thread, then hands the movie and its file
 * path to a listener. Paths ending in ".jpg" are read through DecryptingInputStream, using the
 * SDK's animation password, and unpacked as a zip archive whose first entry must be a .gif file.
 * Other paths are read as plain files. The whole GIF is copied into a byte array before
 * Movie.decodeStream runs. Every exception is logged and becomes a null result. onPostExecute
 * drops the result if the listener has been garbage-collected or the task was cancelled.
 */
package com.ixvano.android.dpointsdk.request;

import android.graphics.Movie;
import android.os.AsyncTask;

import com.ixvano.android.dpointsdk.crypto.DecryptingInputStream;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The async task to decode a gif movie.
 */
public class GifDecodeTask extends AsyncTask<Void, Void, Movie> {
    private static final String TAG = "GifMovieView";
    private final String filePath;
    /**
     * Held weakly so a pending task does not keep the listener alive. If the listener is collected
     * before the task finishes, the result is discarded.
     */
    private final WeakReference<GifDecodeListener> listenerRef;

    /**
     * the callback for a result of gif decoding.
     */
    public interface GifDecodeListener {

        /**
         * invoked when the async task was finished.
         * @param gifMovie the decoded movie, or null on failure
         * @param filePath which is path for movie
         */
        void onGifDecoded(Movie gifMovie, String filePath);
    }

    /**
     * the constructor to decode asynchronously.
     * @param filePath the file path to decode.
     * @param listener the callback to receive a result of decoding.
     */
    public GifDecodeTask(String filePath, GifDecodeListener listener) {
        this.filePath = filePath;
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Looks only at the first zip entry. The zip stream, now positioned at that entry's data, is
     * returned only when the entry is a file whose name ends in ".gif". For example, "anim/a.gif"
     * is returned, while an empty archive, a directory, or "a.png" gives null.
     */
    private InputStream openGifStream(DecryptingInputStream animationStream) throws IOException {
        ZipInputStream input = new ZipInputStream(animationStream);
        ZipEntry gifEntry = input.getNextEntry();
        if (gifEntry == null) {
            return null;
        }
        if (gifEntry.isDirectory()) {
            return null;
        }
        if (gifEntry.getName() != null && gifEntry.getName().endsWith(".gif")) {
            return input;
        }
        return null;
    }

    /**
     * Ignores a null argument and swallows close failures, so cleanup in the finally block never
     * replaces the method's return value.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }

    }

    private byte[] readAll(InputStream input, ByteArrayOutputStream output)
            throws IOException {
        // Copies in 16384-byte chunks until read returns -1. The output stream grows to hold the
        // entire GIF in memory.
        byte[] buffer = new byte[16384];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(
                    buffer,
                    0,
                    read
            );
        }
        return output.toByteArray();
    }

    @Override
    protected Movie doInBackground(Void... params) {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        InputStream animationStream = null;
        FileInputStream inputStream = null;
        BufferedInputStream bufferInputStream = null;
        DecryptingInputStream decryptingInputStream = null;
        ByteArrayInputStream decodeStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            bufferInputStream = new BufferedInputStream(inputStream);
            if (filePath.endsWith(".jpg")) {  //encrypted animation resource has jpg suffix
                decryptingInputStream = new DecryptingInputStream(
                        bufferInputStream,
                        SdkCore.getInstance().getAnimPassword()
                );
                animationStream = openGifStream(decryptingInputStream);
                if (animationStream == null) {
                    return null;
                }
            } else {
                animationStream = bufferInputStream;
            }
            // In the encrypted case animationStream is the zip stream, so only the .gif entry's
            // bytes are read, not the rest of the archive.
            decodeStream = new ByteArrayInputStream(readAll(animationStream, byteOutput));
            return Movie.decodeStream( decodeStream );
        } catch (FileNotFoundException e) {
            DpointLog.logError(TAG, "Gif open error:" + e.getMessage());
            return null;
        } catch (NullPointerException e) {
            DpointLog.logError(TAG, "Gif open error:" + e.getMessage());
            return null;
        } catch (Exception e) {
            DpointLog.logError(TAG, "Gif open error:" + e.getMessage());
            return null;
        } finally {
            // Closes from the outermost wrapper inward. In the encrypted path, animationStream and
            // decryptingInputStream wrap bufferInputStream, which wraps inputStream. Streams that
            // were never created are still null and are skipped.
            closeQuietly(decodeStream);
            closeQuietly(byteOutput);
            closeQuietly(animationStream);
            closeQuietly(decryptingInputStream);
            closeQuietly(bufferInputStream);
            closeQuietly(inputStream);
        }
    }

    @Override
    protected void onPostExecute(Movie gifMovie) {
        super.onPostExecute(gifMovie);
        GifDecodeListener listener = listenerRef.get();
        if (listener == null) {
            DpointLog.logWarn(TAG, " view was removed");
            return;
        }
        // Checked after the listener check, so a collected listener is logged as a removed view
        // even when the task was also cancelled.
        if (isCancelled()) {
            DpointLog.logWarn(TAG, " data was changed");
            return;
        }
        listener.onGifDecoded(gifMovie, filePath);
    }
}
