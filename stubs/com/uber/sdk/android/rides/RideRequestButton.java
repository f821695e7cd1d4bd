package com.uber.sdk.android.rides;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.uber.sdk.rides.client.ServerTokenSession;

/**
 * Stand-in for the Uber ride button: a plain black button. The ride service is not rebuilt, so
 * ride information never loads (the callback hears an error) and a tap hands the parameters to
 * the request behaviour.
 */
public class RideRequestButton extends Button {
    private RideRequestActivityBehavior behavior;
    private RideParameters parameters;
    private RideRequestButtonCallback callback;

    public RideRequestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ride there with Uber");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(v -> {
            if (behavior != null) behavior.requestRide(parameters);
        });
    }

    public void setRequestBehavior(RideRequestActivityBehavior behavior) {
        this.behavior = behavior;
    }

    public void setRideParameters(RideParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Ignores the session, which the real button uses to load time and price estimates.
     */
    public void setSession(ServerTokenSession session) {
    }

    public void setCallback(RideRequestButtonCallback callback) {
        this.callback = callback;
    }

    public void loadRideInformation() {
        final RideRequestButtonCallback current = callback;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onError(new IllegalStateException("The Uber service is not reachable")));
        }
    }
}
