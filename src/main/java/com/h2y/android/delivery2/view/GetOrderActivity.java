/*
 * An order-list screen built on OrderListActivity, which receives a title and a second string from
 * this class. It creates the adapter that the base class shows and refills it through showOrders.
 * It reloads through loadOrders when EventBus delivers "refresh" and when a detail screen reports
 * a pickup. It registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.h2y.android.delivery2.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.h2y.android.delivery2.adapter.GetOrderAdapter;
import com.h2y.android.delivery2.model.OrderList;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 接单：附近可抢的订单列表
 */
public class GetOrderActivity extends OrderListActivity {
    private GetOrderAdapter mAdapter;

    public GetOrderActivity() {
        super("接单", "order_list");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 抢单成功后（列表里或详情里）会发"refresh"
        EventBus.getDefault().register(this);
    }

    @Override
    protected ListAdapter createAdapter() {
        // The adapter starts with no data. showOrders depends on mAdapter being set here, so
        // createAdapter must run before any orders are shown.
        mAdapter = new GetOrderAdapter(this, null);
        return mAdapter;
    }

    @Override
    protected void showOrders(List<OrderList> orders) {
        mAdapter.refresh(orders);
    }

    /**
     * EventBus calls this on the main thread for every posted String; only "refresh" triggers a
     * reload.
     */
    public void onEventMainThread(String event) {
        if ("refresh".equals(event)) {
            loadOrders();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情界面接货上传成功后返回56
        if (requestCode == 102 && resultCode == 56) {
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
