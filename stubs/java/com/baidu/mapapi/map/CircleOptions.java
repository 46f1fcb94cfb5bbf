// Stand-in for the Baidu map SDK's CircleOptions: a circle of a radius in metres around a centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private LatLng mCenter;
    private int mRadius;
    private int mFillColor;
    private Stroke mStroke;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Circle(mCenter, mRadius, mFillColor, mStroke);
    }
}
