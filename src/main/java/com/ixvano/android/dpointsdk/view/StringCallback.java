package com.ixvano.android.dpointsdk.view;

/**
 * 文字列のコールバックIF
 */
public interface StringCallback {

  /**
   * Callback on the selected string.
   *
   * @param selected the string which is selected.
   */
  void onSelected(String selected);
}
