/*
 * TextView showing the stored weather's city followed by its weather and °C temperature. update
 * reads the weather file again on each call.
 */
package com.fentalix.weather.weatherIf;

import android.content.Context;
import android.widget.TextView;

import com.fentalix.weather.store.WeatherStore;

/**
 * 显示当前城市和天气。
 */
public class WeatherView extends TextView {

    public WeatherView(Context context) {
        super(context);
    }

    public void update() {
        WeatherStore store = new WeatherStore(getContext());
        String city = store.getWeather("city");
        String weather = store.getWeather("weather");
        // With no weather attribute only the city shows; without a file the text is empty.
        setText((city == null ? "" : city)
                + (weather == null ? "" : " " + weather + " " + store.getWeather("temp") + "°C"));
    }
}
