/*
 * Holder for a province's id, name and a raw List of cities, with a toString that prints all
 * three.
 */
package com.lanvano.tinew.model;

import java.util.List;

public class ProvinceInfo {
    private int provinceId;
    private String provinceName;
    /**
     * Raw List, so the element type is not checked; getCityInfos returns this same object, so
     * callers share it.
     */
    private List cityInfos;

    public List getCityInfos() {
        return cityInfos;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
    public void setCityInfos(List cityInfos) {
        this.cityInfos = cityInfos;
    }

    public int getProvinceId() { return provinceId; }


    public String getProvinceName() {
        return provinceName;
    }

    @Override
    public String toString() {
        // List elements print through their own toString, and a null list prints as null.
        return "ProvinceInfo{" +
                "provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                ", cityInfos=" + cityInfos +
                '}';
    }
}
