/*
 * Fetches a route as XML with a blocking HTTP GET and parses it into a DOM Document, from which
 * getEndAddress reads the end address. getDocument waits on the network, so it must run off the
 * main thread, where Android refuses network access. baseUrl is a mutable static, so changing it
 * affects every later request.
 */
package com.caldevex.kloseapp.utils;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/** A client of the Google Directions service's XML replies. */
public class GMapV2Direction {
    private static final String TAG = GMapV2Direction.class.getSimpleName();

    /** Where the Directions service is; tests point it at a local server. */
    public static String baseUrl = "https://maps.googleapis.com/maps/api/directions/xml";

    /** The route from one point to another, or null when the service cannot be reached. */
    public Document getDocument(LatLng from, LatLng to, String mode) {
        // Coordinates use double's default text, such as 51.5,-0.12, distances are fixed to
        // metric, and mode is appended exactly as given.
        String url = baseUrl + "?origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude + "&sensor=false&units=metric&mode=" + mode;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
        } catch (Exception e) {
            // Any failure, whether network or parsing, is logged and gives null, so callers must
            // check the result before passing it to getEndAddress.
            Log.d(TAG, "Directions not reached: " + e);
            return null;
        } finally {
            // Runs after the stream is closed, on success and failure alike.
            if (connection != null) connection.disconnect();
        }
    }

    /** The address the route ends at. */
    public String getEndAddress(Document document) {
        // Uses the first end_address element in document order.
        return document.getElementsByTagName("end_address").item(0).getTextContent();
    }
}
