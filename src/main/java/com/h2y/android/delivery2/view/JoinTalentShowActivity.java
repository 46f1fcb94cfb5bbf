/*
 * Shows the join-as-talent sign-up form, where so far only the back arrow and three list pickers
 * have any effect. onCreate inflates the layout, and findViewById binds the views and sends their
 * clicks to onClick, which switches on the view id. The education, profession and transport rows
 * open list dialogs built by Dialogutil from string-array resources. A chosen row writes its
 * string into the matching TextView. Submit, the photo areas and the other rows only show a 暂未开通
 * toast, and the EditText fields are bound but never read here.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.utils.Dialogutil;
import com.h2y.android.delivery2.utils.ToastFactory;

/**
 * 加入达人
 *
 */
public class JoinTalentShowActivity extends Activity implements View.OnClickListener {
	private ImageView mTitleBack;
	private TextView mTitleName;
	private RelativeLayout mJoinRegionlay;
	private RelativeLayout mSingleArealay;
	private RelativeLayout mOrderTimelay;
	private RelativeLayout mXueLilay;
	private RelativeLayout mProfessionallay;
	private RelativeLayout mTrafficToolslay;
	private LinearLayout mPhotolay;
	private ImageView mPhotoIv;
	private LinearLayout mPhotolay1;
	private ImageView mPhotoIv1;
	private LinearLayout mPhotolay2;
	private ImageView mPhotoIv2;
	private EditText mRealNameEt;
	private EditText mIdCardEt;
	private EditText mEmergencyContactEt;
	private EditText mContactPhoneEt;
	private EditText mInviterEt;
	private EditText mOrderAreaEt;
	private TextView mXueliTv;
	private TextView mTrafficToolsTv;
	private TextView mProfessionalTv;
	private TextView mOrderTimeTv;
	private ImageView mUserPhotoIv;
	private Button mSubmit;
	/**
	 * Holds the most recently built picker dialog. Each show method overwrites it, so only the
	 * last dialog stays referenced.
	 */
	Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_talent_show);
		// Must run after setContentView, because every lookup below searches the layout inflated
		// there.
		findViewById();
	}
	/**
	 * The four value TextViews get no listeners, because only the picker callbacks write to them.
	 */
	private void findViewById() {
		mXueliTv=(TextView) findViewById(R.id.xueli_tv);
		mProfessionalTv=(TextView) findViewById(R.id.professional_tv);
		mTrafficToolsTv=(TextView) findViewById(R.id.trafficTools_tv);
		mOrderTimeTv=(TextView) findViewById(R.id.OrderTime_tv);
		mTitleName=(TextView) findViewById(R.id.title_name);
		// The title text is set in code rather than taken from the layout.
		mTitleName.setText("加入达人");
		mTitleBack=(ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mJoinRegionlay=(RelativeLayout) findViewById(R.id.join_region_lay);
		mJoinRegionlay.setOnClickListener(this);
		mSingleArealay=(RelativeLayout) findViewById(R.id.singleArea_lay);
		mSingleArealay.setOnClickListener(this);
		mOrderTimelay=(RelativeLayout) findViewById(R.id.OrderTime_lay);
		mOrderTimelay.setOnClickListener(this);
		mXueLilay=(RelativeLayout) findViewById(R.id.xueLi_lay);
		mXueLilay.setOnClickListener(this);
		mProfessionallay=(RelativeLayout) findViewById(R.id.professional_lay);
		mProfessionallay.setOnClickListener(this);
		mTrafficToolslay=(RelativeLayout) findViewById(R.id.trafficTools_lay);
		mTrafficToolslay.setOnClickListener(this);
		mPhotolay =(LinearLayout) findViewById(R.id.photo_lay);
		mPhotoIv=(ImageView) findViewById(R.id.photo_iv);
		mPhotolay1 =(LinearLayout) findViewById(R.id.photo_lay1);
		mPhotoIv1=(ImageView) findViewById(R.id.photo_iv1);
		mPhotolay2 =(LinearLayout) findViewById(R.id.photo_lay2);
		mPhotoIv2=(ImageView) findViewById(R.id.photo_iv2);
		mPhotolay.setOnClickListener(this);
		mPhotolay1.setOnClickListener(this);
		mPhotolay2.setOnClickListener(this);
		mRealNameEt=(EditText) findViewById(R.id.realName_et);
		mIdCardEt=(EditText) findViewById(R.id.IdCard_et);
		mEmergencyContactEt=(EditText) findViewById(R.id.EmergencyContact_et);
		mContactPhoneEt=(EditText) findViewById(R.id.ContactPhone_et);
		mInviterEt=(EditText) findViewById(R.id.inviter_et);
		mOrderAreaEt=(EditText) findViewById(R.id.orderArea_et);
		mUserPhotoIv=(ImageView) findViewById(R.id.userPhoto_iv);
		mUserPhotoIv.setOnClickListener(this);
		mSubmit=(Button) findViewById(R.id.submit_btn);
		mSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The switch goes by view id. Ids given no case here fall to default and do nothing.
		switch (v.getId()) {
		case R.id.userPhoto_iv:
			// This is a placeholder that only shows a 暂未开通 toast, and each case below that shows
			// the same toast behaves the same way.
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;
		case R.id.submit_btn:
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;
		case R.id.title_back:
			// Closes this screen, and nothing typed in the form is kept.
			finish();
			break;
		case R.id.photo_lay:
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;
		case R.id.photo_lay1:
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;
		case R.id.photo_lay2:
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;
		case R.id.OrderTime_lay:
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;
		case R.id.xueLi_lay:
			//选择学历对话框
			showEducationDialog();
			break;
		case R.id.professional_lay:
			//选择职业对话框
			showProfessionDialog();
			break;
		case R.id.trafficTools_lay:
			//选择交通工具对话框
			showTransportDialog();
			break;
		case R.id.join_region_lay:
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;
		case R.id.singleArea_lay:
			ToastFactory.getToast(getBaseContext(), "暂未开通").show();
			break;

		default:
			break;
		}	
		
	}
	/**
	 * The dialog lists R.array.xueli. The select listener receives the tapped row's index and
	 * reads the same array again, so row n maps to element n; tapping the third row gives which =
	 * 2 and writes xueli[2]. Changing the array passed in one place but not the other would break
	 * this match.
	 */
	private void showEducationDialog() {
		dialog = Dialogutil.createListDialog(this,
				"请选择学历", R.array.xueli, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String xueli=getResources().getStringArray(R.array.xueli)[which];
						// Overwrites any earlier choice. The value lives only in this TextView.
						mXueliTv.setText(xueli);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only dismisses the dialog, so the TextView keeps its previous
						// choice.
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Transport picker. Same index rule as showEducationDialog, applied to R.array.trafficTools.
	 */
	private void showTransportDialog() {
		dialog = Dialogutil.createListDialog(this,
				"请选择交通工具", R.array.trafficTools, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String trafficTools=getResources().getStringArray(R.array.trafficTools)[which];
						// Replaces the shown transport. The value is stored nowhere else.
						mTrafficToolsTv.setText(trafficTools);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Profession picker. Same index rule as showEducationDialog, applied to R.array.Professional.
	 */
	private void showProfessionDialog() {
		dialog = Dialogutil.createListDialog(this,
				"请选择职业", R.array.Professional, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String Professional=getResources().getStringArray(R.array.Professional)[which];
						// Replaces the shown profession. The value is stored nowhere else.
						mProfessionalTv.setText(Professional);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

}
