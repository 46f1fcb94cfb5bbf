/*
 * Shows a message list screen. onCreate registers with ActivityManager and binds the views and
 * title, then initData chooses between the swipe list and an empty placeholder. A list is shown
 * through showListView, which builds the MessageAdapter only once. The clear button removes the
 * adapter and shows the placeholder, and the back icon finishes the screen.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.adapter.MessageAdapter;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.customview.BaseSwipeListViewListener;
import com.h2y.android.delivery2.customview.SwipeListView;
import com.h2y.android.delivery2.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity implements View.OnClickListener{

    private TextView mTitleName;
    private TextView mTitleClean;
    private ImageView mBack;
    private SwipeListView mMessageList;
    private LinearLayout mEmpty;
    private TextView mLine;
    private MessageAdapter mAdapter;
    private static ActivityManager activityManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
        findViewById();
        initData();
    }

    /**
     * Takes no argument, so it overloads Activity.findViewById rather than overriding it; it binds
     * the views and sets the title.
     */
    private void findViewById() {

        mLine = (TextView) findViewById(R.id.Line11);
        mMessageList = (SwipeListView) findViewById(R.id.message_list);
        mEmpty = (LinearLayout) findViewById(R.id.empty_lay);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("消息");
        mTitleClean = (TextView) findViewById(R.id.empty_tv);
        mTitleClean.setOnClickListener(this);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
    }

    List<Message> mList;
    private void initData() {
        mList = new ArrayList<>();
        // mList is a new empty list at this point, so the placeholder branch runs: the list,
        // divider and clear button are hidden and the empty layout is shown.
        if (mList == null || mList.size() == 0) {
            mMessageList.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mTitleClean.setVisibility(View.INVISIBLE);
            mEmpty.setVisibility(View.VISIBLE);

        } else {
            if (mList != null) {
                mMessageList.setVisibility(View.VISIBLE);
                mTitleClean.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
                showListView(mList);
            }else{
                mMessageList.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mTitleClean.setVisibility(View.INVISIBLE);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showListView(List<Message> mList) {
        // Adapter creation, the listener and the notify run only on the first call; later calls
        // with another list change nothing.
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this, mList, mMessageList);
            mMessageList.setAdapter(mAdapter);
            mMessageList.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onListChanged() {
                    Log.d("Activity", "onListChanged");
                    // Any change to the list closes rows that were swiped open.
                    mMessageList.closeOpenedItems();
                }
            });
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back :
                finish();
                break;
            case R.id.empty_tv:
                // Clearing only detaches the adapter and shows the placeholder; mList itself is
                // not emptied.
                mMessageList.setAdapter(null);
                mMessageList.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mTitleClean.setVisibility(View.INVISIBLE);
                mEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }
}
