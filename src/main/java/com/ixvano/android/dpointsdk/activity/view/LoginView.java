package com.ixvano.android.dpointsdk.activity.view;

import com.ixvano.android.dpointsdk.activity.controller.DataView;

/**
 * dポイントクラブログイン画面のコントローラ
 */
public interface LoginView extends DataView {
}
