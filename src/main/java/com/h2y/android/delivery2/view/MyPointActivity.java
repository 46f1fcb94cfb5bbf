/*
 * Shows a points list screen. onCreate inflates the layout, binds the title bar, then builds ten
 * identical point records and hands them to a ListView adapter. The back image closes the screen,
 * and the right-hand image shows a toast.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.adapter.MyPointAdapter;
import com.h2y.android.delivery2.model.MyPoint;
import com.h2y.android.delivery2.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 * 
 */
public class MyPointActivity extends Activity {

	private TextView mCityTv;// 右侧按钮

	private TextView mTitleName;

	private ImageView mTitleBack;

	private ImageView mCityIv;// 右侧按钮

	private ListView mPoint;

	private MyPointAdapter mAdapter;

	List<MyPoint> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypoint);
		// Must follow setContentView, because every lookup here searches the layout it just
		// inflated.
		findViewById();
		initData();
	}

	/**
	 * 控件初始化
	 */
	private void findViewById() {
		mCityTv = (TextView) findViewById(R.id.city_tv);
		// The text form of the right-hand button is hidden, so only the image form is used.
		mCityTv.setVisibility(View.GONE);
		mTitleName = (TextView) findViewById(R.id.title1_tv);
		mTitleName.setText("我的积分");
		mCityIv = (ImageView) findViewById(R.id.city_iv);
		mCityIv.setImageResource(R.drawable.more);
		mCityIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastFactory.getToast(MyPointActivity.this.getBaseContext(),
						"你好").show();
			}
		});
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 数据加载
	 */
	private void initData() {
		mList = new ArrayList<MyPoint>();
		// Builds exactly ten records, each with "+10" points at "13:26:08".
		for (int i = 0; i < 10; i++) {
			MyPoint mypoint = new MyPoint();
			mypoint.setPointNum("+10");
			mypoint.setTimes("13:26:08");
			mList.add(mypoint);
		}
		showListView(mList);
	}

	/**
	 * 显示积分list
	 * 
	 * @param mList
	 */
	private void showListView(List<MyPoint> mList) {
		// The adapter is created only on the first call. A later call with another list leaves the
		// first adapter and its list in place.
		if (mAdapter == null) {
			// The ListView is looked up only here, so mPoint stays null until showListView first
			// runs.
			mPoint = (ListView) findViewById(R.id.point_lv);
			mAdapter = new MyPointAdapter(this, mList);
			mPoint.setAdapter(mAdapter);
		}
	}

}
