/*
 * Loads one past delivery order from the server and shows it read-only. onCreate inflates the
 * layout and calls findViewById, which binds the views, reads the "id" and "bl" extras and starts
 * the request in setResources. A 200 response is parsed with Gson into orderDetails, which then
 * fills the amounts, payment mode, store text, distances, goods list and consignee rows before the
 * content replaces the loading view. onClick later reads orderDetails, coords and isInvalid to
 * open the map or place a call, and isInvalid turns each of those actions into a toast instead.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.adapter.OrderDetailAdapter;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.entity.Ray;
import com.h2y.android.delivery2.model.OrderDetais;
import com.h2y.android.delivery2.model.Ordergood;
import com.h2y.android.delivery2.utils.DataProxy;
import com.h2y.android.delivery2.utils.DatabaseHelper;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.TimeUtil;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.widget.ListViewForScrollView;
import com.h2y.android.delivery2.view.widget.SelectPicPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mingle.widget.LoadingView;
import com.mingle.widget.ShapeLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.List;

/*
 * 历史订单详情页面
 */
public class HistoryOrderDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; it holds the ActivityManager singleton that
	 * onCreate registers this activity with.
	 */
	private static ActivityManager activityManager;
	private TextView tv_state, tv_all_money, mTitleName, city_tv;
	/* 应付金额 支付方式 */
	private TextView tv_totle_money, tv_pay_way;
	/* 运费 */
	private TextView tv_goto_money;
	/* 优惠金额 */
	private TextView tv_point;
	/* 返回按钮 */
	private ImageView mBack;
	/* 查看地图 */
	private LinearLayout mLookMap;
	/* 底部按钮 */
	private Button mReceive;
	/* 用户信息 */
	private TextView tv_my_distance, tv_my_name, tv_my_phone, tv_my_address;
	/* 商家信息 */
	private TextView tv_store_name, tv_store_phone, tv_store_address, tv_store_distance;
	/* 订单信息组 */
	private TextView tv_order_title, tv_order_specification, tv_order_integral;
	/* 商品详情组 */
	private TextView tv_order_price, tv_order_quantity;
	/* 图片 */
	private ImageView iv_order_pic;
	private ShapeLoadingDialog shapeLoadingDialog;
	/* 每个详情商品listView */
	private ListViewForScrollView orderListView;

	DatabaseHelper helper;
	AsyncHttpClient client;
	RequestParams params;
	SelectPicPopupWindow menuWindow;
	/**
	 * Stays null until the success callback parses a 200 response; showTempConsignee and the call
	 * branches of onClick read it.
	 */
	private OrderDetais orderDetails;
	Gson gson = new Gson();

	private String flag;
	private String facadeUrl;
	private String facadeUrl1;
	private String facadeUrl2;
	private String facadeUrl3;
	private ImageView iv_take_photo, iv_take_photo1, iv_take_photo2,
			iv_take_photo3;
	private ImageView call_phone;
	private String state;

	private LinearLayout ll_pay_state;

	private LinearLayout ll_take_photo;

	private String _id;
	ScrollView sv;

	/**
	 * These four coordinates are copied from the response and packed into coords in the same
	 * callback.
	 */
	private float store_lat;
	private float store_lng;
	private float consignee_lat;
	private float consignee_lng;

	private Bitmap bitmap;
	private LoadingView loadingView;

	private LinearLayout mCityLay,all_consig_lay,consig_name_lay,consig_phone_lay;
	private TextView tv_consig_name,tv_consig_phone;
	private ImageView consig_phone;
	private View consig_line;

	/**
	 * Order is store latitude, store longitude, consignee latitude, consignee longitude; it is
	 * passed to the map screen as the "jingweidu" extra.
	 */
	private float[] coords;

	/**
	 * From the "bl" extra, defaulting to false; when true the map and both phone actions only show
	 * a toast, and the TimeUtil setters receive it too.
	 */
	private Boolean isInvalid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before findViewById, because every lookup there needs the
		// inflated layout, and the network request starts from inside that call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getorder_details);
		findViewById();
		activityManager = ActivityManager.getInstance();
		activityManager.pushActivity(this);
	}

	private void findViewById() {
		// Read before setResources runs, because _id is sent as the order_id parameter.
		_id = getIntent().getStringExtra("id");
		isInvalid = getIntent().getBooleanExtra("bl",false);
		loadingView = (LoadingView) findViewById(R.id.loadView);
		// Stays visible until a 200 response is handled; on a non-200 success it is never hidden.
		loadingView.setVisibility(View.VISIBLE);

		sv = (ScrollView) findViewById(R.id.sv);
		sv.smoothScrollTo(0, 0);
		shapeLoadingDialog = new ShapeLoadingDialog(this);
		shapeLoadingDialog.setLoadingText("上传中...");
		city_tv = (TextView) findViewById(R.id.city_tv);
		city_tv.setVisibility(View.GONE);
		mReceive = (Button) findViewById(R.id.receive_btn);
		mTitleName = (TextView) findViewById(R.id.title1_tv);
		mTitleName.setText("历史订单详情");
		mCityLay = (LinearLayout) findViewById(R.id.city_lay);
		mCityLay.setVisibility(View.GONE);
		tv_consig_name = (TextView) findViewById(R.id.tv_consig_name);
		tv_consig_phone = (TextView) findViewById(R.id.tv_consig_phone);
		consig_phone = (ImageView) findViewById(R.id.consig_phone);
		consig_phone.setOnClickListener(this);
		all_consig_lay = (LinearLayout) findViewById(R.id.all_consig_lay);
		consig_name_lay = (LinearLayout) findViewById(R.id.consig_name_lay);
		consig_phone_lay = (LinearLayout) findViewById(R.id.consig_phone_lay);
		consig_line = findViewById(R.id.consig_line);
		// 金额
		tv_all_money = (TextView) findViewById(R.id.all_money);
		tv_point = (TextView) findViewById(R.id.order_point);
		tv_store_point = (TextView) findViewById(R.id.tv_store_point);
		ll_pay_state = (LinearLayout) findViewById(R.id.ll_pay_state);

		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_totle_money = (TextView) findViewById(R.id.totle_money);
		tv_goto_money = (TextView) findViewById(R.id.tv_goto_money);
		// 店家信息
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_phone = (TextView) findViewById(R.id.tv_store_phone);
		tv_store_address = (TextView) findViewById(R.id.tv_store_address);
		tv_store_distance = (TextView) findViewById(R.id.tv_store_distance);
		tv_my_distance = (TextView) findViewById(R.id.tv_my_distance);
		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
		tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
		tv_my_address = (TextView) findViewById(R.id.tv_my_address);
		// 每个商品详情填充
		tv_order_specification = (TextView) findViewById(R.id.tv_order_specification);
		tv_order_title = (TextView) findViewById(R.id.order_name);
		tv_order_price = (TextView) findViewById(R.id.order_price);
		tv_order_integral = (TextView) findViewById(R.id.order_point);
		tv_order_quantity = (TextView) findViewById(R.id.order_num);
		iv_order_pic = (ImageView) findViewById(R.id.order_pic);
		// 订单详情ListView
		orderListView = (ListViewForScrollView) findViewById(R.id.orderListView2);
		orderListView.setFocusable(false);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
		// 多图image
		iv_take_photo1 = (ImageView) findViewById(R.id.iv_take_photo1);
		iv_take_photo2 = (ImageView) findViewById(R.id.iv_take_photo2);
		iv_take_photo3 = (ImageView) findViewById(R.id.iv_take_photo3);
		// 资源数据加载
		setResources();
		call_phone = (ImageView) findViewById(R.id.call_phone);
		call_phone.setOnClickListener(this);
		mLookMap = (LinearLayout) findViewById(R.id.look_map_lay);
		mLookMap.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);

		state = getIntent().getStringExtra("state");
		// The bottom button is disabled, greyed and labelled as expired for every order; the
		// success callback only makes it visible.
		mReceive.setClickable(false);
		mReceive.setText("已失效");
		mReceive.setBackgroundColor(Color.parseColor("#c0c0c0"));
	}

	/* 优惠说明 */
	private TextView tv_store_point;

	// 设置资源数据
	private void setResources() {
		// A new client and parameter set are built for each load, carrying the current user's
		// token, a position and the order id.
		client = new AsyncHttpClient();
		String url = "http://api.delivery.example:90/api/v1/deliveryOrder/order_detail";
		params = new RequestParams();
		params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
		// Location is requested with no callback and Ray.location_sucessed is checked straight
		// after; if it is false the coordinates saved on the current user are sent instead.
		new DataProxy(getApplicationContext()).getLocation(null);
		if (Ray.location_sucessed) {
			params.put("longitude", Double.valueOf(Ray.LONGITUDE));
			params.put("latitude", Double.valueOf(Ray.LATITUDE));
		} else {
			params.put("longitude", Double.valueOf(SPUtils.getCurrentUser(this).getLongitude()));
			params.put("latitude", Double.valueOf(SPUtils.getCurrentUser(this).getLatitude()));
		}
		params.put("order_id", _id);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset before being handed to
				// Gson.
				String body = new String(responseBody);
				// Any non-200 status shows a toast and returns, so the consignee setters and
				// showTempConsignee are skipped.
				if (statusCode == 200) {
					orderDetails = gson.fromJson(body, OrderDetais.class);
					//设置地图数据
					store_lat = orderDetails.getStore_latitude();
					store_lng = orderDetails.getStore_longitude();
					consignee_lat = orderDetails.getConsignee_latitude();
					consignee_lng = orderDetails.getConsignee_longitude();
					coords = new float[]{store_lat,store_lng,consignee_lat,consignee_lng};
					//应付款
					float totleMoney = Math.round(orderDetails
							.getTotalcost() * 100.0F) / 100.0F;
					tv_totle_money.setText("" + totleMoney);
					//总额
					float allMoney = Math.round(orderDetails
							.getGoodsvalue() * 100.0F) / 100.0F;
					tv_all_money.setText("" + allMoney);
					//积分
					float point = Math.round(orderDetails
							.getUseintegral_cost() * 100.0F) / 100.0F;
					tv_point.setText("" + point);
					//货运钱
					float goMoney = Math.round(orderDetails
							.getFright() * 100.0F) / 100.0F;
					tv_goto_money.setText("" + goMoney);
					//支付方式、是否已经付款
					int pay_way = orderDetails.getPaymode();
					orderDetails.getOnline_paid();
					// Only modes 0 to 3 set a label; any other value leaves tv_state and
					// ll_pay_state as the layout defines them.
					if (pay_way == 0) {
						tv_state.setText("货到付款");
						tv_state.setTextColor(Color.parseColor("#ff0000"));
						ll_pay_state.setVisibility(View.VISIBLE);
					}
					if (pay_way == 1) {
						tv_state.setText("支付宝");
						tv_state.setTextColor(Color.parseColor("#ff0000"));
						ll_pay_state.setVisibility(View.VISIBLE);
					}
					if (pay_way == 2) {
						tv_state.setText("微信支付");
						tv_state.setTextColor(Color.parseColor("#ff0000"));
						ll_pay_state.setVisibility(View.VISIBLE);
					}
					if (pay_way == 3) {
						tv_state.setText("酒库提酒");
						tv_state.setTextColor(Color.parseColor("#ff0000"));
						ll_pay_state.setVisibility(View.VISIBLE);
					}
					tv_store_name.setText(orderDetails.getStore_address());
					tv_store_point.setText(orderDetails.getRemarks());
					tv_store_distance.setText(orderDetails
							.getCurrent_distance() + "km");
					tv_my_distance.setText(orderDetails.getDistance() + "km");
					//调用适配器显示订单
					OrderDetailAdapter adapter = null;
					List<Ordergood> good = orderDetails.getOrdergoods();
					adapter = new OrderDetailAdapter(getApplicationContext(),
							good);
					orderListView.setAdapter(adapter);
					// The loading view is swapped for the content only after every field above has
					// been set.
					loadingView.setVisibility(View.GONE);
					sv.setVisibility(View.VISIBLE);
					mReceive.setVisibility(View.VISIBLE);
				} else {
					ToastFactory.getToast(getApplicationContext(), "网络错误，请稍后再试")
							.show();
					return;
				}
				//设置用户及临时收货人信息
				TimeUtil.setName(tv_my_name,isInvalid,orderDetails.getConsignee());
				TimeUtil.setPhone(tv_my_phone,isInvalid,orderDetails.getTelephone());
				TimeUtil.setAddress(tv_my_address,isInvalid,orderDetails.getAddress());
				TimeUtil.setName_temp(tv_consig_name,isInvalid,orderDetails.getTemp_consignee());
				TimeUtil.setPhone_temp(tv_consig_phone, isInvalid,orderDetails.getTemp_telephone());
				// Runs after the temporary consignee setters so that row visibility matches the
				// data just written.
				showTempConsignee();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A 401 is handed to ActivityManager.failureToken; any other failure shows a toast
				// with the status code and closes this screen.
				if(statusCode == 401){
					ActivityManager.getInstance().failureToken();
				}else{
					ToastFactory.getToast(getApplicationContext(),"暂无数据，抱歉"+statusCode).show();
					finish();
				}
			}
		});
	}


	/**
	 * TextUtils.isEmpty treats null and "" alike. Both empty hides the whole group; only a phone
	 * hides the name row and divider; only a name hides the phone row and divider; both present
	 * shows the group and leaves the rows and divider as they are.
	 */
	private void showTempConsignee() {
		if(TextUtils.isEmpty(orderDetails.getTemp_consignee())&&TextUtils.isEmpty(orderDetails.getTemp_telephone())){
			all_consig_lay.setVisibility(View.GONE);
		}else if(TextUtils.isEmpty(orderDetails.getTemp_consignee())&&!TextUtils.isEmpty(orderDetails.getTemp_telephone())){
			all_consig_lay.setVisibility(View.VISIBLE);
			consig_name_lay.setVisibility(View.GONE);
			consig_phone_lay.setVisibility(View.VISIBLE);
			consig_line.setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(orderDetails.getTemp_consignee())&&TextUtils.isEmpty(orderDetails.getTemp_telephone())){
			all_consig_lay.setVisibility(View.VISIBLE);
			consig_line.setVisibility(View.GONE);
			consig_phone_lay.setVisibility(View.GONE);
			consig_name_lay.setVisibility(View.VISIBLE);
		}else if(!TextUtils.isEmpty(orderDetails.getTemp_consignee())&&!TextUtils.isEmpty(orderDetails.getTemp_telephone())){
			all_consig_lay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.look_map_lay:
				if(!isInvalid){
				Intent intent = new Intent();
					// A float[] is Serializable, so the cast lets the four coordinates travel as
					// one extra.
					intent.putExtra("jingweidu",(Serializable) coords);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a map activity is already in the task, the
				// activities above it are removed instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, BaiduMapActivity.class);
				startActivityForResult(intent, 110);
				}else{
					ToastFactory.getToast(getApplicationContext(), "该路线已失效，抱歉").show();
				}
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.call_phone:
				if(!isInvalid){
				// The helper is created on first use and shared by both call branches.
				if (helper == null) {
					helper = new DatabaseHelper(getApplicationContext());
				}
				// The name and phone pair is deleted and then inserted again with the "customer"
				// type before the dialer starts.
				helper.delete(orderDetails.getConsignee(),orderDetails.getTelephone());
				helper.insert(orderDetails.getConsignee(),
						orderDetails.getTelephone(),"customer");
				Intent iphone = new Intent();
				iphone.setAction(Intent.ACTION_CALL);
				// The number comes from the text shown in tv_my_phone, not from orderDetails;
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
				iphone.setData(Uri.parse("tel:" + tv_my_phone.getText()));
				startActivity(iphone);
				}else{
					ToastFactory.getToast(getApplicationContext(), "该电话已失效，抱歉").show();
				}
				break;
			case R.id.consig_phone:
				if(!isInvalid){
				if (helper == null) {
					helper = new DatabaseHelper(getApplicationContext());
				}
				// Same delete-then-insert as the main consignee, using the temporary consignee's
				// name and phone.
				helper.delete(orderDetails.getTemp_consignee(),orderDetails.getTemp_telephone());
				helper.insert(orderDetails.getTemp_consignee(),
						orderDetails.getTemp_telephone(),"customer");
				Intent in = new Intent();
				in.setAction(Intent.ACTION_CALL);
				// Dials the text shown in tv_consig_phone, as written by TimeUtil.setPhone_temp.
				in.setData(Uri.parse("tel:" + tv_consig_phone.getText()));
				startActivity(in);
				}else{
					ToastFactory.getToast(getApplicationContext(), "该电话已失效，抱歉").show();
				}
				break;
			default:
				break;
		}
	}

}
