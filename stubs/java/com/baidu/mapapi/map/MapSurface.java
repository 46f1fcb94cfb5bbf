// Part of the stand-in for the Baidu map SDK's MapView: the map surface, the MapView's first child.
// It draws the overlays of its BaiduMap on a plain ground in Web Mercator around the map status's
// centre at its zoom level (256 pixels a world at level 0).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

class MapSurface extends View {
    private static final double EARTH_RADIUS = 6378137;
    private static final int GROUND_COLOR = 0xFFF2EFE9;

    BaiduMap map;

    MapSurface(Context context) {
        super(context);
    }

    /** The width of the whole world in pixels at the current zoom level. */
    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    /** Web Mercator x of a longitude, 0 to 1 from west to east. */
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 to 1 from north to south. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    float screenX(LatLng point) {
        LatLng center = map.getMapStatus().target;
        return (float) ((mercatorX(point.longitude) - mercatorX(center.longitude)) * worldSize() + getWidth() / 2.0);
    }

    float screenY(LatLng point) {
        LatLng center = map.getMapStatus().target;
        return (float) ((mercatorY(point.latitude) - mercatorY(center.latitude)) * worldSize() + getHeight() / 2.0);
    }

    /** How many metres on the ground one pixel covers at a latitude. */
    double metresPerPixel(double latitude) {
        return 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude)) / worldSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND_COLOR);
        for (Overlay overlay : map.overlays) {
            overlay.draw(canvas, this);
        }
    }
}
