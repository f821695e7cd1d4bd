package com.uber.sdk.rides.client;

/** Stand-in for the Uber SDK's app configuration (the ride service is not rebuilt). */
public class SessionConfiguration {
    private SessionConfiguration() {
    }

    public static class Builder {
        public Builder setClientId(String clientId) {
            return this;
        }

        public Builder setServerToken(String serverToken) {
            return this;
        }

        public SessionConfiguration build() {
            return new SessionConfiguration();
        }
    }
}
