/*
 * Turns a coordinate into a readable place name and delivers it through a listener callback. start
 * sends a Google Places nearby search for the point. PlacesTask downloads the JSON off the main
 * thread and hands it to ParserTask, which parses it into places and reports the name and vicinity
 * of the nearest one. When no place comes back or a step fails, GetLastseenPlaceName asks
 * GMapV2Direction for a walking-mode document from the point to itself and reports its end
 * address, or "Unnamed Road" if that fails. The listener and the GMapV2Direction are static, so
 * the most recently constructed GetLocationName receives every result.
 */
package com.caldevex.kloseapp.utils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class GetLocationName {
    private static GMapV2Direction md;
    /**
     * Static, so constructing a new instance replaces the listener even for tasks still running.
     */
    private static GetLocationNameListener getLocationNameListener;


    public GetLocationName(Context context) {
        // The Context must implement GetLocationNameListener, or this cast throws
        // ClassCastException.
        getLocationNameListener = (GetLocationNameListener) context;

    }

    public void start(LatLng loc) {

        // The search covers a 3000 m radius around the point.
        StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/place/search/json?location=" + loc.latitude + "," + loc.longitude + "&radius=3000&sensor=false&key=YOUR_API_KEY");

        PlacesTask placesTask = new PlacesTask(loc);

        placesTask.execute(sb.toString());

    }


    /**
     * Returns an empty string when connecting or reading fails, since that exception is only
     * logged; an IOException from closing in finally can still escape.
     */
    private static String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("Exce downloading url", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }


    // Fetches nearby places from the Google Places web service
    private static class PlacesTask extends AsyncTask<String, Integer, String> {
        String data = null;
        LatLng fromPosition;

        public PlacesTask(LatLng fromposition) {
            fromPosition = fromposition;
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                // Fetching the data from We service
                Log.d("URL:", url[0]);
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            // onPostExecute runs on the main thread after the download, so parsing is started as a
            // second task; an empty download later fails JSON parsing and leads to the fallback.
            ParserTask parserTask = new ParserTask(fromPosition);

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * A class to parse the Google Places in JSON format
     */
    private static class ParserTask extends AsyncTask<String, Integer, Place[]> {

        JSONObject jObject;
        LatLng fromPosition;

        public ParserTask(LatLng fromposition) {
            fromPosition = fromposition;
        }

        @Override
        protected Place[] doInBackground(String... jsonData) {

            Place[] places = null;
            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                // An empty or invalid response throws here, which leaves places null.
                jObject = new JSONObject(jsonData[0]);

                // Getting the parsed data as an array
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(Place[] places) {
                try {
                    mPlaces = places;

                    Location from = new Location("");
                    from.setLatitude(fromPosition.latitude);
                    from.setLongitude(fromPosition.longitude);

                    Location candidate = new Location("");
                    Location nearest = new Location("");

                    // pick the place nearest to the given position
                    Place gmapNearestPlace = null;
                    // Incremented only for the first place, so it works as a found-any flag rather
                    // than a count.
                    int placescount = 0;
                    for (Place place : places) {
                        double lati = Double.parseDouble(place.mLat);
                        double lngi = Double.parseDouble(place.mLng);
                        if (placescount == 0) {
                            nearest.setLatitude(lati);
                            nearest.setLongitude(lngi);
                            gmapNearestPlace = place;

                            placescount++;
                        } else {
                            candidate.setLatitude(lati);
                            candidate.setLongitude(lngi);
                            // The closer place is kept: with A at 500 m and then B at 200 m, B
                            // wins, while a tie keeps the earlier place.
                            if (from.distanceTo(candidate) < from.distanceTo(nearest)) {
                                gmapNearestPlace = place;
                                nearest.setLatitude(lati);
                                nearest.setLongitude(lngi);
                            }

                        }
                    }

                    // Zero places go to the fallback task; a null array throws inside the loop and
                    // reaches the same fallback through the outer catch.
                    if (placescount > 0) {
                        getLocationNameListener.onGetLocationNameSuccess(gmapNearestPlace.mPlaceName + ", " + gmapNearestPlace.mVicinity);
                    } else {
                        try {
                            GetLastseenPlaceName now = new GetLastseenPlaceName(fromPosition);
                            now.execute();
                        } catch (Exception k) {
                        }
                    }


                } catch (Exception rt) {
                    try {
                        GetLastseenPlaceName now = new GetLastseenPlaceName(fromPosition);
                        now.execute();
                    } catch (Exception k) {
                    }
                }


        }
    }


    private static class GetLastseenPlaceName extends AsyncTask<String, Void, String> {
        LatLng toPosition;
        LatLng fromPosition;
        Document doc;

        public GetLastseenPlaceName(LatLng fromposition) {
            fromPosition = fromposition;
            // toPosition is a separate LatLng with the same coordinates, so both ends passed to
            // getDocument are the given point.
            toPosition = new LatLng(fromposition.latitude, fromposition.longitude);

        }

        @Override
        protected String doInBackground(String... params) {
            md = new GMapV2Direction();
            doc = md.getDocument(fromPosition, toPosition,
                    "walking");

            return "";
        }

        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                getLocationNameListener.onGetLocationNameSuccess(md.getEndAddress(doc));

            } catch (Exception e) {
                // Any failure reading the end address still reports "Unnamed Road", so the
                // listener hears back either way.
                getLocationNameListener.onGetLocationNameSuccess("Unnamed Road");
            }
        }
    }

    public interface GetLocationNameListener {
        void onGetLocationNameSuccess(String place);
    }

    static Place[] mPlaces = null;


}
