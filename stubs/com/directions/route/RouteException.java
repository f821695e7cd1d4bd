package com.directions.route;

/** Stand-in for the Google Directions client's error. */
public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
