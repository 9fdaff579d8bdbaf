/*
 * Provides one process-wide weather facade plus static helpers for reading XmlPullParser
 * attributes. getInstance builds the singleton from the application context. It wires a
 * WeatherStore for locations and cached weather and a WeatherRefresher for fetching, and it
 * registers WeatherCallback so that a location change in the store triggers a refresh for the new
 * city. The other instance methods delegate to these two objects. The attribute readers log and
 * throw when a required attribute is missing or unparsable, and fall back to a default when an
 * optional one is absent.
 */
package com.fentalix.weathermanager;

import android.content.Context;
import android.util.Log;

import com.fentalix.weather.store.Location;
import com.fentalix.weather.store.WeatherStore;
import com.fentalix.weather.weatherIf.WeatherRefresher;
import com.fentalix.weather.weatherIf.WeatherView;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 天气管理类，管理天气位置的存储、当前位置天气的读取
 *
 */
public class WeatherManager {

    /**
     * Keeps outside code from creating instances; getInstance uses the Context constructor
     * instead.
     */
    private WeatherManager() {}

    public static float readFloatAttribute(XmlPullParser parser, String attrName, boolean necessary, float defValue) throws Exception {
        // Example: "2.5" gives 2.5f, and an absent optional attribute gives defValue. "abc" is
        // logged, and the NumberFormatException is rethrown.
        float result = defValue;
        String value = readStringAttribute(parser, attrName, necessary);
        if (value != null) {
            try {
                result = Float.parseFloat(value);
            } catch (Exception e) {
                String desc = attrName + "=\"" + value + "\"--" + attrName + "的值必须是自然数，但现在不是自然数。";
                Log.e("", desc);
                throw e;
            }
        }
        return result;
    }


    public static int readIntAttribute(XmlPullParser parser, String attrName, boolean necessary, int defValue) throws Exception {
        // Example: "12" returns 12. "1.5" is logged and rethrown, because Integer.parseInt rejects
        // decimals.
        int result = defValue;
        String value = readStringAttribute(parser, attrName, necessary);
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                String desc = attrName + "=\"" + value + "\"--" + attrName + "的值必须是整数，但现在不是整数。";
                Log.e("", desc);
                throw e;
            }
        }
        return result;
    }


    //////////////////////////以下是天气单例相关代码///////////////////////////
    private static WeatherManager instance;

    public static WeatherManager getInstance(Context context) {
        // Creation and the first refresh happen once per process; later calls ignore their
        // context. Storing the application context keeps the singleton from holding a short-lived
        // Activity.
        if(instance == null) {
            instance = new WeatherManager(context.getApplicationContext());
            instance.weather.refresh();
        }
        return instance;
    }

    private WeatherManager(Context context) {
        store = new WeatherStore(context);
        weather = new WeatherRefresher(context);
        // The listener receives this manager while it is still being built; it reads store and
        // weather only when notified, and by then both are set.
        store.setOnLocationChangedListener(new WeatherCallback(this, context));
    }
    //////////////////////////以上是天气单例相关代码///////////////////////////
    WeatherRefresher weather;
    /**
     * Package-private, so WeatherCallback can reach the store and the refresher directly.
     */
    WeatherStore store;

    ////////////////////////////////以下是XmlPullParser相关读取工具//////////////////////////

    /**
     * 获得某个属性的String。
     */
    public static String readStringAttribute(XmlPullParser parser, String attrName, boolean necessary) throws Exception {
        // Looks the attribute up in the parser's current namespace. A missing required attribute
        // is logged and thrown as a plain Exception; a missing optional one returns null.
        String value = parser.getAttributeValue(parser.getNamespace(), attrName);
        if (value == null && necessary) {
            String desc = "缺少属性：" + attrName ;
            Log.e("", desc);
            throw new Exception(desc);
        }
        return value;
    }


    public static String readStringAttributeOrDefault(XmlPullParser parser, String attrName, boolean necessary, String defValue) {
        String result = defValue;
        // Unlike readStringAttribute, a missing attribute yields defValue rather than an
        // exception.
        String value = parser.getAttributeValue(parser.getNamespace(), attrName);
        if (value != null) {
            result = value;
        }
        return result;
    }

    ///////////////////////////////以下是获取天气信息的接口///////////////////
    public final String findWeather(String weatherType) {
        return store.getWeather(weatherType);
    }
    public final List listWeather() {
        return store.getWeatherList();
    }

    ///////////////////////////////以下是天气的业务逻辑接口///////////////////
    public final void saveLocation(String province, String city) {
        // Persists the chosen location and at once refreshes the weather for its city.
        Location location = new Location();
        location.setProvince(province);
        location.setCity(city);
        store.getLocationStore().save(location);
        weather.refreshCity(city);
    }
    public final void refreshWeather() {
        weather.refresh();
    }
    public final void loadLocation(Context context) {
        store.getLocationLoader().load(context);
    }
    public final void stopRefresh() {
        weather.stopRefresh();
    }
    public final void initLocation(Context context) {
        store.getLocationLoader().init(context);
    }
    public final Location getCurrentLocation() {
        return store.getCurrentLocation();
    }
    public final void restartRefresh() {
        weather.restartRefresh();
    }
    public final void refreshCurrentLocation(Context context) {
        String city = store.getCurrentLocation().getCity();
        // A null or empty city means no location is known yet, so the location lookup runs first;
        // otherwise the weather for the stored city is refreshed.
        if(city == null || city.equals("")) {
            loadLocation(context);
        } else {
            weather.refreshCity(store.getCurrentLocation().getCity());
        }
    }
    public final WeatherView getWeatherView(Context context) {
        return weather.getWeatherView(context);
    }
}
