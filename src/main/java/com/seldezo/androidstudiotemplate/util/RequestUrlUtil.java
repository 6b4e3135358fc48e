package com.seldezo.androidstudiotemplate.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a GET URL from a base URL and its query parameters. setUrl keeps the parameters, so a
 * reused builder is cleared with clreaAllParams.
 */
public class RequestUrlUtil {
    private String mUrl = "";
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public void setUrl(String url) {
        mUrl = url;
    }

    /** Takes a whole GET URL: the part before '?' becomes the URL, the query its parameters; null only clears them. */
    public void setGetUrl(String getUrl) {
        // The parameters are cleared even for null, so a null URL keeps the old base URL with no
        // parameters.
        clreaAllParams();
        if (getUrl == null) {
            return;
        }
        int q = getUrl.indexOf('?');
        mUrl = q < 0 ? getUrl : getUrl.substring(0, q);
        if (q >= 0) {
            putParam(getUrl.substring(q + 1));
        }
    }

    public void clreaAllParams() {
        mParams.clear();
    }

    public void putParam(String key, Object value) {
        // Both key and value are encoded here; the value passes through String.valueOf, so null
        // becomes "null".
        mParams.put(encode(key), encode(String.valueOf(value)));
    }

    /** Adds an already encoded query such as "a=1&amp;b=2"; null adds nothing. */
    public void putParam(String query) {
        if (query == null) {
            return;
        }
        // Pairs are stored as given, not encoded again; a later duplicate key overwrites the value
        // but keeps the first position.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                mParams.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    /** The URL without its query: the prefix of every cached page of this request. */
    public String getClearUrl() {
        return mUrl;
    }

    public String getGetUrl() {
        StringBuilder sb = new StringBuilder(mUrl);
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            // Only the first pair gets '?', so an empty map gives the bare URL.
            sb.append(sb.length() == mUrl.length() ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // UTF-8 is a charset every Java platform must support, so the raw-string fallback
            // below does not occur.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
