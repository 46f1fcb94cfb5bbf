/*
 * Lists delivery orders, binding each OrderList's addresses, distance, remarks, number, creation
 * time and workflow-state image into a recycled row. Tapping a row opens MyOrderDetailsActivity
 * with that order's id and trimmed state, started for a result with request code 105, so the
 * hosting Activity gets the outcome in onActivityResult. refresh swaps in a new list and redraws.
 */
package com.h2y.android.delivery2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.model.Order;
import com.h2y.android.delivery2.model.OrderList;
import com.h2y.android.delivery2.view.MyOrderDetailsActivity;
import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Activity mContext;
    private List<OrderList> list;
    private String _id;
	String state;


    Gson gson = new Gson();
    AsyncHttpClient client = new AsyncHttpClient();

	private Order mOrder;

	public MyOrderAdapter(Activity context, List<OrderList> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so getView is not asked for any
		// row then.
		return (list == null || list.size() < 1) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.myorder_orange, null);
		}
		TextView store_address = BaseViewHolder.get(convertView,
				R.id.store_address);
		TextView address = BaseViewHolder.get(convertView, R.id.address);
		TextView distance = BaseViewHolder.get(convertView,
				R.id.my_order_distance);
		TextView remarks = BaseViewHolder.get(convertView, R.id.remarks);
		TextView orderno = BaseViewHolder.get(convertView, R.id.my_order_num);
		TextView created_at = BaseViewHolder.get(convertView,
				R.id.my_order_time);
		// The distance is shown as it comes with "km" appended, e.g. 2.5 becomes "2.5km"; no unit
		// conversion happens here.
		distance.setText(list.get(position).getDistance() + "km");
		store_address.setText(list.get(position).getStore_address());
		address.setText(list.get(position).getAddress());
		remarks.setText(list.get(position).getRemarks());
		orderno.setText(list.get(position).getOrderno());
		created_at.setText(list.get(position).getCreated_at());

		ImageView iv_state = BaseViewHolder.get(convertView,
				R.id.order_state_tv);
		// state is a field overwritten on each bind, so afterwards it holds the state of the last
		// row drawn.
		state = list.get(position).getWorkflow_state();
		// Only "take" and "distribution" have a state image; any other state shows none.
		iv_state.setImageDrawable(null);
		if (state.equals("take")) {
			iv_state.setImageResource(R.drawable.order2);
		}
		if (state.equals("distribution")) {
			iv_state.setImageResource(R.drawable.order3);
		}

		_id = list.get(position).getId();
		// Rebuilt on each bind so a recycled row opens the order at its current position; id and
		// state are read from the list at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("state", list.get(position)
						.getWorkflow_state().trim());
				// If a MyOrderDetailsActivity is already in the task, every activity above it is
				// finished, so repeated taps do not stack detail screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, MyOrderDetailsActivity.class);
				mContext.startActivityForResult(intent, 105);
			}
		});
		return convertView;
	}


	/**
	 * Replaces the list reference and redraws; later changes to the old list no longer show.
	 */
	public void refresh(List<OrderList> lists) {
		list = lists;
		notifyDataSetChanged();

	}
}
