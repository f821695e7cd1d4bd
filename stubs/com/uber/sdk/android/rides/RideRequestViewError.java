package com.uber.sdk.android.rides;

/** Stand-in for the Uber ride widget's errors. */
public enum RideRequestViewError {
    CONNECTIVITY_ISSUE, UNKNOWN
}
