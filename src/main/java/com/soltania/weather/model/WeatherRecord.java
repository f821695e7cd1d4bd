/*
 * Holds a temperature reading that is read back through its getter.
 */
package com.soltania.weather.model;

/** OpenWeatherMap's main readings. */
public class WeatherRecord {
    private double temp;

    public double getTemp() {
        return temp;
    }
}
