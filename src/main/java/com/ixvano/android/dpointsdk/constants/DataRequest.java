package com.ixvano.android.dpointsdk.constants;

/**
 * データ取得要求
 */
public enum DataRequest {
    /**
     * カード状態取得
     */
    GET_CARD_STATUS,

    /**
     * バッジ表示判定
     */
    SHOULD_SHOW_BADGE,

    /**
     * Ｄポイントクラブ番号取得
     */
    GET_DPOINT_CLUB_NUMBER,

    /**
     * Ｄポイントカード番号取得
     */
    GET_DPOINT_CARD_NUMBER
}
