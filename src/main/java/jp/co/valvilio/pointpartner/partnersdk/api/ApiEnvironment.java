/*
 * Immutable flag, built through its Builder, that chooses staging or production URLs for the
 * banner and config requests.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

public final class ApiEnvironment {

    private final boolean staging;

    private ApiEnvironment(final Builder builder) {
        staging = builder.staging;
    }

    public static Builder builder() {
        return new Builder();
    }

    final boolean isStaging() {
        return staging;
    }

    public static final class Builder {
        /**
         * Production is used unless setStaging(true) is called before build.
         */
        private boolean staging = false;

        private Builder() {}

        public Builder setStaging(final boolean staging) {
            this.staging = staging;
            return this;
        }

        public ApiEnvironment build() {
            return new ApiEnvironment(this);
        }
    }
}
