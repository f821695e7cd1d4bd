/*
 * Receives a location fix that LocationListnerHandler delivers to its observers.
 */
package com.caldevex.kloseapp.utils;

import android.location.Location;

public interface Observers {

    public void update(Location location);
}
