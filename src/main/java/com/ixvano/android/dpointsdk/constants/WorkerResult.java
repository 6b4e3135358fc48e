/*
 * Result codes for worker processing, each with an int value. fromValue maps a value back to a
 * constant, and getExitCode folds the results into a small set of exit codes.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * ワーカークラス処理の結果コード。
 */
public enum WorkerResult {
    NORMAL(0x00),
    ERROR_FIRST_AND_NO_NETWORK(-0x01),
    ERROR_PARAM_INVALID(-0x02),
    ERROR_COMMON_FILE_ERROR(-0x03),
    ERROR_LOCAL_FILE_ERROR(-0x04),
    ERROR_TIMEOUT_OF_WORKER_THREAD(-0x05),
    ERROR_STORE_NOT_AVAILABLE(-0x06),
    NOP(0x01);

    private final int value;

    WorkerResult(final int value) {
        this.value = value;
    }

    /**
     * 結果に対応する終了コードを取り出します。
     *
     * @param result 終了コードを取り出す結果
     * @return 終了コード
     */
    public static int getExitCode(final WorkerResult result) {
        // Groups the results: no-network and timeout share 2, and the two file errors share 3, so
        // ERROR_LOCAL_FILE_ERROR (value -4) gives 3. A null result throws here, because a switch
        // on an enum dereferences it.
        switch (result) {
            case ERROR_FIRST_AND_NO_NETWORK:
            case ERROR_TIMEOUT_OF_WORKER_THREAD:
                return 2;
            case ERROR_PARAM_INVALID:
                return 1;
            case ERROR_COMMON_FILE_ERROR:
            case ERROR_LOCAL_FILE_ERROR:
                return 3;
            case ERROR_STORE_NOT_AVAILABLE:
                return 4;
            case NORMAL:
                return 0;
            default:
                // Among the current constants, only NOP reaches this branch, giving 5.
                return 5;
        }
    }

    /**
     * エラーコードに対応する列挙子を取り出します。
     *
     * @param value エラーコード
     * @return エラーコードに対応する列挙子。見つからない場合は{@code null}
     */
    public static WorkerResult fromValue(final int value) {
        for (WorkerResult result : WorkerResult.values()) {
            if (result.getValue() == value) {
                return result;
            }
        }
        // Unlike the other lookups in these enums, an unknown value yields null instead of a
        // default, so a caller must check the result before using it.
        return null;
    }

    /**
     * このエラーコードを表す値を取り出します。
     *
     * @return この列挙子を表す値
     */
    public int getValue() {
        return this.value;
    }
}
