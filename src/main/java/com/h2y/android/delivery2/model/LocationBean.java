/*
 * Carries one fix from the location code to its callers: the coordinates as public fields and the
 * address parts through accessors.
 */
package com.h2y.android.delivery2.model;

/**
 * 一次定位的结果：经纬度，以及 Geocoder 能给出时的地址 (省、市、区、详细地址、地点名)。
 */
public class LocationBean {
    /**
     * Boxed, so they stay null until assigned, and unboxing an unset value throws.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Takes the full address line when no feature name is known. All address parts stay null when
     * geocoding gives nothing.
     */
    private String locName;
    private String addStr;
    private String province;
    private String city;
    private String district;

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
