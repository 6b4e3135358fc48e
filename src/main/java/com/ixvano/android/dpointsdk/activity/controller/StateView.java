package com.ixvano.android.dpointsdk.activity.controller;

public interface StateView {

    /**
     * Starts the work whose completion isReady reports.
     */
    void onStart();

    boolean isReady();
}
