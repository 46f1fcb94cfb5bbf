/*
 * Shows an in-memory contact list in swipeable item_call rows, one per AddressBook entry with name
 * and phone. Each row's delete button removes the entry only from the list passed in, with no
 * database call. It then redraws and closes any swiped-open rows through the SwipeListView.
 */
package com.h2y.android.delivery2.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.customview.SwipeListView;
import com.h2y.android.delivery2.model.AddressBook;

import java.util.List;

/**
 * 通讯录适配器类
 */
public class CallAddressAdapter extends BaseAdapter {
    private Activity mContext;
    private List<AddressBook> mList;
    /**
     * This is kept only so that a delete can close the rows left open by a swipe.
     */
    private SwipeListView mSwipeListView;
    public CallAddressAdapter(Activity mContext, List<AddressBook> mList, SwipeListView mSwipeListView){
        this.mContext = mContext;
        this.mList = mList;
        this.mSwipeListView = mSwipeListView;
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
            // Fresh rows are inflated only when Android has no view to recycle.
            convertView = View.inflate(mContext, R.layout.item_call, null);
        }
        TextView mName = BaseViewHolder.get(convertView, R.id.name_tv);
        TextView mPhone = BaseViewHolder.get(convertView, R.id.phone_tv);
        ImageView photo = (ImageView) BaseViewHolder.get(convertView, R.id.photo_iv);
        ImageView callIcon = (ImageView) BaseViewHolder.get(convertView, R.id.call_iv);
        Button mDelete = (Button) BaseViewHolder.get(convertView, R.id.id_remove);

        mName.setText(mList.get(position).getName());
        mPhone.setText(mList.get(position).getPhone());

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal uses the position captured when the row was bound. The caller's list
                // shrinks too, because it is the same object.
                mList.remove(position);
                notifyDataSetChanged();
                // Open rows are closed after the redraw so that no row stays swiped open over
                // shifted data.
                mSwipeListView.closeOpenedItems();
            }
        });
        return convertView;
    }
}
