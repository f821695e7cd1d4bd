/*
 * Builds a current-weather URL from a position and the app key resource and adds it to one Volley
 * queue shared by all instances. When the reply arrives, its JSON body is turned into WeatherInfo
 * with Gson before the caller's listener is called. baseUrl is a mutable static read on every
 * call.
 */
package com.soltania.weather;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.android.sunshine.app.R;
import com.google.gson.Gson;
import com.soltania.weather.model.WeatherInfo;

import java.util.Locale;

/** Asks OpenWeatherMap for the current weather at a position, in metric units. */
public class OpenWeatherMapApiHelper {

    /** Where the service is; tests point it at a local server. */
    public static String baseUrl = "https://api.openweathermap.org/data/2.5/";

    private static RequestQueue queue;
    private final Context context;

    public OpenWeatherMapApiHelper(Context context) {
        // Keeps the application context, so the static queue built from it holds no activity.
        this.context = context.getApplicationContext();
    }

    /** The reply comes to the listener (or the error to the error listener) on the main thread. */
    public void getWeather(double lat, double lon, final Response.Listener<WeatherInfo> listener,
                           Response.ErrorListener errorListener) {
        // Locale.US keeps a dot as the decimal mark, and %f writes six decimals: 52.5 becomes
        // 52.500000.
        String url = String.format(Locale.US, "%sweather?lat=%f&lon=%f&units=metric&appid=%s",
                baseUrl, lat, lon, context.getString(R.string.api_key));
        queue().add(new StringRequest(url,
                reply -> listener.onResponse(new Gson().fromJson(reply, WeatherInfo.class)), errorListener));
    }

    private synchronized RequestQueue queue() {
        // Built on first use and then reused by every helper instance.
        if (queue == null) queue = Volley.newRequestQueue(context);
        return queue;
    }
}
