/*
 * An order-list screen given its title, a second string for the base class and the history
 * adapter. It handles no refresh events or results of its own.
 */
package com.h2y.android.delivery2.view;

import android.widget.ListAdapter;

import com.h2y.android.delivery2.adapter.HistoryOrderAdapter;
import com.h2y.android.delivery2.model.OrderList;

import java.util.List;

/**
 * 以往订单：已完成和已取消的订单列表
 */
public class HistoryOrderActivity extends OrderListActivity {
    private HistoryOrderAdapter mAdapter;

    public HistoryOrderActivity() {
        super("以往订单", "history_order_list");
    }

    @Override
    protected ListAdapter createAdapter() {
        // showOrders depends on mAdapter being set here.
        mAdapter = new HistoryOrderAdapter(this, null);
        return mAdapter;
    }

    @Override
    protected void showOrders(List<OrderList> orders) {
        mAdapter.refresh(orders);
    }
}
