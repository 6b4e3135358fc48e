/*
 * Callback contract with three hooks: message text, retry and close.
 */
package com.ixvano.android.dpointsdk.activity.controller;

public interface ResultView {

    void onMessage(String message);

    void onRetry();

    void onClose();
}
