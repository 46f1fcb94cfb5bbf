// Stand-in for the Baidu map SDK's SDKInitializer. The real one loads the native map engine and
// checks the app key; the stand-in map (MapView, BaiduMap) is plain Java and needs neither, so
// there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
