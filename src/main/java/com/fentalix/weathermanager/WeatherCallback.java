/*
 * Links location changes to weather refreshes: when the store reports a change, it loads the saved
 * location and asks the manager's refresher to update that city. It reads the package-private
 * store and weather fields of the manager.
 */
package com.fentalix.weathermanager;

import android.content.Context;

import com.fentalix.weather.store.Location;
import com.fentalix.weather.store.OnLocationChangedListener;

final class WeatherCallback
        implements OnLocationChangedListener {

    private final Context context;
    private WeatherManager manager;

    WeatherCallback(WeatherManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onLocationChanged() {
        Location location = manager.store.getLocationStore().load();
        manager.weather.refreshCity(location.getCity());
    }

}
