/*
 * Sets the fragment's window to full brightness with the screen kept on. After timeoutSeconds it
 * returns brightness to the system setting and clears the keep-on flag. start and stop do nothing
 * unless the timeout is positive, and restart returns false for a zero timeout. The expired flag
 * is set by start and markExpired and cleared by each restore. It decides whether restart raises
 * brightness again and what restart returns. Each scheduling removes the previous Runnable before
 * posting a new one, so only one restore is pending at a time.
 */
package com.ixvano.android.dpointsdk.view;

import android.os.Handler;
import android.view.WindowManager;

import com.ixvano.android.dpointsdk.fragment.CardFragment;

/**
 * Screen brightness control and timer
 *
 */
/**
 * 画面の点灯タイマー
 */
public class ScreenBrightnessTimer {

  private final CardFragment fragment;
  private final long timeoutSeconds;
  private boolean expired = false;

  private Handler handler;
  private Runnable hideRunnable;

  /**
   * コンストラクタ.
   *
   * @param fragment        CardFragment
   * @param timeoutSeconds タイムアウト秒.
   */
  public ScreenBrightnessTimer(final CardFragment fragment, final long timeoutSeconds) {
    this.fragment = fragment;
    this.timeoutSeconds = timeoutSeconds;
  }

  /**
   * 画面のバックライトを戻す
   */
  private void restoreBrightness() {
    // A finishing activity is also skipped here, and on every early return expired keeps its
    // value.
    if (this.fragment == null || this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
      return;
    }

    final WindowManager.LayoutParams params = this.fragment.getActivity().getWindow().getAttributes();
    // -1 is WindowManager's BRIGHTNESS_OVERRIDE_NONE, so the window follows the user's system
    // brightness again.
    params.screenBrightness = -1f; //system default
    this.fragment.getActivity().getWindow().setAttributes(params);
    this.fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    this.expired = false;
  }

  /**
   * タイマーを設定
   */
  private void scheduleRestore() {
    if (this.handler != null && this.hideRunnable != null) {
      this.handler.removeCallbacks(this.hideRunnable);
    }
    this.hideRunnable = new Runnable() {
      @Override
      public void run() {
        restoreBrightness();
      }
    };
    this.handler = new Handler();
    // Seconds become milliseconds: a 30-second timeout posts the restore 30,000 ms later on the
    // thread that built this Handler, which must have a Looper.
    this.handler.postDelayed(this.hideRunnable, this.timeoutSeconds * 1000L);
  }

  /**
   * 画面のバックライトをあげる
   */
  private void raiseBrightness() {
    if (this.fragment == null || this.fragment.getActivity() == null) {
      return;
    }

    final WindowManager.LayoutParams params = this.fragment.getActivity().getWindow().getAttributes();
    // 1f is full brightness for this window only; the system brightness setting is not changed.
    params.screenBrightness = 1f;
    this.fragment.getActivity().getWindow().setAttributes(params);
    this.fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * Keeps the screen awake for the specified amount of time, then restores the previous
   * brightness setting.
   */
  private void keepAwake() {
    raiseBrightness();
    scheduleRestore();
    // Set after raising, so a restart before the restore fires skips raising and returns false.
    this.expired = true;
  }

  /**
   * The opposite of keepAwake.  Clean up the timer and restore the original brightness setting.
   */
  private void cancelTimer() {
    if (this.handler != null && this.hideRunnable != null) {
      this.handler.removeCallbacks(this.hideRunnable);
    }
    this.handler = null;
    this.hideRunnable = null;
    // Restores even when no timer was pending, so stop returns brightness to the system setting
    // whenever the activity is present and not finishing.
    restoreBrightness();
  }

  public void stop() {
    if (this.timeoutSeconds > 0) {
      cancelTimer();
    }
  }

  public void start() {
    if (this.timeoutSeconds > 0) {
      keepAwake();
    }
  }

  public boolean restart() {
    if (this.timeoutSeconds == 0) {
      return false;
    }

    // Once marked expired, the brightness settings are left unchanged.
    if (!expired) {
      raiseBrightness();
    }
    scheduleRestore();

    // True means brightness was raised again. False means expired was set and only the delay was
    // re-armed.
    return !this.expired;
  }

  public void markExpired() {
    this.expired = true;
  }
}
