/*
 * Encrypts the data given at construction, keyed by a passphrase formatted from the current time
 * when the object is built. The passphrase is kept, so callers can read it with getPassphrase
 * alongside the result of encryptPassphrase.
 */
package com.ixvano.android.dpointsdk.crypto;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.log.DpointLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * カード番号の暗号化を行うクラス
 */
public class CardNoEncrypter {
    private static final String TAG = "b";
    private final CipherHelper cipher;
    private String passphrase;

    /**
     * The passphrase is fixed here, so two objects built within the same second share it.
     */
    CardNoEncrypter(@NonNull final CipherHelper cipher) {
        this.cipher = cipher;
        generatePassphrase();
    }

    /**
     * コンストラクタ
     * @param data 暗号化したいデータ
     */
    public CardNoEncrypter(final String data) {
        this(new CipherHelper(true, data));
    }

    /**
     * If formatting throws, the field stays null and encryptPassphrase later returns null.
     */
    private void generatePassphrase() {
        // create passphrase
        final Date obtainedDate = new Date(System.currentTimeMillis());
        try {
            this.passphrase = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPANESE).format(obtainedDate);
        } catch (IllegalArgumentException | NullPointerException e) {
            DpointLog.logWarnTrace(TAG, "failed to createPassphrase:", e);
        }
    }

    /**
     * 暗号化に使用するパスフレーズを取得
     * @return パスフレーズ
     */
    public String getPassphrase() {
        return this.passphrase;
    }
    /**
     * 端末に保存する値の暗号化
     * @param context アプリケーションのコンテキスト
     * @return 暗号化された文字列
     */
    public String encryptPassphrase(@NonNull final Context context) {
        // The passphrase is the key input for doCipher, not the text encrypted; the encrypted text
        // is the constructor's data.
        if (TextUtils.isEmpty(this.passphrase)) { return null; }
        return this.cipher.doCipher(context, this.passphrase);
    }
}
