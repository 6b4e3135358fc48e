/*
 * Base for requests created through ApiClient: takes the domain from the client, turns API error
 * JSON found in failed responses into ApiException, and attaches the request and network response
 * to any ApiException raised while parsing. Callers then receive the server's code and message
 * through the error listener rather than a bare Volley error.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;

/**
 * Base request class for point partner requests.
 *
 * @param <T> response model class
 */
abstract class BaseRequest<T> extends jp.co.valvilio.api.a.a<T> implements jp.co.valvilio.api.a.b {
    BaseRequest(final ApiClient apiClient,
                final Response.Listener<T> listener,
                final Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setDomain(apiClient.getDomain());
    }

    @Override
    protected VolleyError parseNetworkError(final VolleyError volleyError) {
        // Only a failed response that has a body is inspected; errors without one are returned
        // unchanged.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                // Decodes the body with the charset taken from the response before parsing it as
                // JSON.
                final String json = new String(
                        volleyError.networkResponse.data,
                        getResponseCharset(volleyError.networkResponse).name());
                // If the body validates without throwing, nothing is mapped and the original
                // Volley error is returned below.
                BannerApiHelper.validateResponse(new JsonParser().parse(json).getAsJsonObject());
            } catch (final ApiException exception) {
                return new ApiException(
                        exception.getCode(),
                        exception.getMessage(),
                        this,
                        volleyError.networkResponse,
                        exception);
            } catch (final Exception exception) {
                Log.w(getClass().getSimpleName(), "Error while parsing error: " +
                        exception.toString());
            }
        }
        return volleyError;
    }

    @Override
    protected T parseResponse(final NetworkResponse networkResponse) throws Exception {
        try {
            return super.parseResponse(networkResponse);
        } catch (final ApiException exception) {
            throw new ApiException(
                    exception.getCode(),
                    exception.getMessage(),
                    this,
                    networkResponse,
                    exception);
        }
    }

    /**
     * Convenience method for setting oauth2 header on all requests.
     *
     * @param token access token.
     */
    @Override
    public void setToken(final Object token) {
        setHeader("Authorization", "OAuth2 " + token);
    }
}
