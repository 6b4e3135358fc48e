/*
 * Fetches the store resource zip from the URL in the given StoreResourceData on a background
 * thread and unpacks it. doInBackground opens the connection, accepts only HTTP 200, then streams
 * the body through saveResources. saveResources writes image entries into the app's data directory
 * and parses the wording entry before passing it to StoreResourceProvider. DataRepository gets the
 * last-modified date only after saveResources returns, so a failed or partial download keeps the
 * previous date.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixvano.android.dpointsdk.datamodel.StoreResourceData;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.StoreWordingJsonModel;
import com.ixvano.android.dpointsdk.http.HttpConnector;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;
import com.ixvano.android.dpointsdk.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the store resources for Android: a zip of the banner and screen images (saved under
 * sdkImageFile) and the store wording (wording.json). The resource version is recorded once the
 * download is complete.
 */
public class StoreResourceTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "n";
    private static final String WORDING_FILE = "wording.json";

    private final Context context;
    private final StoreResourceData resourceData;

    public StoreResourceTask(Context context, StoreResourceData resourceData) {
        // The application context is kept, so a running task never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.resourceData = resourceData;
    }

    private void saveResources(InputStream stream, DataRepository repository) throws IOException {
        String imageDir = context.getApplicationInfo().dataDir + "/sdkImageFile";
        FileUtil.makeDirectory(imageDir);
        StoreWordingJsonModel wording = null;
        ZipInputStream zip = new ZipInputStream(stream);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if (entry.isDirectory()) {
                continue;
            }
            // Only the last path component is used, so folders in the zip are flattened and
            // same-named files from different folders overwrite each other.
            String name = new File(entry.getName()).getName();
            // A new buffer is made for each entry, and it receives data only for the wording file.
            ByteArrayOutputStream wordingBytes = new ByteArrayOutputStream();
            OutputStream out = WORDING_FILE.equals(name) ? wordingBytes : new FileOutputStream(new File(imageDir, name));
            try {
                // read returns -1 at the end of the current entry, not at the end of the whole
                // zip.
                for (int read = zip.read(buffer); read != -1; read = zip.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
            if (WORDING_FILE.equals(name)) {
                // With several wording.json entries, the last one parsed wins.
                wording = new Gson().fromJson(new String(wordingBytes.toByteArray(), StandardCharsets.UTF_8), StoreWordingJsonModel.class);
            }
        }
        // A zip without wording.json leaves the stored wording untouched.
        if (wording != null) {
            new StoreResourceProvider(repository, context).saveWording(wording);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpInfo info = new HttpInfo();
        info.setUrl(resourceData.getUrl());
        try {
            HttpURLConnection connection = new HttpConnector().openConnection(context, info);
            // A null connection or any other status, such as 304 or 404, ends the task without
            // touching the repository.
            if (connection == null || connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DpointLog.logWarn(TAG, "store resource download failed");
                return null;
            }
            DataRepository repository = new DataRepository(context);
            try (InputStream stream = connection.getInputStream()) {
                saveResources(stream, repository);
            }
            repository.setStoreResourceDate(resourceData.getLastModifiedDate());
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, which covers malformed JSON rejected by Gson.
            DpointLog.logWarnTrace(TAG, "store resource download failed", e);
        }
        return null;
    }
}
