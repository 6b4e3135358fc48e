package com.ixvano.android.dpointsdk.activity.controller;

public interface StateView {

    /**
     * Starts the work whose completion isReady reports.
     */
    void onStart();

    boolean isReady();

    /**
     * Called before the card screen is shown from this screen.
     */
    void onCardTransition();

    /**
     * Called before the login screen is shown from this screen.
     */
    void onBeforeLogin();

    /**
     * Called before another screen or app is opened from this screen.
     */
    void onTransitToExternal();
}
