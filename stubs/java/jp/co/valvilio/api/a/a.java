package jp.co.valvilio.api.a;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the partner API request base (outside library, not served): a Volley request whose
 * method, url (or domain + path) and headers are set after construction; the body is decoded with
 * the response charset and handed to parseResponse(String).
 */
public abstract class a<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<>();
    private int method = Method.GET;
    private String domain;
    private String urlPath;
    private String url;

    public a(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, null, errorListener);
        this.listener = listener;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url != null ? url : domain + "/" + urlPath;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    protected Charset getResponseCharset(NetworkResponse response) {
        return Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }

    protected T parseResponse(NetworkResponse response) throws Exception {
        return parseResponse(new String(response.data, getResponseCharset(response)));
    }

    protected abstract T parseResponse(String json) throws Exception;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(parseResponse(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError e) {
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
