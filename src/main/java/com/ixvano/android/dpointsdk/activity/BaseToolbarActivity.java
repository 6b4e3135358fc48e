/*
 * Base for SDK screens that records whether the screen is in the foreground, setting the flag
 * after super.onResume and clearing it before super.onPause.
 */
package com.ixvano.android.dpointsdk.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * SDK画面の基底Activity
 */
abstract class BaseToolbarActivity extends AppCompatActivity {

    /**
     * 画面が表示中(onResume〜onPause)かどうか
     */
    boolean isShowing;

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        isShowing = false;
        super.onPause();
    }
}
