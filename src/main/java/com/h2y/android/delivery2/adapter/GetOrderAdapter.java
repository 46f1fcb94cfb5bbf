/*
 * Lists open delivery orders in item_orange rows, each showing store and customer distance,
 * addresses, remarks, order number and time. Pressing the order button posts the current user's
 * token and the order id to the take_order endpoint. On a flag other than 0, it opens
 * GetOrderDetailsActivity with flag "0" and posts a "refresh" event on EventBus. Tapping the row
 * itself opens the same screen with flag "1". Both paths use request code 102, and refresh swaps
 * in a new order list.
 */
package com.h2y.android.delivery2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.model.OrderList;
import com.h2y.android.delivery2.utils.L;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.GetOrderDetailsActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderAdapter extends BaseAdapter {

    private Activity mContext;
    private List<OrderList> list;
    /**
     * One client is shared by every row's order button.
     */
    AsyncHttpClient client=new AsyncHttpClient();
    public GetOrderAdapter(Activity mContext,List<OrderList> list){
        this.mContext=mContext;
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so the list view asks for no rows before data
        // arrives.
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
        TextView current_distance = BaseViewHolder.get(convertView, R.id.get_order_current_distance);
        TextView store_address = BaseViewHolder.get(convertView, R.id.store_address);
        TextView address = BaseViewHolder.get(convertView, R.id.address);
        TextView distance = BaseViewHolder.get(convertView, R.id.get_order_distance);
        TextView remarks = BaseViewHolder.get(convertView, R.id.remarks);
        Button orderBtn = BaseViewHolder.get(convertView, R.id.order_btn);
        TextView orderno = BaseViewHolder.get(convertView, R.id.get_order_num);
        TextView created_at= BaseViewHolder.get(convertView, R.id.get_order_time);

        // Distances are printed as the model stores them, with km appended. A value of 1.5 shows
        // as 距离门店:1.5km.
        float currentDistanceKm = list.get(position).getCurrent_distance();

        current_distance.setText("距离门店:" + currentDistanceKm + "km");

        float distanceKm = list.get(position).getDistance();

        distance.setText("距离用户:" + distanceKm  + "km");

        store_address.setText(list.get(position).getStore_address());
        address.setText(list.get(position).getAddress());
        remarks.setText(list.get(position).getRemarks());
        orderno.setText(list.get(position).getOrderno());
        created_at.setText(list.get(position).getCreated_at());

        ImageView iv_order = BaseViewHolder.get(convertView, R.id.iv_over);
        // The iv_over badge is always hidden here. HistoryOrderAdapter uses the same layout and
        // turns it on for completed orders.
        iv_order.setVisibility(View.GONE);

        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://delivery.example:90/api/v1/deliveryOrder/take_order";
                RequestParams params = new RequestParams();

                // The token comes from the user saved through SPUtils. The request sends only the
                // token and the order id.
                params.put("token", SPUtils.getCurrentUser(mContext).getAuthentication_token());
                // The id is captured as final so the async callback passes the order that was
                // tapped.
                final String id = list.get(position).getId();

                params.put("order_id", id);

                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String string = new String(responseBody);//将响应结果转换成字符串
                        // A body that lacks the text flag is treated as a failed request and gets
                        // the network message.
                        if(string.contains("flag")){
                            JSONObject json = null;
                            try {
                                // If parsing fails, json stays null and the handler shows nothing.
                                json = new JSONObject(string);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(json!=null){
                                try {
                                    String msg = json.getString("msg");
                                    int flag = json.getInt("flag");
                                    // A flag of 0 means the server refused the order, and its msg
                                    // text is shown as it is. Any other flag counts as success.
                                    if (flag == 0){
                                        ToastFactory.getToast(mContext, msg).show();
                                    }else {
                                        ToastFactory.getToast(mContext, "抢单成功!").show();

                                        Intent intent = new Intent();
                                        intent.putExtra("flag", "0");
                                        intent.putExtra("id", id);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(mContext, GetOrderDetailsActivity.class);
                                        // Flag "0" tells the details screen the order was just
                                        // taken, where a row tap sends "1". Both use request code
                                        // 102, so the activity's onActivityResult handles them the
                                        // same way.
                                        mContext.startActivityForResult(intent, 102);

                                        // 通知我的订单列表刷新
                                        EventBus.getDefault().post(new String("refresh"));

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }else{
                            ToastFactory.getToast(mContext, "抢单失败,请检查网络").show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A 401 hands off to ActivityManager.failureToken. Every other failure
                        // status shows a generic toast.
                        if (statusCode == 401) {
                            ActivityManager.getInstance().failureToken();
                        }else {
                            ToastFactory.getToast(mContext, "抢单失败").show();
                        }
                    }
                });
            }

        });

        // A tap on the rest of the row opens the details without taking the order.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag", "1");
                String id = list.get(position).getId();
                intent.putExtra("id", id);

                L.d("qwer==", position);
                L.d("qwer==", list);
                L.d("qwer==", list.get(position));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mContext, GetOrderDetailsActivity.class);
                mContext.startActivityForResult(intent, 102);
            }
        });
        return convertView;
    }

    /**
     * The adapter keeps the new list by reference and redraws all rows.
     */
    public void refresh(List<OrderList> lists) {
        this.list = lists;
        notifyDataSetChanged();
    }
}
