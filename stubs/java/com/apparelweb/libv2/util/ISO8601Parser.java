// Stand-in for the base library's ISO8601Parser: parses "2014-11-06T02:00:00Z"-style times (fraction and offset optional).
package com.apparelweb.libv2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ISO8601Parser {

    /** @return the time, or null when the text is not an ISO 8601 date-time */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replaceFirst("\\.\\d+", "");
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1) + "+00:00";
        } else if (!s.matches(".*[+-]\\d\\d:?\\d\\d$")) {
            s = s + "+00:00";
        }
        s = s.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
