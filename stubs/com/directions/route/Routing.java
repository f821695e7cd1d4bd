package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Directions client. The Directions service cannot be reached here: a
 * request tells its listener that it started and then that it failed.
 */
public class Routing extends AbstractRouting {
    private final RoutingListener listener;

    private Routing(RoutingListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks run at once on the caller's thread; the library's Routing, an AsyncTask,
     * reports its result later.
     */
    public void execute() {
        if (listener != null) {
            listener.onRoutingStart();
            listener.onRoutingFailure(new RouteException("The Directions service is not reachable"));
        }
    }

    public static class Builder {
        private RoutingListener listener;

        public Builder travelMode(TravelMode mode) {
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            return this;
        }

        public Routing build() {
            return new Routing(listener);
        }
    }
}
