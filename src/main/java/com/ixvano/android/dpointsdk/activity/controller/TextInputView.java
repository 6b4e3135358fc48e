/*
 * Contract for a text input: validity check, entered-text callback, set, clear and show.
 */
package com.ixvano.android.dpointsdk.activity.controller;

/**
 * テキスト入力のコントローラ
 */
public interface TextInputView {
    boolean isValid();

    void onTextEntered(String text);

    void setText(String text);

    void clearInput();

    void showInput();
}
