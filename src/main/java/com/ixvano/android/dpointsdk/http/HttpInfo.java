/*
 * Holds the settings for one request, which HttpConnector.openConnection reads: method, URL,
 * parameters, redirect policy, cookie, timeouts and content type. Defaults are GET, no URL or
 * params, no redirects, form-encoded content and 10,000 ms timeouts. The getters for redirects,
 * cookie, timeouts and content type are package-private.
 */
package com.ixvano.android.dpointsdk.http;

/**
 * Class for holding Http Request Info
 */
public class HttpInfo {
    /**
     * Each constant supplies the value openConnection sends as the Content-Type request header.
     */
    public enum ContentType {
        FROM_URL_ENCODE {
            @Override
            public String getMimeType() {
                return "application/x-www-form-urlencoded";
            }
        },
        JSON {
            @Override
            public String getMimeType() {
                return "application/json; charset=UTF-8";
            }
        },
        ;

        public abstract String getMimeType();
    }

    public enum HttpMethod {
        GET,
        POST,
    }

    private HttpMethod method = HttpMethod.GET;
    /**
     * Has to be set to a non-empty value before openConnection, which otherwise throws
     * IllegalArgumentException.
     */
    private String url = null;
    private String params = null;
    private boolean followRedirects = false;
    private String cookie = null;
    /**
     * Both timeouts are in milliseconds, as passed to HttpURLConnection.setReadTimeout and
     * setConnectTimeout.
     */
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 10 * 1000;
    private ContentType contentType = ContentType.FROM_URL_ENCODE;

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * For GET the params are appended to the URL query and for POST written as the body; no
     * encoding is applied to them here.
     */
    public void setParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return this.params;
    }

    /**
     * Once enabled, redirects cannot be switched off again on this instance.
     */
    public void enableFollowRedirects() {
        followRedirects = true;
    }

    boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    String getCookie() {
        return cookie;
    }

    /**
     * Zero or negative values are ignored and the previous value kept, so 0 cannot be used to ask
     * for an infinite timeout.
     */
    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        if (readTimeout > 0) {
            this.readTimeout = readTimeout;
        }
    }

    int getReadTimeout() {
        return readTimeout;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    ContentType getContentType() {
        return contentType;
    }
}
