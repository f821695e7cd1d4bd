/*
 * A plain holder whose package-visible fields PlaceJSONParser sets directly; the coordinates are
 * kept as text.
 */
package com.caldevex.kloseapp.utils;

/** A place found by the Places service: its position, name and vicinity. */
public class Place {
    String mLat;
    String mLng;
    String mPlaceName;
    String mVicinity;
}
