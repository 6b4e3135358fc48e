/*
 * Decides once, at construction, whether the SDK's configured screen pause timeout has fully
 * passed since a given stop time; getIntervalExceeded then returns that stored answer.
 */
package com.ixvano.android.dpointsdk.utils;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * 処理の終了時間から設定されたインターバルが経過しているかチェックするクラス.
 *
 */
public class PauseIntervalChecker {
    /**
     * TAG.
     */
    private static final String TAG = "f";

    /**
     * インターバル経過フラグ.
     */
    private boolean intervalExceeded;

    /**
     * コンストラクタ.<br />
     *
     * @param stop
     *            stop
     */
    public PauseIntervalChecker(long stop) {
        intervalExceeded = false;
        long interval = SdkCore.getInstance().getScreenPauseTimeout();
        // A timeout of 0 or less, or a stop time of 0 or less, leaves the flag false. Example:
        // timeout 60000 and a stop 90000 ms ago give 90000 >= 60000, so true; exactly 60000 also
        // counts.
        if (interval > 0) {
            long now = System.currentTimeMillis();
            if (stop > 0) {
                long pauseTime = now - stop;
                // 直前のpause
                if (pauseTime >= interval) {
                    intervalExceeded = true;
                }
                DpointLog.debug(TAG, "setting interval:" + interval + " pause time:" + pauseTime);
                if (intervalExceeded) {
                    DpointLog.logInfo(TAG, " activity will finish");
                }
            }
        }
    }

    /**
     * 時間が経過したかの判定.<br />
     *
     * @return boolean
     *         true:時間が経過している/false:経過していない
     */
    public boolean getIntervalExceeded() {
        return intervalExceeded;
    }
}
