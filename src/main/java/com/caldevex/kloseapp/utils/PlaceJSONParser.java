/*
 * Turns each entry of the results array into one Place, giving an array of the same length and
 * order; an empty results array gives an empty array.
 */
package com.caldevex.kloseapp.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the places of a Google Places search reply ("results": geometry.location, name, vicinity). */
public class PlaceJSONParser {

    public Place[] parse(JSONObject reply) throws JSONException {
        JSONArray results = reply.getJSONArray("results");
        Place[] places = new Place[results.length()];
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            // geometry.location with lat and lng is required: if any part is missing, a
            // JSONException is thrown and the whole parse fails. A missing name or vicinity only
            // becomes empty text.
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            Place place = new Place();
            place.mLat = location.getString("lat");
            place.mLng = location.getString("lng");
            place.mPlaceName = result.optString("name", "");
            place.mVicinity = result.optString("vicinity", "");
            places[i] = place;
        }
        return places;
    }
}
