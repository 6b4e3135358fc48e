/*
 * Decrypter built on the MD5-based CipherHelper constructor, which uses the latest common key.
 */
package com.ixvano.android.dpointsdk.crypto;

/**
 * 旧暗号化アルゴリズムでカード番号の複号を実行するクラス
 */
class LegacyCipherWrapper extends CardNoDecrypter {
    /**
     * コンストラクタ
     * @param srcChar 復号するカード番号
     */
    LegacyCipherWrapper(final String srcChar) {
        super(new CipherHelper(srcChar));
    }

}
