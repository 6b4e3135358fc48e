package com.ixvano.android.dpointsdk.crypto;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * カード番号の復号を行うクラス
 */
public class CardNoDecrypter {
    private final CipherHelper cipher;

    CardNoDecrypter(@NonNull final CipherHelper cipher) {
        this.cipher = cipher;
    }

    /**
     * コンストラクタ
     * @param data 復号したいデータ
     */
    public CardNoDecrypter(final String data) {
        // SHA-256 derivation with the latest common key; use LegacyCipherWrapper for data
        // encrypted with MD5 derivation.
        this(new CipherHelper(false, data));
    }

    /**
     * 暗号化文字列の複号処理
     * @param context   アプリケーションのコンテキスト
     * @param passphrase   生成された暗号化文字
     * @return 複号された文字列
     */
    public String encryptData(@NonNull final Context context, final String passphrase) {
        // Decrypts with the given passphrase, which must equal the one used when encrypting; null
        // on failure.
        return this.cipher.doCipher(context, passphrase);
    }
}
