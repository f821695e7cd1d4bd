package com.google.android.gms.maps.model;

/** Stand-in for a marker's icon: here only the hue of the default marker. */
public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
