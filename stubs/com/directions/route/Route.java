package com.directions.route;

/** Stand-in for one route found by the Google Directions client. */
public class Route {
}
