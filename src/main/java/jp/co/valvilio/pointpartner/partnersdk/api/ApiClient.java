package jp.co.valvilio.pointpartner.partnersdk.api;

import com.android.volley.Response;

import jp.co.valvilio.pointpartner.partnersdk.api.model.GetPointResult;

/**
 * Class that creates partner point api requests.
 */
public final class ApiClient {

    /**
     * Base domain passed to each request built by this client.
     */
    private final String domain;

    private ApiClient(final Builder builder) {
        domain = builder.domain;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Create a get point request.
     *
     * @param listener      response listener.
     * @param errorListener error handler listener.
     * @return a request object.
     */
    public jp.co.valvilio.api.a.a<GetPointResult> getPoint(
            final Response.Listener<GetPointResult> listener,
            final Response.ErrorListener errorListener) {
        return new GetPointRequest(this, listener, errorListener);
    }

    /**
     * Get the base api domain.
     *
     * @return domain string.
     */
    final String getDomain() {
        return domain;
    }

    public static final class Builder {
        /**
         * Defaults to the production host; setDomain(null) makes build() throw.
         */
        private String domain = "https://api.example";

        private Builder() {}

        public Builder setDomain(final String domain) {
            this.domain = domain;
            return this;
        }

        public ApiClient build() {
            if (domain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            return new ApiClient(this);
        }
    }
}
