/*
 * Derives a common key through a native routine and renders it as a hex string, and reads package
 * and signing information for the host app. The package lookups all go through getPackageManager,
 * which takes the Context from the SdkCore singleton. Until that context is set they return null
 * or throw NameNotFoundException. The native library is loaded when the class initializes, before
 * any native call can run.
 */
package com.ixvano.android.dpointsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;

/*
 * 固定値Utilクラス.
 *
 */
public class ConstUtil {
    /** TAG. */
    private static final String TAG = ConstUtil.class.getSimpleName();

    static {
        // If this load fails, class initialization fails, and every method here becomes unusable,
        // including the package helpers that use no native code.
        System.loadLibrary("CreateCommonKey");
    }

    /**
     * 共通鍵生成.
     *
     * @param clientId
     *            リクエストトークン用クライアントID
     * @param workDir
     *            作業領域
     * @param keyVarA
     *            共通鍵生成用レジスタA
     * @param hasInitializeNDK
     *            NDKファイルの初期化
     * @return 共通鍵解析結果
     */
    public static native byte[] createCommonKey(String clientId, String workDir, String keyVarA, boolean hasInitializeNDK);

    /**
     * 共通キー取得.
     *
     * @param clientId
     *            リクエストパラメータ
     * @param workDir
     *            クライアントID(パーミッション解析と同一)
     * @return 共通キー
     */
    public static String getCommonKey(String clientId, String workDir) {
        // Public entry that passes false for hasInitializeNDK; getCommonKeyForBackup takes the
        // same path with true.
        return getCommonKey(clientId, workDir, false);
    }

    /**
     * 共通キー取得.
     *
     * @param clientId
     *            リクエストパラメータ
     * @param workDir
     *            クライアントID(パーミッション解析と同一)
     * @param hasInitializeNDK
     *            NDKファイルの初期化
     * @return 共通キー
     */
    private static String getCommonKey(String clientId, String workDir, boolean hasInitializeNDK) {
        DpointLog.logStart(TAG, ".getCommonKey:");

        // workDir carries two space-separated values: the first goes to the native call as the
        // working directory and the second as keyVarA. A value with no space leaves a one-element
        // array, and array[1] throws ArrayIndexOutOfBoundsException.
        String[] array = workDir.split(" ");

        byte[] bytes = createCommonKey(clientId, array[0], array[1], hasInitializeNDK);
        // A null result from native code is reported as an empty string, so callers must treat ""
        // as failure and not as a key.
        if (bytes == null) {

            DpointLog.logWarn(TAG, "failed to create common key");
            DpointLog.logEndError(TAG, ".getCommonKey:");

            return "";
        }

        int[] intarray = new int[bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns Java's signed bytes into 0..255; e.g. byte -1 becomes 255
            // and then "ff" instead of a negative hex value.
            intarray[i] = bytes[i] & 0x00ff;
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i : intarray) {

            String hexStr = Integer.toHexString(i);
            stringBuilder.append(hexStr);
        }

        DpointLog.logEnd(TAG, ".getCommonKey:");

        return stringBuilder.toString();
    }

    /**
     * 共通キー取得.
     *
     * @param clientId
     *            リクエストパラメータ
     * @param workDir
     *            クライアントID(パーミッション解析と同一)
     * @return 共通キー
     */
    public static String getCommonKeyForBackup(String clientId, String workDir) {
        // Same path as getCommonKey, but it passes true for hasInitializeNDK to the native
        // routine.
        return getCommonKey(clientId, workDir, true);
    }

    /**
     * アプリケーション署名情報取得.
     *
     * @return アプリケーション署名情報
     */
    public static String getAppSignature() {
        @SuppressLint("PackageManagerGetSignatures")
        PackageInfo info;

        String signature = null;

        PackageManager packageManager = getPackageManager();
        Context context = SdkCore.getInstance().getContext();
        if (packageManager != null && context != null) {
            try {
                info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Only the first signature is used. A NameNotFoundException gives null, the same
                // result as a missing context or PackageManager.
                signature = info.signatures[0].toCharsString();
            } catch (PackageManager.NameNotFoundException e) {
                signature = null;
            }
        }
        return signature;
    }

    /**
     * パッケージ情報取得.
     *
     * @return PackageInfo
     * @throws NameNotFoundException
     *             Exception
     */
    public static PackageInfo getPackageInfo() throws NameNotFoundException {
        PackageManager packageManager = getPackageManager();
        Context context = SdkCore.getInstance().getContext();
        if (packageManager != null && context != null) {
            // Flags 0 asks for the base package info only. A missing context falls through to a
            // NameNotFoundException with TAG as its message, so callers see one exception type for
            // both failures.
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        throw new NameNotFoundException(TAG);
    }

    /**
     * パッケージ情報取得.
     *
     * @param packageName
     *            String
     * @param flags
     *            int
     * @return PackageInfo
     * @throws NameNotFoundException
     *             Exception
     */
    public static PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            // Unlike the no-argument overload, this looks up any package name and needs only the
            // PackageManager, not the app's own package name.
            return packageManager.getPackageInfo(packageName, flags);
        }
        throw new NameNotFoundException(TAG);
    }

    private static PackageManager getPackageManager() {
        PackageManager packageManager = null;
        // Returns null while SdkCore holds no Context; every caller checks for null before use.
        Context context = SdkCore.getInstance().getContext();
        if (context != null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }
}
