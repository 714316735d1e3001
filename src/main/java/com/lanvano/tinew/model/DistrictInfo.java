/*
 * Plain holder for a district's id and name plus a cityId; the setters store values as given.
 */
package com.lanvano.tinew.model;

public class DistrictInfo {
    private int districtId;
    /**
     * Only a number; nothing here checks it against any CityInfo.
     */
    private int cityId;
    private String districtName;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getDistrictName() {
        return districtName;
    }
}
