/*
 * Splits the URL into path, query and fragment, then reads the existing query into an
 * insertion-ordered map. It merges the new pairs into that map and rebuilds the URL with the
 * fragment put back at the end.
 */
package com.seldezo.androidstudiotemplate.util;

import com.seldezo.androidstudiotemplate.AppCustomizedConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds tracking parameters (key, value, key, value, ...) to the query of a URL. A key the URL
 * already has keeps its value unless AppCustomizedConfig.OVERWRITE_PARAMETER; values go in as
 * given.
 */
public class AddParameterUtil {

    public static String urlWithExtraParams(String url, String[] keyValues) {
        // The fragment is cut off first, so a '?' inside it is never taken as the start of the
        // query.
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String rest = hash < 0 ? url : url.substring(0, hash);
        int q = rest.indexOf('?');
        String path = q < 0 ? rest : rest.substring(0, q);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                // Empty pieces from "&&" or a trailing '&' are skipped. A key without '=' gets an
                // empty value and comes back out as "key=".
                if (!pair.isEmpty()) {
                    params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }
        // A trailing key with no value is ignored. For example, "a.html?x=1#top" with x=2, y=3 and
        // no overwrite gives "a.html?x=1&y=3#top".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (AppCustomizedConfig.OVERWRITE_PARAMETER || !params.containsKey(keyValues[i])) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }

        StringBuilder sb = new StringBuilder(path);
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The first entry gets '?' because nothing has been appended after the path yet. Every
            // later entry gets '&'.
            sb.append(sb.length() == path.length() ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
        }
        String result = sb.append(fragment).toString();
        return AppCustomizedConfig.REMOVE_BACKSLASH ? result.replace("\\", "") : result;
    }
}
