// Stand-in for the Baidu map SDK's UiSettings: keeps whether the map may zoom on a pinch (on, as in
// the SDK, until turned off); the stand-in's surface takes no gestures.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean mZoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }
}
