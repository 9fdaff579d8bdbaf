/*
 * Mutable pair of province and city names that WeatherStore saves, loads and compares by city.
 */
package com.fentalix.weather.store;

/**
 * 天气的位置：省和城市。
 */
public class Location {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
