/*
 * Holds the signed-in courier's profile, session token, work status, and last known position with
 * its address. Each field has only a getter and a setter, so the object keeps no rules of its own;
 * any validation or storage is left to its callers.
 */
package com.h2y.android.delivery2.model;

/**
 * 当前登录的配送员，由 SPUtils 以 JSON 存入 SharedPreferences。
 * verifycode 只在注册时用；latitude/longitude 取自定位 (Ray)。
 */
public class User {
    private String mobile;
    private String real_name;
    private String verifycode;
    /**
     * Null until set.
     */
    private String authentication_token;
    /**
     * An integer code whose meaning is not fixed here; it defaults to 0.
     */
    private int work_status;
    /**
     * Primitive doubles, so an unset position reads as 0, 0 rather than null.
     */
    private double latitude;
    private double longitude;
    /**
     * Address texts for the position, each null until set.
     */
    private String province;
    private String city;
    private String district;
    private String position;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public String getAuthentication_token() {
        return authentication_token;
    }

    public void setAuthentication_token(String authentication_token) {
        this.authentication_token = authentication_token;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
