package com.google.android.gms.maps.model;

/** Stand-in for a marker's icon: a default marker in a hue, drawn by no one. */
public final class BitmapDescriptor {
    BitmapDescriptor(float hue) {
    }
}
