/*
 * Shows the "mine" profile screen: it inflates the layout, binds its rows and images, fills in the
 * stored user's real name and routes clicks. The fragment is the single click listener for all
 * seven bound views, so onClick dispatches on the view id. Settings and feedback open their
 * activities, while the other entries only show a "service not yet available" toast. goActivity
 * opens a screen only when the login flag is set and otherwise sends the user to login.
 */
package com.h2y.android.delivery2.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.entity.Ray;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.AdviceFeedbackActivity;
import com.h2y.android.delivery2.view.LoginActivity;
import com.h2y.android.delivery2.view.SettingActivity;

/**
 * 我的界面
 *
 */
public class MineFragment extends Fragment implements View.OnClickListener{

	/**
	 * Root inflated in onCreateView; findViewById reads every child from it, so it must be
	 * assigned before that call.
	 */
	private View mRootView;
	private RelativeLayout join,balance,integral,question,advice;
	private ImageView mUserPhotoIV,setting_img;
	private TextView mUserName;
	private TextView mBanlanNum,mInteralNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root of fragment_mine.
		mRootView = inflater.inflate(R.layout.fragment_mine, null);
		findViewById();
		return mRootView;
	}
	
	private void findViewById() {
		mUserPhotoIV = (ImageView) mRootView.findViewById(R.id.user_photo_iv);
		join = (RelativeLayout) mRootView.findViewById(R.id.rl_myfragment_join);
		balance = (RelativeLayout) mRootView.findViewById(R.id.rl_myfragment_balance);
		integral = (RelativeLayout) mRootView.findViewById(R.id.rl_myfragment_integral);
		advice = (RelativeLayout) mRootView.findViewById(R.id.rl_myfragment_advice);
		question = (RelativeLayout) mRootView.findViewById(R.id.rl_myfragment_question);
		setting_img =(ImageView) mRootView.findViewById(R.id.setting_img);

		// Every row and image shares this fragment as listener; onClick tells them apart only by
		// view id.
		mUserPhotoIV.setOnClickListener(this);
		question.setOnClickListener(this);
		join.setOnClickListener(this);
		integral.setOnClickListener(this);
		balance.setOnClickListener(this);
		setting_img.setOnClickListener(this);
		advice.setOnClickListener(this);

		mUserName = (TextView) mRootView.findViewById(R.id.userName_tv);
		// Reads the current user from SPUtils each time the view is created, so the name reflects
		// whatever is stored at that moment.
		mUserName.setText(SPUtils.getCurrentUser(getContext()).getReal_name());
		mBanlanNum = (TextView) mRootView.findViewById(R.id.my_balance_num_tv);
		mInteralNum = (TextView) mRootView.findViewById(R.id.my_integral_num_tv);
	}

	@Override
	public void onClick(View view) {
		// Any id not listed falls through to default and does nothing.
		switch (view.getId()){
			case R.id.user_photo_iv:
				ToastFactory.getToast(getContext(),"暂未开通此服务").show();
				break;

			case R.id.setting_img:
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_myfragment_join:
				ToastFactory.getToast(getContext(),"暂未开通此服务").show();
				break;

			case R.id.rl_myfragment_balance:
				ToastFactory.getToast(getContext(),"暂未开通此服务").show();
				break;

			case R.id.rl_myfragment_integral:
				ToastFactory.getToast(getContext(),"暂未开通此服务").show();
				break;

			case R.id.rl_myfragment_advice:
				Intent intent2 = new Intent(getActivity(), AdviceFeedbackActivity.class);
				startActivity(intent2);
				break;

			case R.id.rl_myfragment_question:
				ToastFactory.getToast(getContext(),"暂未开通此服务").show();
				break;

			default:
				break;
		}
	}

	/**
	 * Opens c only when Ray.IS_LOGIN is true; otherwise it starts LoginActivity, and the requested
	 * class is not kept for after login.
	 */
	public void goActivity(Class c){
		if (Ray.IS_LOGIN) {
			Intent intent = new Intent(getActivity(), c);
			startActivity(intent);
		}else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}

	}


}
