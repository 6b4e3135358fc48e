/*
 * Request whose parser turns the response body into a BannerResponse. The body is first parsed as
 * a JSON object and passed to BannerApiHelper.validateResponse. Only then is it mapped by Gson,
 * with the AutoParcel adapter factory registered. The method, URL and listeners are all set in the
 * constructor.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.pointpartner.partnersdk.api.model.BannerResponse;

/**
 * Defines a banner and maintenance information request.
 */
public final class BannerRequest extends jp.co.valvilio.api.a.a<BannerResponse> {
    BannerRequest(final int method, final String url, final Response.Listener<BannerResponse> listener,
                  final Response.ErrorListener errorListener, final byte flags) {
        super(listener, errorListener);
        setMethod(method);
        setUrl(url);
    }

    @Override
    protected BannerResponse parseResponse(final String json) throws Exception {
        // getAsJsonObject throws if the body is valid JSON but not an object, so arrays and bare
        // values fail here.
        final JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

        // Runs before mapping; any exception it throws leaves parseResponse, so no BannerResponse
        // is built.
        BannerApiHelper.validateResponse(jsonObject);
        // The adapter factory is registered so Gson can build the BannerResponse type; a new Gson
        // is made for each response.
        return new GsonBuilder()
                .registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory())
                .create()
                .fromJson(jsonObject, BannerResponse.class);
    }
}
