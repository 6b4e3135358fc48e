/*
 * Downloads one card design image over HTTP GET, writes it under the app's data directory and then
 * calls an optional listener. createRequest supplies the GET request. onResponseOk handles a
 * successful connection, and setErrorCode handles a failure; both paths end in notifyListener. On
 * success, onResponseOk builds a file name from the design's group id, its id and the URL's last
 * segment. saveData then streams the body to that file and records the path on the shared
 * CardDesignPreferenceData, but only when at least one byte was written.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class CardDesignDownloadTask extends HttpRequestTask {

    private static final String TAG = "c";
    private final CardDesignPreferenceData cardDesign;
    /**
     * Optional callback, and null means the outcome is only logged. It must be set before the task
     * finishes, because notifyListener reads it at the end of every path.
     */
    private DownloadListener listener;

    /**
     * Called after success and failure alike, with no result argument, so the outcome is not
     * passed through it.
     */
    public interface DownloadListener {
        void onDownloaded();
    }

    /**
     * Constructor
     * @param context This Application's Context
     * @param design card design to download
     */
    public CardDesignDownloadTask(final Context context, CardDesignPreferenceData design) {
        super(context, design.getUrl());
        this.cardDesign = design;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and returns the total byte count. An empty
     * body gives 0. Both streams are closed in the finally block even when a read or write throws,
     * so callers must not use them afterwards.
     */
    private long copyStream(final InputStream is, final OutputStream os) throws IOException {
        final byte[] buffer = new byte[1024];
        long copiedSize = 0;
        try {
            while (true) {
                final int readSize = is.read(buffer, 0, 1024);
                if (readSize == -1) {
                    break;
                }
                copiedSize += readSize;
                os.write(buffer, 0, readSize);
            }
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return copiedSize;
    }

    private void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns whether the target can be written. A missing directory is created, and no old file
     * can exist in it yet. In an existing directory, an old file of the same name is deleted
     * first. False means mkdirs or delete failed.
     */
    private boolean prepareDirectory(final String path, final String name) {
        File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs();
        }

        File file = new File(path + "/" + name);
        if (file.exists()) {
            return file.delete();
        }

        return true;
    }
    /**
     * Returns true only when the body was written with at least one byte, and then stores the full
     * path on the card design. An IOException is logged and yields false.
     */
    private boolean saveData(final HttpURLConnection conn, final String path, final String name) {
        InputStream data = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        boolean result = false;
        try {
            data = conn.getInputStream();
            if (data == null) {
                DpointLog.logWarn(TAG, "failed to get inputStream");
                return result;
            }

            if (!prepareDirectory(path, name)) {
                DpointLog.logWarn(TAG, "failed to prepare save directory");
                return result;
            }

            File file = new File(path + "/" + name);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            // copyStream closes both streams
            boolean copyResult = copyStream(data, bos) > 0;
            // A zero-byte body counts as a failure, so no file path is recorded for it.
            if (!copyResult) {
                DpointLog.logWarn(TAG, "failed to copy contents");
            } else {
                this.cardDesign.setFilePath(path + "/" + name);
                result = true;
            }
        }catch(IOException e){
            DpointLog.logWarnTrace(TAG, "saveData occurs exception", e);
        }finally {
            // Covers a failure after fos was opened but before copyStream closed it; a second
            // close of a FileOutputStream has no effect.
            closeQuietly(fos);
        }
        return result;
    }

    /**
     * Checks that the text after the last '/' ends in .jpg. For example, a URL ending in
     * /cards/front.jpg gives front.jpg and returns true. A URL ending in '/' gives an empty name
     * and returns false.
     */
    private boolean isJpgUrl() {
        if (TextUtils.isEmpty(this.url) || this.url.length() < 4) {
            return false;
        }
        String jpgName = this.url.substring(this.url.lastIndexOf('/') +1);
        if (TextUtils.isEmpty(jpgName)) {
            return false;
        }
        return jpgName.endsWith(".jpg");
    }

    private DownloadListener getListener() {
        return this.listener;
    }

    private void notifyListener() {
        if (getListener() == null) {
            return;
        }
        getListener().onDownloaded();
    }

    /**
     * Failures reported through this method are logged with their code and also reach the
     * listener.
     */
    @Override
    protected void setErrorCode(int errorCode) {
        super.setErrorCode(errorCode);
        DpointLog.logWarn(TAG, "failed to download " + errorCode);
        this.notifyListener();
    }

    public void setListener(DownloadListener listener) {
        // Held strongly: the service's listener is referenced by this task alone.
        this.listener = listener;
    }

    /**
     * Saves into dataDir/sdkCardDesign under a name prefixed with group id and id. For example,
     * group g1, id 7 and a URL ending in /front.jpg give g1_7_front.jpg, so designs sharing an
     * image name get different files.
     */
    @Override
    protected void onResponseOk(final HttpURLConnection connection) {
        super.onResponseOk(connection);
        Context context = getContext();
        // A missing context or connection ends the attempt early but still notifies the listener.
        if (context == null || connection == null) {
            DpointLog.logWarn(TAG, "download failed because of invalid parameter");
            this.notifyListener();
            return;
        }

        String appDirFullName = context.getApplicationInfo().dataDir +"/sdkCardDesign";
        String fileName = null;
        if (!TextUtils.isEmpty(this.url)) {
            fileName = this.url.substring(this.url.lastIndexOf('/') +1);
        }
        if (TextUtils.isEmpty(fileName)) {
            DpointLog.logWarn(TAG, "download failed because url may be wrong");
            this.notifyListener();
            return;
        }

        fileName = cardDesign.getGroupId() + "_" + cardDesign.getId() + "_" + fileName;
        boolean result = saveData(connection, appDirFullName, fileName);

        DpointLog.logDebug(TAG, this.url + " download result:" + result);
        // The listener is notified whether saveData succeeded or not; the result itself is only
        // logged.
        this.notifyListener();
    }

    /**
     * Only a URL whose last segment ends in .jpg is put on the request; otherwise the HttpInfo is
     * returned with its method set and no URL.
     */
    @Override
    protected HttpInfo createRequest() {
        final HttpInfo requestInfo = new HttpInfo();
        if (isJpgUrl()) {
            requestInfo.setUrl(this.url);
        }
        requestInfo.setMethod(HttpInfo.HttpMethod.GET);
        return requestInfo;
    }

    /**
     * Returns the object passed to the constructor, which carries the saved file path once a
     * download has written data.
     */
    public CardDesignPreferenceData getCardDesign() {
        return cardDesign;
    }
}
