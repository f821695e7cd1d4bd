package com.soltania.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldevex.kloseapp.AppTest;
import com.soltania.weather.model.WeatherInfo;
import com.soltania.weather.model.WeatherUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

public class OpenWeatherMapApiHelperTest extends AppTest {

    @Test
    public void theWeatherAtAPlaceComesFromTheService() throws Exception {
        AtomicReference<String> asked = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            asked.set(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"name\":\"Kumasi\",\"weather\":[{\"main\":\"Rain\",\"description\":\"light rain\","
                    + "\"icon\":\"10d\"}],\"main\":{\"temp\":24.5}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OpenWeatherMapApiHelper.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/data/2.5/";
            AtomicReference<WeatherInfo> got = new AtomicReference<>();
            new OpenWeatherMapApiHelper(RuntimeEnvironment.getApplication())
                    .getWeather(6.69, -1.62, got::set, error -> { throw new AssertionError(error); });
            for (int i = 0; i < 500 && got.get() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals("Rain", got.get().getWeather().get(0).getMain());
            assertEquals("light rain", got.get().getWeather().get(0).getDescription());
            assertEquals(24.5, got.get().getMain().getTemp(), 1e-9);
            assertTrue(WeatherUtil.newInstance().getIconBitmap(got.get()).endsWith("/10d.png"));
            assertTrue(asked.get(), asked.get().matches("lat=6\\.69\\d*&lon=-1\\.62\\d*&units=metric&appid=OPENWEATHERMAP_API_KEY"));
        } finally {
            server.stop(0);
        }
    }
}
