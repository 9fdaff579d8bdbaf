/*
 * Tests the weather manager against the local stub HTTP server. Saving a city, or resolving the
 * device location, starts downloads whose results fill the manager's current weather, its weather
 * list and the text view it hands out. settle waits for the download center to drain and then runs
 * the main looper, so the checks see finished results.
 */
package com.fentalix.weathermanager;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.stubs.StubServer;
import com.fentalix.weather.store.WeatherStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {
    private StubServer server;
    private Application app;
    private WeatherManager manager;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The manager is a singleton in a static field; clearing it by reflection gives each test
        // a fresh instance bound to this test's application.
        Field f = WeatherManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        manager = WeatherManager.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void settle() throws Exception {
        // Polls every 20 ms until no download is pending, then idles the main looper so callbacks
        // posted by the finished downloads run before the asserts.
        while (!DownloadCenter.getInstance().getDownloadItems().isEmpty()) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedCityGivesItsWeatherAndAnUnknownCityKeepsIt() throws Exception {
        manager.saveLocation("Guangdong", "Shenzhen");
        settle();
        assertEquals("Sunny", manager.findWeather("weather"));
        assertEquals("26", manager.findWeather("temp"));
        assertEquals(2, manager.listWeather().size());
        // The same view instance is updated in place: after the next save it shows Beijing's
        // weather.
        TextView view = manager.getWeatherView(app);
        assertEquals("Shenzhen Sunny 26°C", view.getText().toString());

        manager.saveLocation("Beijing", "Beijing");
        settle();
        assertEquals("Snow", manager.findWeather("weather"));
        assertEquals(3, manager.listWeather().size());
        // Beijing's entry is added after Shenzhen's, so entry 0 still holds Sunny.
        assertEquals("Sunny", ((Map) manager.listWeather().get(0)).get("weather"));
        assertEquals("Beijing Snow -3°C", view.getText().toString());

        // A city the server has no data for still becomes the current location, but the weather,
        // the list and the view keep Beijing's values.
        manager.saveLocation("Nowhere", "Atlantis");
        settle();
        assertEquals("Atlantis", manager.getCurrentLocation().getCity());
        assertEquals("Snow", manager.findWeather("weather"));
        assertEquals(3, manager.listWeather().size());
        assertEquals("Beijing Snow -3°C", manager.getWeatherView(app).getText().toString());
    }

    @Test
    public void loadLocationFindsTheDeviceCityAndItsWeather() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.US);
        address.setAdminArea("Guangdong");
        address.setLocality("Shenzhen");
        // The location loader's private geocoder is fetched so its shadow can resolve the
        // simulated fix at (22.5, 114.1) to Guangdong, Shenzhen.
        Field g = WeatherStore.LocationLoader.class.getDeclaredField("geocoder");
        g.setAccessible(true);
        shadowOf((Geocoder) g.get(manager.store.getLocationLoader()))
                .setFromLocation(Collections.singletonList(address));

        manager.loadLocation(app);
        settle();
        assertEquals("Shenzhen", manager.getCurrentLocation().getCity());
        assertEquals("Sunny", manager.findWeather("weather"));
    }
}
