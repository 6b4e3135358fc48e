/*
 * Shows a countdown in a TextView that refreshes about every 100 ms. start posts a Runnable on a
 * new Handler. Each run measures the time left against SystemClock.elapsedRealtime, writes it as
 * mm:ss and posts itself again. When the end time has passed, it calls the listener and stops
 * posting. stop removes the pending Runnable. The handler and tickRunnable fields are the state
 * that both paths replace or clear.
 */
package com.ixvano.android.dpointsdk.view;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 画面のカウントダウンテキストを表示するタイマー
 * (画面の有効期限など)
 */
class CountdownTextTimer {

  private final OnCountdownFinishListener listener;

  private Handler handler;
  private Runnable tickRunnable;

  CountdownTextTimer(OnCountdownFinishListener listener) {
    this.listener = listener;
  }

  private String formatTime(final long millis) {
    final long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
    final long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

    // Minutes wrap at 100 so the field stays two digits. Seconds are what is left after the whole
    // minutes. For example, 125,400 ms is 2 minutes and 125 - 120 = 5 seconds, shown as 02:05.
    return String.format(Locale.JAPAN, "%02d:%02d",
        minutes % 100L,
        seconds - TimeUnit.MINUTES
            .toSeconds(minutes));
  }

  /**
   * ハンドラーとランナブルのNullチェック兼削除
   */
  private void clearTicks() {
    if (this.handler != null && this.tickRunnable != null) {
      this.handler.removeCallbacks(this.tickRunnable);
    }
    this.handler = null;
    this.tickRunnable = null;
  }

  /**
   * 有効期限などのインターバルタイマー
   */
  private void scheduleTicks(final long endTime, final TextView view) {
    // Removes the tick pending from an earlier start, so a second start does not leave two loops
    // running.
    if (this.handler != null && this.tickRunnable != null) {
      this.handler.removeCallbacks(this.tickRunnable);
    }

    this.tickRunnable = new Runnable() {
      @Override
      public void run() {
        // endTime must be on the elapsedRealtime clock, which counts from boot and does not move
        // when the wall clock is changed.
        long millisUntilFinished = endTime - SystemClock.elapsedRealtime();
        // At exactly zero the text still reads 00:00; only a negative remainder ends the loop.
        if (millisUntilFinished < 0) {
          listener.onFinish();
          return;
        }
        view.setText(formatTime(millisUntilFinished));
        CountdownTextTimer.this.handler.postDelayed(CountdownTextTimer.this.tickRunnable, 100L);
      }
    };
    // new Handler() binds to the calling thread's Looper, so start must run on a looper thread,
    // normally the main thread that TextView updates need.
    this.handler = new Handler();
    this.handler.post(this.tickRunnable);
  }

  void stop() {
    clearTicks();
  }

  void start(final long endTime, TextView textView) {
    scheduleTicks(endTime, textView);
  }


  public interface OnCountdownFinishListener {
    /**
     * 有効期限のタイムアップ
     */
    void onFinish();
  }
}
