/*
 * Volley error carrying a code and message from the point API, optionally bound to the request,
 * network response and underlying cause.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Represents a api response exception.
 */
final class ApiException extends VolleyError {
    private final String code;
    private final String message;

    ApiException(final String code, final String message) {
        this(code, message, null, null, null);
    }

    ApiException(final String code,
                 final String message,
                 final Request<?> request,
                 final NetworkResponse networkResponse,
                 final Throwable cause) {
        // The two-argument constructor passes null here, so such errors carry no network response.
        super(networkResponse);
        this.code = code;
        this.message = message;

        if (cause != null) {
            initCause(cause);
        }
    }

    final String getCode() {
        return code;
    }

    /**
     * Returns the stored API message instead of any message from the Volley superclass.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return super.toString() + ", Code: " + code;
    }
}
