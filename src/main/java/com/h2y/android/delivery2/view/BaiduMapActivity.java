/*
 * Places two markers on a Baidu map from four floats passed in the intent. It forwards the pause,
 * resume and destroy callbacks to the MapView, which the map SDK needs in order to manage its
 * rendering. The map SDK must already be initialized, as MyApplication does, before this layout is
 * inflated.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.utils.BaiduMapUtilByRacer;

/**
 * 订单地图：extra "jingweidu" = {门店纬度, 门店经度, 收货人纬度, 收货人经度}，各标一个点
 */
public class BaiduMapActivity extends Activity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitleName;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * A static field that every instance reassigns, each time to the same singleton.
     */
    private static ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("订单地图");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // The extra must hold at least four floats, with latitude before longitude in each pair;
        // getFloatArrayExtra returns null when the extra is absent. Only the first marker's last
        // argument is true.
        float[] jingweidu = getIntent().getFloatArrayExtra("jingweidu");
        // 门店，地图移到这里
        BaiduMapUtilByRacer.showMarkerByResource(jingweidu[0], jingweidu[1],
                R.drawable.stores_green, mBaiduMap, 0, true);
        // 收货人
        BaiduMapUtilByRacer.showMarkerByResource(jingweidu[2], jingweidu[3],
                R.drawable.customer_green, mBaiduMap, 0, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity itself is paused.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the map's resources; the MapView must not be used after this.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
