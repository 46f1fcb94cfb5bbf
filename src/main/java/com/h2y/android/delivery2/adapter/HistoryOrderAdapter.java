/*
 * Lists past orders in the same item_orange layout as open orders, with the distance block and
 * order button hidden. Each row's workflow state picks a status image. TimeUtil.setView fills the
 * address view and returns a Boolean, which is stored on that view as its tag. Tapping a row opens
 * HistoryOrderDetailsActivity with the order id and that Boolean under bl. refresh replaces the
 * list and redraws.
 */
package com.h2y.android.delivery2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.model.Order;
import com.h2y.android.delivery2.model.OrderList;
import com.h2y.android.delivery2.utils.TimeUtil;
import com.h2y.android.delivery2.view.HistoryOrderDetailsActivity;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {

    private Activity mContext;
    private List<OrderList> list;
    /**
     * This field is overwritten on every bind, so it holds only the state of the row bound last.
     */
    String state;
    private Order mOrder;
    public HistoryOrderAdapter(Activity context,List<OrderList> list){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0.
        return list==null||list.size()<1?0:list.size();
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
        if(convertView==null){
            convertView=View.inflate(mContext,R.layout.item_orange,null);
        }
        TextView currentDistance = BaseViewHolder.get(convertView, R.id.get_order_current_distance);
        TextView store_address = BaseViewHolder.get(convertView, R.id.store_address);
        TextView address = BaseViewHolder.get(convertView, R.id.address);
        TextView distance = BaseViewHolder.get(convertView, R.id.get_order_distance);
        TextView remarks = BaseViewHolder.get(convertView, R.id.remarks);
        Button button = BaseViewHolder.get(convertView, R.id.order_btn);
        TextView orderno = BaseViewHolder.get(convertView, R.id.get_order_num);
        TextView created_at= BaseViewHolder.get(convertView, R.id.get_order_time);

        ImageView iv_order = BaseViewHolder.get(convertView, R.id.iv_over);

        store_address.setText(list.get(position).getStore_address());
        remarks.setText(list.get(position).getRemarks());
        orderno.setText(list.get(position).getOrderno());
        // The address view first gets the creation time. The TimeUtil.setView call below receives
        // this view along with the time and the real address.
        address.setText(list.get(position).getCreated_at());
        created_at.setText(list.get(position).getCreated_at());

        //隐藏距门店和距用户
        LinearLayout ll_distance = BaseViewHolder.get(convertView, R.id.ll_distance);
        // History rows show no distances, so the whole distance block is hidden.
        ll_distance.setVisibility(View.GONE);

        //隐藏马上抢就按钮
        Button btn = BaseViewHolder.get(convertView, R.id.order_btn);
        btn.setVisibility(View.GONE);
        ImageView iv_state = BaseViewHolder.get(convertView, R.id.order_state_tv);
        state = list.get(position).getWorkflow_state();
        // receive maps to order4, completed to order5 and cancelled to order6. Only completed
        // shows the iv_over badge.
        if (state.equals("receive")){
            iv_state.setImageResource(R.drawable.order4);
            iv_order.setVisibility(View.GONE);
        }
        if (state.equals("completed")){
            iv_state.setImageResource(R.drawable.order5);
            iv_order.setVisibility(View.VISIBLE);
        }
        if (state.equals("cancelled")){
            iv_state.setImageResource(R.drawable.order6);
            iv_order.setVisibility(View.GONE);
        }
        // The result is stored on the address view as its tag. The click handler reads it from the
        // tapped row's view, not from a variable captured at bind time.
        Boolean isInvalid = TimeUtil.setView(address, list.get(position).getCreated_at(), list.get(position).getAddress());
        address.setTag(isInvalid);
        convertView.setOnClickListener(new View.OnClickListener() {
            private Intent intent;
            @Override
            public void onClick(View v) {
                // The tag is read through the clicked view, so the value matches whichever order
                // this recycled row is bound to now.
                Boolean isInvalid = (Boolean)v.findViewById(R.id.address).getTag();
                intent = new Intent(mContext, HistoryOrderDetailsActivity.class);
                String id = list.get(position).getId();
                intent.putExtra("id", id);
                // The details screen receives the Boolean from TimeUtil.setView as the extra bl.
                intent.putExtra("bl", isInvalid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * The new list replaces the old reference, and every row is rebound.
     */
    public void refresh(List<OrderList> lists) {
        this.list = lists;
        notifyDataSetChanged();
    }
}
