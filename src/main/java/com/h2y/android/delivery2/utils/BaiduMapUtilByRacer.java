/*
 * Gives map screens helpers to hide the map's overlay controls, drop a marker, and get the device
 * position. Locating asks the platform for the newest cached fix and for one live fix from GPS and
 * network. Each fix becomes a LocationBean with a reverse-geocoded address when one is available,
 * and its coordinates, time, accuracy and address are copied into GlobalParams before it is
 * reported. One listener object serves both providers, so the first live fix stops both.
 */
package com.h2y.android.delivery2.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.h2y.android.delivery2.GlobalParams;
import com.h2y.android.delivery2.model.LocationBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 地图和定位工具。定位用系统的 LocationManager (GPS 和网络)，地址用系统的 Geocoder。
 */
public class BaiduMapUtilByRacer {

    /**
     * Tried in this order; a provider the device does not list is skipped.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * 隐藏地图上的百度 logo (ImageView) 和/或缩放按钮 (ZoomControls)；第 0 个子 View 是地图本身，不动
     */
    public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
        int count = mapView.getChildCount();
        // Checks both types on every child; children of any other type stay as they are.
        for (int i = 1; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (goneLogo && child instanceof ImageView) {
                child.setVisibility(View.GONE);
            }
            if (goneZoomControls && child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 在 (lat, lng) 放一个图标为 resourceId 的标记，moveTo 时把地图中心移过去。
     * zIndex 在百度 SDK 中是标记的叠放层级，替身地图不分层级，这里不用。
     */
    public static Marker showMarkerByResource(double lat, double lng, int resourceId, BaiduMap baiduMap,
                                              int zIndex, boolean moveTo) {
        LatLng point = new LatLng(lat, lng);
        OverlayOptions option = new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(resourceId));
        // The cast relies on addOverlay returning a Marker when it is given MarkerOptions.
        Marker marker = (Marker) baiduMap.addOverlay(option);
        if (moveTo) {
            // Only the centre moves; the zoom is left as it is.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
        return marker;
    }

    /**
     * 定位。先报 onLocating；有最近一次的位置时立刻报给 onLocateSucceed，同时向 GPS 和网络请求新的位置
     * （time 为请求间隔，毫秒），收到第一个新位置后停止请求并再报一次。没有可用的定位方式时报 onLocateFiled。
     * 每次成功都写入 GlobalParams。回调都在主线程。
     */
    public static void locateByBaiduMap(final Context context, int time, final LocateListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener.onLocating();

        // getAllProviders lists providers whether or not they are enabled, so a disabled provider
        // still counts as requested.
        List<String> allProviders = manager.getAllProviders();
        Location last = null;
        boolean requested = false;
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removing this listener cancels its registrations on both providers, so only the
                // first live fix is reported.
                manager.removeUpdates(this);
                listener.onLocateSucceed(toLocationBean(context, location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : PROVIDERS) {
            if (!allProviders.contains(provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the newest cached fix: a GPS fix at time 1000 and a network fix at 1500 picks
            // the network one.
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
            // With a minimum distance of 0 and the main looper, the first live fix arrives on the
            // main thread however far the device has moved.
            manager.requestLocationUpdates(provider, time, 0, locationListener, Looper.getMainLooper());
            requested = true;
        }
        // Happens only when neither provider is listed; then no success is reported at all.
        if (!requested) {
            listener.onLocateFiled();
            return;
        }
        // Reported after the live requests start, so a caller can receive two successes: the
        // cached fix now and the live one later.
        if (last != null) {
            listener.onLocateSucceed(toLocationBean(context, last));
        }
    }

    /**
     * 位置转为 LocationBean 并写入 GlobalParams；Geocoder 能给出地址时填上省、市、区和详细地址
     */
    private static LocationBean toLocationBean(Context context, Location location) {
        LocationBean bean = new LocationBean();
        bean.latitude = location.getLatitude();
        bean.longitude = location.getLongitude();

        // GlobalParams is updated before geocoding, so the coordinates are stored even if the
        // address lookup fails.
        GlobalParams.latitude = location.getLatitude();
        GlobalParams.longitude = location.getLongitude();
        GlobalParams.sucess = true;
        GlobalParams.locationTime = location.getTime();
        GlobalParams.radius = location.getAccuracy();

        if (Geocoder.isPresent()) {
            try {
                // Asks for at most one result in the Chinese locale; the call is synchronous and
                // returns only when the lookup ends.
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    String addressLine = address.getAddressLine(0);
                    bean.setProvince(address.getAdminArea());
                    bean.setCity(address.getLocality());
                    bean.setDistrict(address.getSubLocality());
                    bean.setAddStr(addressLine);
                    // Example: with no feature name, locName takes the same text as the address
                    // line.
                    bean.setLocName(address.getFeatureName() != null ? address.getFeatureName() : addressLine);
                    GlobalParams.address = addressLine;
                }
            } catch (IOException e) {
                // On IOException the bean keeps only its coordinates, and GlobalParams.address
                // keeps its earlier value.
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Implemented by callers. onLocateFiled is sent only when no provider is listed, never because
     * a fix is slow to arrive.
     */
    public interface LocateListener {
        void onLocateSucceed(LocationBean locationBean);

        void onLocating();

        void onLocateFiled();
    }
}
