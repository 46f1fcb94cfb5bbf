/*
 * Binds point records to item_mypoint rows, showing each record's amount and time. A row view
 * passed back by the list is reused. Child lookups go through BaseViewHolder's per-row cache.
 */
package com.h2y.android.delivery2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.model.MyPoint;

import java.util.List;

/**
 * 我的积分列表适配器：每行显示积分变化和时间
 */
public class MyPointAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyPoint> mList;

    public MyPointAdapter(Context context, List<MyPoint> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; every later call reuses that view and its
        // cached children.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_mypoint, null);
        }
        TextView pointNum = BaseViewHolder.get(convertView, R.id.point_num_tv);
        TextView times = BaseViewHolder.get(convertView, R.id.point_time_tv);
        // Both fields are plain strings; a null value shows as empty text.
        pointNum.setText(mList.get(position).getPointNum());
        times.setText(mList.get(position).getTimes());
        return convertView;
    }
}
