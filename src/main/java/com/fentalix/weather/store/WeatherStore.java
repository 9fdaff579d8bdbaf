/*
 * Keeps the location as province and city strings in the private "weather" SharedPreferences.
 * Keeps the weather in weather.xml in the files directory, which is parsed again on every
 * getWeather or getWeatherList call. read turns every element of that file into an attribute map,
 * in document order, so index 0 is the root weather element and the rest are days. LocationLoader
 * geocodes the device's last known position; when the city has changed, it saves it through
 * LocationStore and notifies the single listener. Both inner classes are non-static and use the
 * outer context and preferences.
 */
package com.fentalix.weather.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 天气的存储：位置存在配置中，天气是最近一次取到的天气文件：
 * &lt;weather city="" weather="" temp="" wind=""&gt;&lt;day date="" weather="" high="" low=""/&gt;...&lt;/weather&gt;
 */
public class WeatherStore {
    private final Context context;
    private final SharedPreferences preferences;
    private OnLocationChangedListener listener;
    private final LocationStore locationStore;
    private final LocationLoader locationLoader;

    public WeatherStore(Context context) {
        // Keeps only the application context, which the preferences and the inner Geocoder also
        // use.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        locationStore = new LocationStore();
        locationLoader = new LocationLoader();
    }

    /** The file that holds the last weather fetched. */
    public static File getWeatherFile(Context context) {
        return new File(context.getFilesDir(), "weather.xml");
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        this.listener = listener;
    }

    public LocationStore getLocationStore() {
        return locationStore;
    }

    public LocationLoader getLocationLoader() {
        return locationLoader;
    }

    public Location getCurrentLocation() {
        return locationStore.load();
    }

    /** @return the value of the current weather named type, or null */
    public String getWeather(String type) {
        List list = read();
        // A missing or unreadable file gives an empty list and so null; a key that the root
        // element lacks also gives null.
        return list.isEmpty() ? null : (String) ((HashMap) list.get(0)).get(type);
    }

    /** @return the coming days, each a HashMap of its values */
    public List getWeatherList() {
        List list = read();
        if (!list.isEmpty()) {
            // Removes the root element's map, leaving only the days; read returns a fresh list, so
            // nothing shared changes.
            list.remove(0);
        }
        return list;
    }

    /** Reads the weather file: the current weather first, then the days. */
    private List read() {
        List list = new ArrayList();
        try {
            InputStream in = new FileInputStream(getWeatherFile(context));
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "utf-8");
                // Every START_TAG at any depth becomes one map, in the order met; text and end
                // tags add nothing.
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG) {
                        HashMap values = new HashMap();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            values.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        list.add(values);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // 还没有天气
        }
        // Maps parsed before a failure are kept, so a truncated file still gives its first
        // entries.
        return list;
    }

    public class LocationStore {
        public void save(Location location) {
            // commit writes synchronously; putString with null acts as a remove, so load later
            // reads back null.
            preferences.edit().putString("province", location.getProvince())
                    .putString("city", location.getCity()).commit();
        }

        public Location load() {
            Location location = new Location();
            location.setProvince(preferences.getString("province", null));
            location.setCity(preferences.getString("city", null));
            return location;
        }
    }

    public class LocationLoader {
        /**
         * Built once per LocationLoader, that is once per WeatherStore, with the outer application
         * context.
         */
        private final Geocoder geocoder = new Geocoder(context);

        /**
         * Finds the device's city from its last known location; when it differs from the stored
         * one, stores it and tells the listener.
         */
        public void load(Context context) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            android.location.Location last = null;
            // Tries enabled providers in the listed order and stops at the first one with a last
            // known fix; with no fix there is no lookup.
            for (Iterator it = manager.getProviders(true).iterator(); last == null && it.hasNext(); ) {
                last = manager.getLastKnownLocation((String) it.next());
            }
            if (last == null) {
                return;
            }
            try {
                // Asks for at most one address; an IOException from the geocoder, such as no
                // network, is only logged by the catch.
                List addresses = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }
                Address address = (Address) addresses.get(0);
                Location location = new Location();
                location.setProvince(address.getAdminArea());
                location.setCity(address.getLocality());
                // Only the city is compared: a null locality never overwrites, and a new province
                // with the same city is not saved.
                if (location.getCity() != null && !location.getCity().equals(locationStore.load().getCity())) {
                    locationStore.save(location);
                    if (listener != null) {
                        listener.onLocationChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** Locates the device only while no city is stored yet. */
        public void init(Context context) {
            String city = locationStore.load().getCity();
            // A null or empty stored city both count as no location yet.
            if (city == null || city.equals("")) {
                load(context);
            }
        }
    }
}
