package com.uber.sdk.android.rides;

import android.net.Uri;

/** Stand-in for the Uber SDK's ride request (the ride service is not rebuilt): pickup and drop-off. */
public class RideParameters {
    private final Builder values;

    private RideParameters(Builder values) {
        this.values = values;
    }

    /** Adds the pickup and drop-off to a deep link into the Uber app, in its query form. */
    void appendTo(Uri.Builder link) {
        place(link, "pickup", values.pickupLatitude, values.pickupLongitude, values.pickupNickname, values.pickupAddress);
        place(link, "dropoff", values.dropoffLatitude, values.dropoffLongitude, values.dropoffNickname, values.dropoffAddress);
    }

    private static void place(Uri.Builder link, String which, double latitude, double longitude, String nickname, String address) {
        link.appendQueryParameter(which + "[latitude]", String.valueOf(latitude))
                .appendQueryParameter(which + "[longitude]", String.valueOf(longitude))
                .appendQueryParameter(which + "[nickname]", nickname)
                .appendQueryParameter(which + "[formatted_address]", address);
    }

    public static class Builder {
        /**
         * A place that is never set stays at 0, 0 with null names here, while the SDK's builder
         * picks up at the rider's own location when no pickup is given; this builder also lacks
         * the SDK's product id.
         */
        private double pickupLatitude, pickupLongitude, dropoffLatitude, dropoffLongitude;
        private String pickupNickname, pickupAddress, dropoffNickname, dropoffAddress;

        public Builder setPickupLocation(double latitude, double longitude, String nickname, String address) {
            pickupLatitude = latitude;
            pickupLongitude = longitude;
            pickupNickname = nickname;
            pickupAddress = address;
            return this;
        }

        public Builder setDropoffLocation(double latitude, double longitude, String nickname, String address) {
            dropoffLatitude = latitude;
            dropoffLongitude = longitude;
            dropoffNickname = nickname;
            dropoffAddress = address;
            return this;
        }

        public RideParameters build() {
            return new RideParameters(this);
        }
    }
}
