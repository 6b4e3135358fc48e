/*
 * Request for the member's point balance at a fixed API path, validated and then mapped onto
 * GetPointResult.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.pointpartner.partnersdk.api.model.GetPointResult;

/**
 * Defines a get point request.
 */
final class GetPointRequest extends BaseRequest<GetPointResult> {
    GetPointRequest(final ApiClient apiClient,
                    final Response.Listener<GetPointResult> listener,
                    final Response.ErrorListener errorListener) {
        super(apiClient, listener, errorListener);
        setMethod(Request.Method.GET);
        // Relative path combined with the domain that BaseRequest takes from the ApiClient.
        setUrlPath("engine/api/MemberInformation/GetPoint/20160519");
    }

    @Override
    protected GetPointResult parseResponse(final String json) throws Exception {
        final JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

        // Validation runs before Gson mapping, so an error or nonzero result_code in the body
        // raises ApiException instead of producing a result.
        BannerApiHelper.validateResponse(jsonObject);
        // The AutoParcel type adapter factory lets Gson build the AutoParcel model class.
        return new GsonBuilder()
                .registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory())
                .create()
                .fromJson(jsonObject, GetPointResult.class);
    }
}
