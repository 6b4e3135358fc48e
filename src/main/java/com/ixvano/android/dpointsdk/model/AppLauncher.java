/*
 * Defines how the platform app is opened: launch takes an analytics category, action, label and
 * one custom dimension, and createIntent builds the Intent to start it.
 */
package com.ixvano.android.dpointsdk.model;

import android.content.Context;
import android.content.Intent;

/**
 * Dpointのプラットフォームのアプリを起動する。
 */
public interface AppLauncher
{

    void launch(String category, String action, String label, CustomDimension dimension);

    Intent createIntent(Context context);
}
