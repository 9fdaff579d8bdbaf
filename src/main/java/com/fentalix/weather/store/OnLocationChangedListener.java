package com.fentalix.weather.store;

public interface OnLocationChangedListener {
    /** The stored location has changed to the device's new city. */
    void onLocationChanged();
}
