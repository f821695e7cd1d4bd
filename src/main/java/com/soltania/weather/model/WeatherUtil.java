/*
 * Builds the image address for the icon of a weather report's first condition; the helper holds no
 * state, so newInstance just returns a fresh one.
 */
package com.soltania.weather.model;

/** Helpers for showing weather. */
public class WeatherUtil {

    public static WeatherUtil newInstance() {
        return new WeatherUtil();
    }

    /** The address of the icon of the weather's first condition, or null when there is none. */
    public String getIconBitmap(WeatherInfo info) {
        if (info == null || info.getWeather() == null || info.getWeather().isEmpty()) return null;
        return "https://openweathermap.org/img/w/" + info.getWeather().get(0).getIcon() + ".png";
    }
}
