package com.h2y.android.delivery2;

/**
 * Shared static location state; AroundPoiAdapter measures row distances from latitude and
 * longitude.
 */
public class GlobalParams {
    // 定位SDK需要传入的数据
    public static double latitude, longitude; // 定位的经纬度
    public static boolean sucess; // 定位是否成功
    public static long locationTime; // 定位的时间
    public static float radius; // 定位的精确度
    public static String address; // 定位的地址
    public static String gpstype; // gps定位的类型
}
