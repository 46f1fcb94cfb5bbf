// Stand-in for the Baidu map SDK's Marker: the overlay MarkerOptions makes, its icon standing with
// the middle of its bottom edge on the point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    Marker(LatLng position, BitmapDescriptor icon) {
        mPosition = position;
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    void draw(Canvas canvas, MapSurface surface) {
        Bitmap bitmap = mIcon.getBitmap(surface.getResources());
        canvas.drawBitmap(bitmap, surface.screenX(mPosition) - bitmap.getWidth() / 2f,
                surface.screenY(mPosition) - bitmap.getHeight(), null);
    }
}
