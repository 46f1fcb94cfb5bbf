// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays the app adds and the map status
// (centre and zoom level), so that what the app drew can be read back, and has its MapView's
// surface draw them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final List<Overlay> overlays = new ArrayList<Overlay>();
    // A new map looks at Beijing at level 12, as the Baidu map opens.
    private MapStatus mStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private final UiSettings mUiSettings = new UiSettings();
    private boolean mMyLocationEnabled;
    private final MapSurface mSurface;

    BaiduMap(MapSurface surface) {
        mSurface = surface;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        mSurface.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        mSurface.invalidate();
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        mSurface.invalidate();
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
        mSurface.invalidate();
    }

    /** The stand-in moves at once, as setMapStatus does. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Turns the my-location layer on or off. That layer shows the data given with
     * setMyLocationData, which the app never gives, so it draws nothing; the switch is only kept.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }
}
