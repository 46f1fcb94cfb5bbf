// Stand-in for the Baidu map SDK's Circle: the overlay CircleOptions makes, filled and outlined,
// its radius in metres on the ground.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    /**
     * These fields are final and have no setters, so this circle never changes, unlike the SDK's
     * Circle with setCenter, setRadius, setFillColor and setStroke.
     */
    private final LatLng mCenter;
    private final int mRadius;
    private final int mFillColor;
    private final Stroke mStroke;

    Circle(LatLng center, int radius, int fillColor, Stroke stroke) {
        mCenter = center;
        mRadius = radius;
        mFillColor = fillColor;
        mStroke = stroke;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    void draw(Canvas canvas, MapSurface surface) {
        float x = surface.screenX(mCenter);
        float y = surface.screenY(mCenter);
        float r = (float) (mRadius / surface.metresPerPixel(mCenter.latitude));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mFillColor);
        canvas.drawCircle(x, y, r, paint);
        if (mStroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStroke.strokeWidth);
            paint.setColor(mStroke.color);
            canvas.drawCircle(x, y, r, paint);
        }
    }
}
