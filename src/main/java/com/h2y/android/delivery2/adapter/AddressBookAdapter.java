package com.h2y.android.delivery2.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.model.AddressBook;
import com.h2y.android.delivery2.utils.DatabaseHelper;

import java.util.List;

public class AddressBookAdapter extends BaseAdapter {
    private Activity context;
    List<AddressBook> mList;
    DatabaseHelper helper;
    public AddressBookAdapter(Activity context, List<AddressBook> mList) {
        this.context = context;
        this.mList = mList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_call, null);
        }
        final TextView mName = BaseViewHolder.get(convertView, R.id.name_tv);
        final TextView mPhone = BaseViewHolder.get(convertView, R.id.phone_tv);
        ImageView photo = (ImageView) BaseViewHolder.get(convertView, R.id.photo_iv);
        ImageView mCall = (ImageView) BaseViewHolder.get(convertView, R.id.call_iv);
        LinearLayout front = (LinearLayout) BaseViewHolder.get(convertView, R.id.id_front);

        front.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("删除提醒").
                        setMessage("您将与该朋友失去联系，确定删除吗？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                helper = new DatabaseHelper(context);
                                helper.delete(mList.get(position).getName(),
                                        mList.get(position).getPhone());
                                mList.remove(position);
                                notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.show();
                return false;
            }
        });
        mName.setText(mList.get(position).getName());
        mPhone.setText(mList.get(position).getPhone());

        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iphone = new Intent();
                iphone.setAction(Intent.ACTION_CALL);
                iphone.setData(Uri.parse("tel:" + mPhone.getText()));
                context.startActivity(iphone);
            }
        });
        return convertView;
    }
}
