/*
 * Maps the string result codes returned by the API to enum constants and back. fromCode scans
 * every constant in declaration order, and getCode exposes the raw code. ERR_OTHER is the
 * catch-all for any value that matches nothing.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * APIの実行結果コード。
 */
public enum ApiResultCode {

    /**
     *  正常終了
     */
    API_RESULT_OK("1000"),
    /**
     * 正常終了（ビジネスプレミアム）
     */
    API_RESULT_OK_BUSINESS_PREMIUM("1000BP"),

    /**
     * ビジネスプレミアムのエラー。
     */
    ERR_BUSINESS_PREMIUM("10EZ"),

    /**
     * バックアップセンターからの応答。
     */
    ERR_BACKUP_CENTER_RETURN("1005"),
    /**
     * パラメータエラー。
     */
    ERR_PARAMETER("8013"),
    /**
     * セッション切断。
     */
    ERR_SESSION_DISCONNECTED("10A0"),

    /**
     *  ユーザー認証失敗。
     */
    ERR_FAILURE_AUTH_USER("10A1"),

    /**
     *  認証なし。
     */
    ERR_NO_AUTH("10A3"),

    /**
     *  ユーザーエラー。
     */
    ERR_USER("10EN"),

    /**
     *  システムエラー。
     */
    ERR_SYSTEM("10EO"),
    /**
     *  メンテナンス中。
     */
    ERR_MAINTENANCE("10EQ"),
    /**
     *  会員未登録。
     */
    ERR_NO_MEMBER("10EP"),
    /**
     *  許可されていないサイトからのアクセス。
     */
    ERR_UN_PERMITTED_SITE("10EI"),
    /**
     *  ユーザー情報の取得エラー。
     */
    ERR_GET_USER("10ES"),
    /**
     * オンラインカードなし
     */
    ERR_NO_ONLINE_CARD("10FQ"),
    /**
     * カード番号の混在
     */
    ERR_MIXED_CARD_NUMBER("10FR"),
    /**
     * 不正なカード番号
     */
    ERR_ILLEGAL_CARD_NUMBER("10FS"),
    /**
     * 利用不可
     */
    ERR_UNAVAILABLE_ITEM("10FV"),
    /**
     * データなし
     */
    ERR_NOT_EXIST_DATA("10GK"),
    /**
     * その他のエラー。
     */
    ERR_OTHER("ERR_OTHER");

    private final String code;

    ApiResultCode(final String code) {
        this.code = code;
    }

    /**
     * 対応する列挙子を取り出します。
     *
     * <p>見つからない場合は{@link #ERR_OTHER}を返します。</p>
     *
     * @param code APIから返却される結果コード
     * @return 対応する結果コードの{@link ApiResultCode}オブジェクト
     */
    public static ApiResultCode fromCode(final String code) {
        // Starts at ERR_OTHER, so an unmatched code, including null, yields it. ERR_OTHER's own
        // code is the literal "ERR_OTHER", so that string also maps to it.
        ApiResultCode resultCode = ApiResultCode.ERR_OTHER;
        for (ApiResultCode code1 : ApiResultCode.values()) {
            // The comparison is exact and case-sensitive, so "1000bp" does not match
            // API_RESULT_OK_BUSINESS_PREMIUM. Calling equals on the constant's code means a null
            // argument returns false instead of throwing.
            if (code1.getCode().equals(code)) {
                resultCode = code1;
                break;
            }
        }
        return resultCode;
    }

    /**
     * 結果コードを取り出します。
     *
     * @return 結果コード
     */
    public String getCode() {
        return code;
    }
}
