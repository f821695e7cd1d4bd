package com.uber.sdk.rides.client;

/** Stand-in for the Uber SDK's server-token session (the ride service is not rebuilt). */
public class ServerTokenSession {
    /**
     * Ignores the configuration, which the real Uber session keeps.
     */
    public ServerTokenSession(SessionConfiguration configuration) {
    }
}
