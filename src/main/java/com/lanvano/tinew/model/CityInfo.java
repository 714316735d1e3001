/*
 * Plain holder for a city's id and name; the setters store values without checks.
 */
package com.lanvano.tinew.model;

public class CityInfo {
    private int cityId;
    private String cityName;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
