package com.directions.route;

import java.util.ArrayList;

/** Stand-in for the Google Directions client's listener. */
public interface RoutingListener {
    void onRoutingFailure(RouteException e);

    void onRoutingStart();

    void onRoutingSuccess(ArrayList<Route> routes, int shortestRouteIndex);

    void onRoutingCancelled();
}
