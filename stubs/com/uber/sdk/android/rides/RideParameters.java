package com.uber.sdk.android.rides;

/** Stand-in for the Uber SDK's ride request (the ride service is not rebuilt): pickup and drop-off. */
public class RideParameters {
    private RideParameters() {
    }

    public static class Builder {
        public Builder setPickupLocation(double latitude, double longitude, String nickname, String address) {
            return this;
        }

        public Builder setDropoffLocation(double latitude, double longitude, String nickname, String address) {
            return this;
        }

        public RideParameters build() {
            return new RideParameters();
        }
    }
}
