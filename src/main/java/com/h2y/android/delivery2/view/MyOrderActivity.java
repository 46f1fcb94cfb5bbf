/*
 * An order-list screen built on OrderListActivity, which receives a title and a second string from
 * this class. It creates the adapter that the base class shows and refills it through showOrders.
 * It reloads through loadOrders when EventBus delivers "refresh" and when the detail screen
 * returns 55 or 56. It registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.h2y.android.delivery2.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.h2y.android.delivery2.adapter.MyOrderAdapter;
import com.h2y.android.delivery2.model.OrderList;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的订单：已抢到的（待接货、配送中）订单列表
 */
public class MyOrderActivity extends OrderListActivity {
    private MyOrderAdapter mAdapter;

    public MyOrderActivity() {
        super("我的订单", "my_order_list");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 抢单、接货后会发"refresh"
        EventBus.getDefault().register(this);
    }

    @Override
    protected ListAdapter createAdapter() {
        // The adapter starts with no data. showOrders depends on mAdapter being set here, so
        // createAdapter must run before any orders are shown.
        mAdapter = new MyOrderAdapter(this, null);
        return mAdapter;
    }

    @Override
    protected void showOrders(List<OrderList> orders) {
        mAdapter.refresh(orders);
    }

    /**
     * EventBus calls this on the main thread for every posted String; other strings are ignored.
     */
    public void onEventMainThread(String event) {
        if ("refresh".equals(event)) {
            loadOrders();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and other result codes, leave the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        // 详情界面送达或拒收后返回55，上传接货照片后返回56
        if (requestCode == 105 && (resultCode == 55 || resultCode == 56)) {
            loadOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a destroyed activity from receiving events, and EventBus no longer
        // holds a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
