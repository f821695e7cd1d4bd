package com.uber.sdk.android.rides;

import android.app.Activity;

import com.uber.sdk.rides.client.SessionConfiguration;

/**
 * Stand-in for the Uber SDK's "open the ride widget" behaviour. The ride service is not rebuilt:
 * a request does nothing.
 */
public class RideRequestActivityBehavior {
    public RideRequestActivityBehavior(Activity activity, int requestCode, SessionConfiguration configuration) {
    }

    public void requestRide(RideParameters parameters) {
    }
}
