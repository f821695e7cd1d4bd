package com.uber.sdk.rides.client.error;

/** Stand-in for an error reply of the Uber API. */
public class ApiError {
    private final String message;

    public ApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
