package com.directions.route;

/** Stand-in for the Google Directions client's request base: the travel modes. */
public abstract class AbstractRouting {
    public enum TravelMode {
        BIKING, DRIVING, WALKING, TRANSIT
    }
}
