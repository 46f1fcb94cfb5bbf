/*
 * Shows messages in a swipeable list whose rows each carry a delete button. Row colours depend
 * only on position: the background alternates every row while the clock icon and round badge cycle
 * through three colours. Deleting removes the message from the list passed in, redraws and asks
 * the SwipeListView to close opened items.
 */
package com.h2y.android.delivery2.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.customview.SwipeListView;
import com.h2y.android.delivery2.model.Message;

import java.util.List;

public class MessageAdapter extends BaseAdapter
{

    private Activity mContext;

    private List<Message> mList;

    private Message mMessage;

    /**
     * Held so a delete can call closeOpenedItems after the row is removed.
     */
    private SwipeListView mSwipeListView;

    public MessageAdapter(Activity context, List<Message> list,SwipeListView swipeListView)
    {
        mContext = context;
        mList = list;
        mSwipeListView=swipeListView;
    }

    @Override
    public int getCount()
    {

        // Precondition: the list given to the constructor is non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.item_message, null);
        }
        TextView mTimeTv = BaseViewHolder.get(convertView, R.id.message_time_tv);
        TextView mContentTv = BaseViewHolder.get(convertView, R.id.message_content_tv);
        TextView mRoundTv = BaseViewHolder.get(convertView, R.id.round_tv);
        ImageView mTimeIv = BaseViewHolder.get(convertView, R.id.time_below_iv);
        LinearLayout mItemLay=BaseViewHolder.get(convertView, R.id.id_front);
        Button mDelete=BaseViewHolder.get(convertView, R.id.id_remove);

        // The listener is set again on every bind, since a recycled row would otherwise keep the
        // listener, and so the position, of the row it last showed.
        mDelete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // mList is the same list object the caller passed in, so this removal also shrinks
                // the caller's list; the rebind then moves each later message up one position.
                mList.remove(position);
                notifyDataSetChanged();
                mSwipeListView.closeOpenedItems();
            }
        });

        mTimeTv.setText(mList.get(position).getTime());
        mContentTv.setText(mList.get(position).getContent());
        // Odd positions get the background colour and even ones white, e.g. rows 0, 1, 2 are
        // white, background, white.
        if(position%2==1){
            mItemLay.setBackgroundResource(R.color.background);
        }else if(position%2==0){
            mItemLay.setBackgroundResource(R.color.white);
        }
        // Colours repeat every three rows: position 0 green, 1 blue, 2 orange, 3 green again;
        // after a delete, rows below change position and so change colour.
        if (position % 3 == 1)
        {
            mTimeIv.setImageResource(R.drawable.clock_blue);
            mRoundTv.setBackgroundResource(R.drawable.item_message_blue);
        }
        else if (position % 3 == 2)
        {
            mTimeIv.setImageResource(R.drawable.clock_orange);
            mRoundTv.setBackgroundResource(R.drawable.item_message_orange);
        }
        else if (position % 3 == 0)
        {
            mTimeIv.setImageResource(R.drawable.clock_green);
            mRoundTv.setBackgroundResource(R.drawable.item_message_green);
        }
        return convertView;
    }
}
