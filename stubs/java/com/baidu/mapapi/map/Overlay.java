// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap, which can take itself off.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        map.removeOverlay(this);
    }

    abstract void draw(Canvas canvas, MapSurface surface);
}
