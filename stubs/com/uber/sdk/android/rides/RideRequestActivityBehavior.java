package com.uber.sdk.android.rides;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.uber.sdk.rides.client.SessionConfiguration;

/**
 * Stand-in for the Uber SDK's "request a ride" behaviour (the ride service is not rebuilt): it
 * hands the ride to the installed Uber app, as a view intent whose deep link carries the pickup
 * and the drop-off.
 */
public class RideRequestActivityBehavior {
    private final Activity activity;
    private final SessionConfiguration configuration;

    public RideRequestActivityBehavior(Activity activity, int requestCode, SessionConfiguration configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    /**
     * Deep-links into the Uber app, while the real behaviour starts the SDK's in-app ride widget
     * activity.
     */
    public void requestRide(RideParameters parameters) {
        Uri.Builder link = Uri.parse("uber://").buildUpon()
                .appendQueryParameter("action", "setPickup")
                .appendQueryParameter("client_id", configuration.getClientId());
        parameters.appendTo(link);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, link.build()));
    }
}
