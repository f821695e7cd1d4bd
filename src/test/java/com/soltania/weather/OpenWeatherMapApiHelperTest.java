/*
 * Calls OpenWeatherMapApiHelper.getWeather against the response AppTest serves, waits for the
 * success callback, then checks the parsed WeatherInfo and the query that was sent.
 */
package com.soltania.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldevex.kloseapp.AppTest;
import com.soltania.weather.model.WeatherInfo;
import com.soltania.weather.model.WeatherUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

public class OpenWeatherMapApiHelperTest extends AppTest {

    @Test
    public void theWeatherAtAPlaceComesFromTheService() throws Exception {
        serveWeather();
        AtomicReference<WeatherInfo> got = new AtomicReference<>();
        new OpenWeatherMapApiHelper(RuntimeEnvironment.getApplication())
                .getWeather(6.69, -1.62, got::set, error -> { throw new AssertionError(error); });
        // The result arrives through a callback, so the test polls until the reference is set.
        waitFor("the weather", () -> got.get() != null);
        assertEquals("Rain", got.get().getWeather().get(0).getMain());
        assertEquals("light rain", got.get().getWeather().get(0).getDescription());
        assertEquals(24.5, got.get().getMain().getTemp(), 1e-9);
        assertTrue(WeatherUtil.newInstance().getIconBitmap(got.get()).endsWith("/10d.png"));
        String asked = weatherAsked.get(0);
        // Extra digits after 6.69 and -1.62 are allowed, since the doubles may print longer; the
        // order of the parameters is fixed.
        assertTrue(asked, asked.matches("lat=6\\.69\\d*&lon=-1\\.62\\d*&units=metric&appid=OPENWEATHERMAP_API_KEY"));
    }
}
