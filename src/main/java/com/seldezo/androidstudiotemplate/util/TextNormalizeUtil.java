package com.seldezo.androidstudiotemplate.util;

import java.text.Normalizer;

/**
 * Normalises what is typed for the login name and password: full-width (全角) letters, digits and
 * signs become half-width (半角), by NFKC.
 */
public class TextNormalizeUtil {

    public static String toSmall(String text) {
        if (text == null) return null;
        // NFKC also folds other compatibility forms, for example half-width katakana into
        // full-width.
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
