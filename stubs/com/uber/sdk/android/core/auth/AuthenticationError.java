package com.uber.sdk.android.core.auth;

/** Stand-in for the Uber SDK's sign-in errors. */
public enum AuthenticationError {
    CANCELLED, CONNECTIVITY_ISSUE, UNKNOWN
}
