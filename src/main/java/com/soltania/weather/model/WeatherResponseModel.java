/*
 * Gson target for a weather response. It maps the JSON "weather" and "main" keys to fields, which
 * are exposed through read-only getters.
 */
package com.soltania.weather.model;

import com.google.gson.annotations.SerializedName;

public class WeatherResponseModel {

    @SerializedName("weather")
    WeatherInfo.Weather weather;

    @SerializedName("main")
    WeatherRecord weatherRecord;

    public WeatherRecord getWeatherRecord() {
        return weatherRecord;
    }

    public WeatherInfo.Weather getWeather() {
        return weather;
    }


}
