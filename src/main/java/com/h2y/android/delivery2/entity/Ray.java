/*
 * Holds the app's latest location and login flags in static fields shared across the whole
 * process.
 */
package com.h2y.android.delivery2.entity;

/**
 * 全局的定位结果，由 DataProxy.getLocation 写入；登录、注册和订单详情读取。
 */
public class Ray {
    // 最近一次定位的纬度、经度
    public static double LATITUDE;
    /**
     * Coordinates start at 0 and the texts at null until a fix is written.
     */
    public static double LONGITUDE;
    // 最近一次定位的省、市、区和详细地址
    public static String PROVINCE;
    public static String CITY;
    public static String DISTRICT;
    public static String POSITION;
    // 是否已经定位成功
    public static boolean location_sucessed = false;
    // 是否已登录
    public static boolean IS_LOGIN = false;
}
