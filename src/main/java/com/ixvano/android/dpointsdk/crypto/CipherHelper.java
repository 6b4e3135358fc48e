/*
 * Encrypts or decrypts one string with AES/CBC/PKCS5Padding, with mode and data fixed at
 * construction. doCipher builds a common key from the app package name and the passphrase, then
 * encrypt or decrypt derive an AES key and IV from it plus an 8-byte salt. Encrypted output is
 * Base64 of "Salted__", the salt and the ciphertext, and decrypt reads the salt back from that
 * layout. The deprecated constructor derives keys with MD5, the others with SHA-256. commonKey is
 * set on each call, so concurrent doCipher calls on one instance would overwrite each other's key.
 */
package com.ixvano.android.dpointsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.utils.ConstUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * データ暗号化・復号クラス
 */
class CipherHelper {
    private static final String TAG = "com.ixvano.android.dpointsdk.c.a";

    private final String data;

    private final boolean encryptMode;

    /**
     * 暗号/復号用のパスフレーズ生成用データ
     */
    private String commonKey;

    /**
     * パスフレーズ生成用所定文字列をDigestするアルゴリズム
     */
    private final String digestAlgorithm;

    /**
     * True selects ConstUtil.getCommonKey, false selects getCommonKeyForBackup.
     */
    private final boolean useLatestKey;

    /**
     * 復号用コンストラクタ
     *
     * @param dataToDecrypt 暗号化されたデータ（カード番号）
     */
    @Deprecated
    CipherHelper(final String dataToDecrypt) {
        // Decrypt only, with MD5 digests for key derivation; LegacyCipherWrapper builds its helper
        // through this constructor.
        this.encryptMode = false;
        this.data = dataToDecrypt;
        this.digestAlgorithm = "MD5";
        this.useLatestKey = true;
    }

    /**
     * 暗号化・復号用コンストラクタ
     *
     * @param encryptMode   true:暗号化、false:複合
     * @param dataToDecrypt 暗号化・復号するデータ
     */
    CipherHelper(final boolean encryptMode, final String dataToDecrypt){
        this(encryptMode, dataToDecrypt, true);
    }

    /**
     * 暗号化・復号用コンストラクタ
     * @param encryptMode   true:暗号化、false:複合
     * @param dataToDecrypt 暗号化・復号するデータ
     * @param useLatestKey  最新のキストリングを使用するかどうか
     */
    CipherHelper(final boolean encryptMode, final String dataToDecrypt, final boolean useLatestKey) {
        this.encryptMode = encryptMode;
        this.data = dataToDecrypt;
        this.digestAlgorithm = "SHA-256";
        this.useLatestKey = useLatestKey;
    }

    /**
     * 暗号化・複号処理
     *
     * @param passphrase 暗号化パスフレーズ
     * @return 暗号化・複号結果文字列
     */
    String doCipher(@NonNull final Context context, String passphrase) {
        // Null or empty data returns null before any key work is done.
        if (TextUtils.isEmpty(data)) {
            DpointLog.logWarn(TAG, "doCipher: target data is empty");
            return null;
        }

        final String packageName = context.getPackageName();
        this.commonKey = useLatestKey
                ? ConstUtil.getCommonKey(packageName, passphrase)
                : ConstUtil.getCommonKeyForBackup(packageName, passphrase);

        // An empty common key also returns null, the same result a failed cipher run gives.
        if (TextUtils.isEmpty(commonKey)) {
            return null;
        }

        return encryptMode ? encrypt() : decrypt();
    }

    /**
     * 暗号化処理
     *
     * @return 暗号化処理の実行結果
     */
    private String encrypt() {
        DpointLog.logStart(TAG, ".encrypt:");
        byte[] result = null;

        // ソルトを生成
        final byte[] salt = new byte[8];
        // A fresh random salt on each call makes two encryptions of the same data differ.
        try {
            final SecureRandom random = new SecureRandom();
            random.nextBytes(salt);
        } catch (RuntimeException e) {
            DpointLog.logWarnTrace(TAG, "encrypt: failed to create random", e);
            return null;
        }

        // Stays null when one of the listed exceptions is caught, so a failed encryption returns
        // null.
        String encryptedData = null;
        try {
            // 暗号化実行
            final byte[] encryptedBytes = runAes(salt, data.getBytes("UTF-8"), Cipher.ENCRYPT_MODE);

            // ソルト挿入済みのデータを結合
            byte[] encryptedKeyHeader = "Salted__".getBytes("UTF-8");
            // Layout is 8 header bytes, 8 salt bytes, then the ciphertext; for example, 16 bytes
            // of data padded to 32 give 48 bytes in total.
            result = new byte[encryptedKeyHeader.length + salt.length + encryptedBytes.length];
            System.arraycopy(encryptedKeyHeader, 0, result, 0, encryptedKeyHeader.length);
            System.arraycopy(salt, 0, result, encryptedKeyHeader.length, salt.length);
            System.arraycopy(encryptedBytes, 0, result, encryptedKeyHeader.length + salt.length, encryptedBytes.length);

            // Base64エンコード後、文字列化して返却
            final byte[] base64Encoded = Base64.encode(result, Base64.DEFAULT);
            // Base64.DEFAULT adds line breaks, which the DEFAULT decode in decrypt accepts.
            encryptedData = new String(base64Encoded, "UTF-8");

            DpointLog.debug(TAG, "encrypt: result: " + encryptedData);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException
                | NoSuchPaddingException | BadPaddingException | InvalidAlgorithmParameterException
                | IllegalBlockSizeException e) {
            DpointLog.logWarnTrace(TAG, "encrypt: failed to encrypt data", e);
        }

        DpointLog.logEnd(TAG, ".encrypt:");
        return encryptedData;
    }

    /**
     * 復号処理
     *
     * @return 復号処理の実行結果
     */
    private String decrypt() {
        DpointLog.logStart(TAG, ".decrypt:");
        String decryptedData = null;
        //Base64で復号化されたバイト列をbyte配列に置き換える
        final byte[] srcBytes = Base64.decode(data, Base64.DEFAULT);

        byte[] salt;
        byte[] realEncryptedBytes;
        try {
            // Ignores the 8 header bytes and takes the salt from bytes 8 to 15. Any decoded input
            // shorter than 16 bytes throws in one of these two copies and returns null.
            salt = Arrays.copyOfRange(srcBytes, 8, 16);
            realEncryptedBytes = Arrays.copyOfRange(srcBytes, 16, srcBytes.length);
        } catch (ArrayIndexOutOfBoundsException | NullPointerException | IllegalArgumentException e) {
            DpointLog.logWarnTrace(TAG, "decrypt: failed to prepare data", e);
            return null;
        }

        try {
            byte[] decryptedBytes = runAes(salt, realEncryptedBytes, Cipher.DECRYPT_MODE);
            decryptedData = new String(decryptedBytes, "UTF-8");

            DpointLog.debug(TAG, "Recovered Plaintext");
        } catch (UnsupportedEncodingException | NoSuchPaddingException | NoSuchAlgorithmException
                | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException
                | BadPaddingException e) {
            DpointLog.logWarnTrace(TAG, "decrypt: failed to decrypt data", e);
        }

        DpointLog.logEnd(TAG, ".decrypt:");
        return decryptedData;
    }

    //実際に暗号処理を行う
    private byte[] runAes(@NonNull final byte[] salt, @NonNull final byte[] src, final int mode)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // derive key and IV from the common key with salt
        final byte[] keyBytes = new byte[32];
        // A 32-byte key selects AES-256, and the IV matches the 16-byte AES block.
        final byte[] ivBytes = new byte[16];
        final byte[] password = commonKey.getBytes("UTF-8");
        // Sizes are passed in bits, 256 and 128, which is the unit deriveKeyAndIv divides by 32.
        deriveKeyAndIv(password, 8 * keyBytes.length, 8 * ivBytes.length, salt, keyBytes, ivBytes);

        //AESを実行してデータを変換する。
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        final SecretKeySpec keyspec = new SecretKeySpec(keyBytes, "AES");
        final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        // One method serves both directions; mode decides whether src is encrypted or decrypted.
        cipher.init(mode, keyspec, ivSpec);
        return cipher.doFinal(src);
    }

    // EvpKDF: derive key and IV from password and salt
    private void deriveKeyAndIv(final byte[] password, final int keySize, final int ivSize, final byte[] salt, final byte[] key, final byte[] iv)
            throws NoSuchAlgorithmException {
        DpointLog.logStart(TAG, ".EvpKDF:");
        // Counts 4-byte words: 256/32 + 128/32 = 12 words, so b holds 48 bytes.
        final int blocks = (keySize / 32) + (ivSize / 32);
        final byte[] b = new byte[blocks * 4];
        final MessageDigest digester = MessageDigest.getInstance(digestAlgorithm);
        int derivedBytes = 0;
        byte[] block = null;
        // Each round hashes the previous digest, the password and the salt. With SHA-256, round
        // one fills bytes 0 to 31 and round two the last 16; with MD5, three 16-byte rounds fill
        // all 48.
        while (derivedBytes < blocks) {
            if (block != null) digester.update(block);
            digester.update(password);
            block = digester.digest(salt);
            digester.reset();
            // Copies at most the words still needed, so the final digest is cut short.
            System.arraycopy(block, 0, b, derivedBytes * 4, Math.min(block.length, (blocks - derivedBytes) * 4));
            // Advances by words, not bytes: 8 for each SHA-256 digest and 4 for each MD5 digest.
            derivedBytes += block.length / 4;
        }
        // The first 32 bytes become the key and the next 16 the IV.
        System.arraycopy(b, 0, key, 0, (keySize / 32) * 4);
        System.arraycopy(b, (keySize / 32) * 4, iv, 0, (ivSize / 32) * 4);
        DpointLog.logEnd(TAG, ".EvpKDF:");
    }
}
