/*
 * Maps a usage state to the two-character codes "00" set, "01" not set and "02" not used; the same
 * "00" and "01" strings mean OFF and ON in SwitchState.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * 利用状態
 *
 */
public enum UsageFlag {
    /**
     * 登録済み
     */
    SET {
        @Override
        public String getValue() {
            return "00";
        }
    },

    /**
     * 未登録
     */
    NOT_SET {
        @Override
        public String getValue() {
            return "01";
        }
    },

    /**
     * 利用なし
     */
    NOT_USE {
        @Override
        public String getValue() {
            return "02";
        }
    };

    /**
     * 「00」「01」「02」に対応する値を取得
     * @return 値
     */
    public abstract String getValue();

    /**
     * 文字列、"00","01","02"からデータ種別を取得
     * @param value 値
     * @return データ種別
     */
    public static UsageFlag fromValue(String value) {
        // Null for null or any unlisted string, such as "03" or " 00" with a leading space, since
        // matching uses exact equals.
        UsageFlag result = null;
        for (UsageFlag f : values()) {
            if (f.getValue().equals(value)) {
                result = f;
                break;
            }
        }
        return result;
    }
}
