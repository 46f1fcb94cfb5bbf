/*
 * Shows the recently dialled contacts. onCreate registers the activity with the shared
 * ActivityManager, binds the title bar and views, then loads data. initData shows either the swipe
 * list or the empty-state layout, depending on whether the list has entries. Only a non-empty list
 * reaches showListView, which attaches the adapter and a swipe listener once.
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
import com.h2y.android.delivery2.adapter.CallAddressAdapter;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.customview.BaseSwipeListViewListener;
import com.h2y.android.delivery2.customview.SwipeListView;
import com.h2y.android.delivery2.model.AddressBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近拨打
 * 
 */
public class RecentCallActivity extends Activity {
	/**
	 * ActivityManager activity 管理
	 */
	private static ActivityManager activityManager;

	private TextView mTitleName;// 标题

	private ImageView mTitleBack;// 返回键

	private SwipeListView mCallList;// 联系人列表

	private LinearLayout mEmptyCall;// 暂无联系人

	private CallAddressAdapter mAdapter;

	List<AddressBook> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_call);
		// The static field is overwritten by each new instance with the same singleton.
		// pushActivity then records this activity in that manager.
		activityManager = ActivityManager.getInstance();
		activityManager.pushActivity(this);
		findViewById();
		initData();
	}

	/**
	 * 控件初始化
	 */
	private void findViewById() {
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("最近拨打");
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		// This swipe list is also handed to the adapter in showListView, so the adapter and
		// listener act on the same view.
		mCallList = (SwipeListView) findViewById(R.id.Call_lv);
		mEmptyCall = (LinearLayout) findViewById(R.id.Call_Empty_Lay);

		mTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 获取联系人信息
	 */
	private void initData() {
		// The list starts empty and nothing adds to it, so the empty hint shows.
		mList = new ArrayList<AddressBook>();

		// 判断是否有通信录

		// 有通信录显示列表
		if (!mList.isEmpty()) {
			// Visibility is always set as a pair, so exactly one of the list and the empty hint is
			// shown.
			mCallList.setVisibility(View.VISIBLE);
			mEmptyCall.setVisibility(View.GONE);
			showListView(mList);
		} else {
			mCallList.setVisibility(View.GONE);
			mEmptyCall.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示联系人信息
	 * 
	 * @param list
	 */
	private void showListView(List<AddressBook> list) {
		// Guarded so the adapter and listener are attached once. A later call with a new list does
		// not replace them.
		if (mAdapter == null) {
			mAdapter = new CallAddressAdapter(this, list, mCallList);
			mCallList.setAdapter(mAdapter);
			// Whenever the list reports a change, any rows left swiped open are closed. This keeps
			// an open row from staying over changed data.
			mCallList.setSwipeListViewListener(new BaseSwipeListViewListener() {
				@Override
				public void onListChanged() {
					Log.d("Activity", "onListChanged");
					mCallList.closeOpenedItems();
				}
			});
			// Called right after setAdapter so the view draws from the list it was just given.
			mAdapter.notifyDataSetChanged();
		}
	}

}
