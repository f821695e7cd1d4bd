package com.uber.sdk.rides.client;

/** Stand-in for the Uber SDK's app configuration (the ride service is not rebuilt): the app's client id. */
public class SessionConfiguration {
    private final String clientId;

    private SessionConfiguration(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public static class Builder {
        private String clientId;

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setServerToken(String serverToken) {
            // Drops the token, while the real Builder keeps it for getServerToken.
            return this;
        }

        public SessionConfiguration build() {
            return new SessionConfiguration(clientId);
        }
    }
}
