package com.uber.sdk.android.rides;

import com.uber.sdk.rides.client.error.ApiError;

/** Stand-in for the Uber button's loading callback. */
public interface RideRequestButtonCallback {
    void onRideInformationLoaded();

    void onError(ApiError apiError);

    void onError(Throwable throwable);
}
