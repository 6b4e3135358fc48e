/*
 * File-system helpers for recursive deletion, saving a stream to a file and creating a directory.
 * A single static lock serializes each existence check, each delete, each file write and each
 * directory creation across threads. A recursive delete takes it only per entry, so other threads
 * can act between entries.
 */
package com.ixvano.android.dpointsdk.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * ファイル操作用の汎用処理.
 *
 */
public class FileUtil {
    /**
     * TAG.
     */
    private static final String TAG = "c";
    private final static Object lock = new Object();

    /**
     * ファイルの再帰的削除(rm -rf相当).
     *
     * @param file
     *            削除対象File Object
     * @return 削除成功時にtrue, 失敗時にfalse
     */
    public static boolean deleteRecursive(File file) {
        // A path that no longer exists counts as deleted, so deleting the same tree twice returns
        // true both times.
        if (!exists(file.getPath())) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; the children are then skipped and only the
            // directory's own delete is tried.
            if (files != null) {
                for (File child : files) {
                    // After the first child that fails, the loop stops; the directory is then
                    // still non-empty, so its delete below fails and false is returned.
                    if (!deleteRecursive(child)) {
                        DpointLog.logWarn(TAG, "deleteDirectoryTree: file delete Failed! " + file.getPath());
                        break;
                    }
                }
            }
        }
        synchronized (lock) {
            if (!file.delete()) {
                DpointLog.logWarn(TAG, "deleteDirectoryTree: file delete Failed! " + file.getPath());
                return false;
            }
            return true;
        }
    }

    /**
     * 指定したInputStreamからファイル保存を行う.
     *
     * @param is
     *            保存するデータ(InputStream)
     * @param path
     *            ファイル保存先パス
     * @return 保存した場合はtrue/失敗した場合はfalse
     */
    public static boolean saveToFile(InputStream is, String path) {
        boolean ret = false;
        synchronized (lock) {
            OutputStream os = null;
            try {
                // FileOutputStream truncates an existing file; with a null stream an empty file is
                // still created and true is returned.
                os = new FileOutputStream(path);
                if (is != null) {
                    int c;
                    while (-1 != (c = is.read())) {
                        if (c < 0) break;
                        os.write(c);
                    }
                }
                ret = true;
            } catch (FileNotFoundException fe) {
                DpointLog.logWarnTrace(TAG, "saveToFile:  catch FileNotFoundException", fe);
            } catch (IOException ie) {
                DpointLog.logWarnTrace(TAG, "saveToFile:  catch IOException->", ie);
            } finally {
                // The caller's input stream is closed here as well. A failed close of either
                // stream turns a successful copy into false.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        DpointLog.logWarnTrace(TAG, "saveToFile:  catch IOException->", e);
                        ret = false;
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        DpointLog.logWarnTrace(TAG, "saveToFile:  catch IOException->", e);
                        ret = false;
                    }
                }
            }
        }

        return ret;
    }

    private static boolean exists(String path) {
        boolean b;
        synchronized (lock) {
            try {
                // Any exception, e.g. from a null path, is logged and counted as "does not exist".
                b = (new File(path)).exists();
            } catch (Exception e) {
                b = false;
                DpointLog.logError(TAG, "folder error e:" + e.getMessage());
            }
        }
        return b;
    }

    /**
     * フォルダを作成する
     * @param folder String
     * @return boolean true:OK(既に存在する場合も含む) false:失敗
     */
    public static boolean makeDirectory(String folder) {
        boolean result = false;
        synchronized (lock) {
            try {
                File dir = new File(folder);
                if (!dir.exists()) {
                    // mkdir creates only the last path element, so missing parent directories make
                    // it return false.
                    result = dir.mkdir();
                } else {
                    // An existing path counts as success even if it is a regular file rather than
                    // a directory.
                    result = true;
                }
            } catch (Exception e) {
                DpointLog.logErrorTrace(TAG, "folder error e:", e);
            }
        }
        return result;
    }
}
