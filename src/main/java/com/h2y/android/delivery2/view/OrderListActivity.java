/*
 * Base for the order list screens: each subclass supplies a title, an endpoint path, a list
 * adapter and a way to show the parsed orders. onCreate builds the title bar and the list, then
 * calls loadOrders. loadOrders posts the stored token and a position to the endpoint. The reply
 * comes back as a message on the main-thread Handler, which either passes the list to showOrders
 * or handles the failure.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.h2y.android.delivery2.R;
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

import java.util.List;

/**
 * 订单列表界面（接单、我的订单、以往订单）：标题栏、列表，从服务器取订单
 */
public abstract class OrderListActivity extends Activity implements View.OnClickListener {
    /**
     * Message codes handed to the response handler in loadOrders. The Handler switches on the same
     * two values, so they must stay distinct.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAILED = 2;

    /**
     * Both are fixed by the subclass constructor; mUrl is the full endpoint that every loadOrders
     * call posts to.
     */
    private final String mTitle;
    private final String mUrl;
    AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Bound to the main looper, so showOrders and the toasts run on the UI thread even when the
     * message is sent from another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    // The cast matches the List<OrderList> type token given to the response
                    // handler, which pairs it with this code.
                    showOrders((List<OrderList>) msg.obj);
                    break;
                case LOAD_FAILED:
                    FailMessage fail = (FailMessage) msg.obj;
                    // A 401 means the stored token was refused, and ActivityManager handles that
                    // instead of showing a toast. Any other status, e.g. 500, shows the generic
                    // network error.
                    if (fail.getStatusCode() == 401) {
                        ActivityManager.getInstance().failureToken();
                    } else {
                        ToastFactory.getToast(OrderListActivity.this, "网络错误，请稍后再试").show();
                    }
                    break;
            }
        }
    };

    /**
     * @param title 标题
     * @param path  取订单的接口名，如 order_list
     */
    protected OrderListActivity(String title, String path) {
        mTitle = title;
        // The path is appended as is, so a subclass passing order_list gets an endpoint ending in
        // deliveryOrder/order_list.
        mUrl = "http://api.delivery.example:90/api/v1/deliveryOrder/" + path;
    }

    /** 列表的 adapter */
    protected abstract ListAdapter createAdapter();

    /** 显示取到的订单 */
    protected abstract void showOrders(List<OrderList> orders);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Pushed onto ActivityManager, like the settings screen, so the manager tracks it with the
        // other screens.
        ActivityManager.getInstance().pushActivity(this);
        ((TextView) findViewById(R.id.title_name)).setText(mTitle);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((ListView) findViewById(R.id.order_lv)).setAdapter(createAdapter());
        loadOrders();
    }

    /**
     * 取订单，带上当前位置（没有定位时用登录时的位置）
     */
    protected void loadOrders() {
        RequestParams params = new RequestParams();
        // The stored user's token goes with every request; if it is refused, the reply is the 401
        // handled above.
        params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
        new DataProxy(getApplicationContext()).getLocation(null);
        // The flag is read right after getLocation. When it is not set, the longitude and latitude
        // stored with the user are sent instead.
        if (Ray.location_sucessed) {
            params.put("longitude", Double.valueOf(Ray.LONGITUDE));
            params.put("latitude", Double.valueOf(Ray.LATITUDE));
        } else {
            params.put("longitude", Double.valueOf(SPUtils.getCurrentUser(this).getLongitude()));
            params.put("latitude", Double.valueOf(SPUtils.getCurrentUser(this).getLatitude()));
        }
        // The anonymous TypeToken subclass keeps the generic List<OrderList> type at run time so
        // the reply can be parsed into it. The int array passes the success and failure codes the
        // Handler expects.
        client.post(mUrl, params, new MyAsyncHttpResponseHandler(mHandler,
                new TypeToken<List<OrderList>>() {
                }.getType(), new int[]{LOAD_SUCCESS, LOAD_FAILED}));
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is wired to this listener; any other id falls through
        // and is ignored.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
