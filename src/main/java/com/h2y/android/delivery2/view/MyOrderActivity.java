package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.adapter.MyOrderAdapter;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.entity.Ray;
import com.h2y.android.delivery2.model.FailMessage;
import com.h2y.android.delivery2.model.OrderList;
import com.h2y.android.delivery2.utils.DataProxy;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.utils.http.MyAsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的订单：已抢到的（待接货、配送中）订单列表
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAILED = 2;

    private ImageView mBack;
    private TextView mTitleName;
    private ListView mOrderList;
    private MyOrderAdapter mAdapter;
    private static ActivityManager activityManager;
    AsyncHttpClient client = new AsyncHttpClient();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    mAdapter.refresh((List<OrderList>) msg.obj);
                    break;
                case LOAD_FAILED:
                    FailMessage fail = (FailMessage) msg.obj;
                    if (fail.getStatusCode() == 401) {
                        ActivityManager.getInstance().failureToken();
                    } else {
                        ToastFactory.getToast(MyOrderActivity.this, "网络错误，请稍后再试").show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
        findViewById();
        // 抢单、接货后会发"refresh"
        EventBus.getDefault().register(this);
        loadOrders();
    }

    private void findViewById() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("我的订单");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mOrderList = (ListView) findViewById(R.id.order_lv);
        mAdapter = new MyOrderAdapter(this, null);
        mOrderList.setAdapter(mAdapter);
    }

    /**
     * 获取我的订单
     */
    private void loadOrders() {
        String url = "http://api.delivery.example:90/api/v1/deliveryOrder/my_order_list";
        RequestParams params = new RequestParams();
        params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
        new DataProxy(getApplicationContext()).getLocation(null);
        if (Ray.location_sucessed) {
            params.put("longitude", Double.valueOf(Ray.LONGITUDE));
            params.put("latitude", Double.valueOf(Ray.LATITUDE));
        } else {
            params.put("longitude", Double.valueOf(SPUtils.getCurrentUser(this).getLongitude()));
            params.put("latitude", Double.valueOf(SPUtils.getCurrentUser(this).getLatitude()));
        }
        client.post(url, params, new MyAsyncHttpResponseHandler(mHandler,
                new TypeToken<List<OrderList>>() {
                }.getType(), new int[]{LOAD_SUCCESS, LOAD_FAILED}));
    }

    public void onEventMainThread(String event) {
        if ("refresh".equals(event)) {
            loadOrders();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情界面送达或拒收后返回55，上传接货照片后返回56
        if (requestCode == 105 && (resultCode == 55 || resultCode == 56)) {
            loadOrders();
        }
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
