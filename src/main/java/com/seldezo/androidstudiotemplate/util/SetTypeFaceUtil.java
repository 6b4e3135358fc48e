/*
 * Walks a view tree depth-first and gives every TextView, including subclasses such as Button, the
 * sans-serif family. It keeps the style each view already has.
 */
package com.seldezo.androidstudiotemplate.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ビュー階層のテキストにフォントを設定する
 */
public class SetTypeFaceUtil {

    public static void setSANS_SERIF(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Keeps bold or italic by reading the current style. A view with no typeface falls
            // back to NORMAL.
            text.setTypeface(Typeface.create(Typeface.SANS_SERIF, text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle()));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSANS_SERIF(group.getChildAt(i));
            }
        }
    }
}
