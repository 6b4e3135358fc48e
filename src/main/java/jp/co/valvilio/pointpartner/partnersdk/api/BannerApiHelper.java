/*
 * Builds the banner JSON request for the chosen environment and holds the JSON validation shared
 * by the API request classes in this package.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import jp.co.valvilio.pointpartner.partnersdk.api.model.BannerResponse;

public class BannerApiHelper {

    public static BannerRequest createBannerRequest(
            final ApiEnvironment apiEnvironment,
            final Response.Listener<BannerResponse> listener,
            final Response.ErrorListener errorListener) {

        // The staging flag from ApiEnvironment alone picks between the two fixed URLs.
        final String url = apiEnvironment.isStaging() ?
                "https://fileconfig-dev.example/pointpartner/pointpartner_psdk_banner.json" :
                "https://pointcard.example/rpointcard/sp/inc/app_sdk/pointpartner_psdk_information.json";
        return new BannerRequest(Request.Method.GET, url, listener, errorListener, (byte) 0);
    }

    /**
     * Throws when the body has both "error" and "error_description", using them as code and
     * message. Otherwise only the first element of a non-empty "data" array is checked:
     * {"data":[{"result_code":"1"}]} throws with code "1", while "0", a missing or empty array, a
     * non-object element or a missing result_code all pass without error.
     */
    static void validateResponse(final JsonObject jsonObject) throws VolleyError {
        if (jsonObject.has("error") && jsonObject.has("error_description")) {
            throw new ApiException(
                    jsonObject.get("error").getAsString(),
                    jsonObject.get("error_description").getAsString());
        }

        if (jsonObject.has("data") && jsonObject.get("data").isJsonArray() &&
                jsonObject.getAsJsonArray("data").size() != 0) {
            final JsonElement dataElement = jsonObject.getAsJsonArray("data").get(0);

            if (dataElement.isJsonObject() && dataElement.getAsJsonObject().has("result_code")) {
                final String code = dataElement.getAsJsonObject().get("result_code").getAsString();
                if (!"0".equals(code)) {
                    throw new ApiException(code, "PointAPI invalid result code: " + code);
                }
            }
        }
    }

}
