/*
 * Gson fills the private fields by name from the service's JSON: the list of conditions, the main
 * readings and the place name. The getters and toString only read those fields; there are no
 * setters.
 */
package com.soltania.weather.model;

import java.util.List;

/** OpenWeatherMap's current weather: the conditions and the main readings. */
public class WeatherInfo {
    private List<Weather> weather;
    private WeatherRecord main;
    private String name;

    public List<Weather> getWeather() {
        return weather;
    }

    public WeatherRecord getMain() {
        return main;
    }

    @Override
    public String toString() {
        // Uses the first condition's description and main's temperature, leaving out each when it
        // is absent: name London, "clear sky" and 12.5 give WeatherInfo{London: clear sky,
        // 12.5°C}.
        return "WeatherInfo{" + name + ": " + (weather == null || weather.isEmpty() ? "" : weather.get(0).description)
                + (main == null ? "" : ", " + main.getTemp() + "°C") + "}";
    }

    /** One weather condition. */
    public static class Weather {
        /**
         * This main is the condition's group label, separate from the main readings in
         * WeatherInfo.
         */
        private String main;
        private String description;
        private String icon;

        public String getMain() {
            return main;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
