/*
 * Finds the device's location and lists the located place. When the user taps it, the screen
 * returns that city through the result and closes. The list object is shared with the adapter, and
 * every successful fix replaces its contents.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.adapter.MapAddressAdapter;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.model.LocationBean;
import com.h2y.android.delivery2.utils.BaiduMapUtilByRacer;
import com.h2y.android.delivery2.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：定位当前位置并列出，点击后把所在城市返回给主界面（结果码99，extra "lngCityName"）
 */
public class LocationActivity extends Activity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitleName;
    private ListView mLocationList;
    private MapAddressAdapter mAdapter;
    /**
     * This list object is given to the adapter, and locate clears and refills it in place.
     */
    private List<LocationBean> mList = new ArrayList<LocationBean>();
    private static ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
        // This no-argument findViewById overloads the framework method; the calls inside it pass
        // an id, so they resolve to the framework's version.
        findViewById();
        locate();
    }

    private void findViewById() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("选择城市");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mLocationList = (ListView) findViewById(R.id.location_lv);
        mAdapter = new MapAddressAdapter(this, mList);
        mLocationList.setAdapter(mAdapter);
        mLocationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mList, which holds at most one entry after each successful fix.
                intent.putExtra("lngCityName", mList.get(position).getCity());
                // The result is set before finish so that it is delivered to the calling screen.
                setResult(99, intent);
                finish();
            }
        });
    }

    /**
     * 定位，成功后列出定位到的地点
     */
    private void locate() {
        BaiduMapUtilByRacer.locateByBaiduMap(getApplicationContext(), 2000, new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                // Clearing first means repeated fixes replace the entry instead of adding to it.
                mList.clear();
                mList.add(locationBean);
                mAdapter.refresh(mList);
            }

            @Override
            public void onLocating() {
                // 定位中，列表保持原样
            }

            @Override
            public void onLocateFiled() {
                // Any entry from an earlier fix stays in the list.
                ToastFactory.getToast(LocationActivity.this, "定位失败").show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
