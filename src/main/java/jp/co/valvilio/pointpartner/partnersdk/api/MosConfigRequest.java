/*
 * Fetches the config JSON from a full URL chosen by environment and maps it onto MOSConfigResult
 * after the shared validation.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.pointpartner.partnersdk.api.model.MOSConfigResult;

/**
 * Extends the base request type directly rather than BaseRequest, so it does not get the ApiClient
 * domain, the Authorization token header or the error-body mapping.
 */
public final class MosConfigRequest extends jp.co.valvilio.api.a.a<MOSConfigResult> {
    /**
     * Private, so Factory.create is the way shown here to build this request.
     */
    private MosConfigRequest(final String url, final Response.Listener<MOSConfigResult> listener, final Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setMethod(Request.Method.GET);
        setUrl(url);
    }

    @Override
    protected MOSConfigResult parseResponse(final String json) throws Exception {
        final JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

        // An error or nonzero result_code in the body throws ApiException before Gson mapping.
        BannerApiHelper.validateResponse(jsonObject);
        return new GsonBuilder()
                .registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory())
                .create()
                .fromJson(jsonObject, MOSConfigResult.class);
    }

    public static final class Factory{
        public static MosConfigRequest create(final ApiEnvironment apiEnvironment, final Response.Listener<MOSConfigResult> listener, final Response.ErrorListener errorListener) {
            // The staging flag selects between two fixed config URLs; no other setting changes the
            // address.
            final String url = apiEnvironment.isStaging() ? "https://config-storage.example/properties/rpointcard/staging" : "https://config-storage.example/properties/rpointcard/production";
            return new MosConfigRequest(url, listener, errorListener);
        }
    }
}
