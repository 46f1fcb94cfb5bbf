/*
 * Shows one delivery order fetched from the server and walks the courier through two server steps:
 * accepting the order, then uploading goods photos as proof of pickup. onCreate binds the views
 * and at once posts the detail request; its success handler fills the screen and stores the order
 * and its coordinates, which later clicks read. The intent extra "flag" picks the stage: "1" posts
 * take_order first and switches to "0" on success, while "0" needs the main camera photo before
 * sendResource uploads. Photos come back through onActivityResult, are written as JPEGs under the
 * external files directory, and only their file names are kept until upload. The receive button's
 * tag string is shared state that blocks a second upload while one is in flight.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.adapter.OrderDetailAdapter;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.entity.Ray;
import com.h2y.android.delivery2.model.OrderDetais;
import com.h2y.android.delivery2.model.Ordergood;
import com.h2y.android.delivery2.utils.BitmapDrawableUtils;
import com.h2y.android.delivery2.utils.DataProxy;
import com.h2y.android.delivery2.utils.DatabaseHelper;
import com.h2y.android.delivery2.utils.L;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.widget.SelectPicPopupWindow;
import com.h2y.android.delivery2.view.widget.SelectPicPopupWindow2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mingle.widget.LoadingView;
import com.mingle.widget.ShapeLoadingDialog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *接单详情
 */
public class GetOrderDetailsActivity extends Activity implements OnClickListener {
	private ImageView mBack;
	private ImageView call_phone;
	private ImageView consig_phone;
	/**
	 * Reassigned by each request method, which builds a fresh client and params, so these fields
	 * only hold the most recently started request.
	 */
	AsyncHttpClient client;
	RequestParams params;
	private LinearLayout mCityLay;
	private TextView mTitleName;
	private TextView city_tv;
	private LinearLayout all_consig_lay;
	private LinearLayout consig_name_lay;
	private LinearLayout consig_phone_lay;
	private View consig_line;
	private TextView tv_consig_name;
	private TextView tv_consig_phone;
	private Button mReceive;
	private ListView orderListView;
	private LinearLayout mLookMap;
	private DataProxy dataProxy ;
    private TextView tv_pay_way;
    private LinearLayout ll_pay_state;
	private TextView tv_state;
	private TextView tv_store_name;
	private TextView tv_totle_money;
	private TextView tv_my_name;
	private TextView tv_my_phone;
	private TextView tv_my_address;
	private TextView tv_order_specification,tv_order_title,tv_order_price,tv_order_integral,tv_order_quantity;
	private ImageView iv_order_pic;
	DatabaseHelper helper;
	
	/**
	 * Order id from the "id" intent extra, sent as order_id by the detail, take_order and
	 * take_product requests.
	 */
	private String _id;
	/**
	 * Null until the detail request succeeds; showTempConsignee and the two call buttons read it.
	 */
	private OrderDetais orderDetail;
	private float store_lat,store_lng,consignee_lat,consignee_lng;
	/**
	 * Holds store latitude, store longitude, consignee latitude and consignee longitude in that
	 * order, and is passed whole to the map screen.
	 */
	private float[] coordinates;
	private TextView tv_my_distance,tv_store_distance;
	private TextView tv_all_money;
	private TextView tv_goto_money;
	private TextView tv_point;
	private TextView tv_store_point;
	private TextView tv_store_phone;
	private TextView tv_store_address;
	Gson gson = new Gson();
	/**
	 * Static, so every instance of this screen shares the one manager reference.
	 */
	private static ActivityManager activityManager;
	private TextView tv_order_is_gift;
	private LinearLayout ll_take_photo;
	private ShapeLoadingDialog shapeLoadingDialog;
	private Dialog mDialog;
	private ScrollView sv;
	private LoadingView loadingView;
	/**
	 * Stage from the intent: "1" means the order must first be accepted, "0" means goods photos
	 * are uploaded; take_order success rewrites it to "0".
	 */
	private String flag;

	File temp;
	SelectPicPopupWindow menuWindow;
	/**
	 * Request codes: 1 is the main proof photo (facadeUrl), 2 a gallery pick into the same slot,
	 * 107 to 109 the three extra photo slots, and 110 the map screen.
	 */
	public static final int REQUESTCODE_CUTTING = 1; // 拍照标记
	private Bitmap bitmap;
	/**
	 * Bare file names relative to getExternalFilesDir(null), not URLs; null means that photo slot
	 * is still empty.
	 */
	private String facadeUrl,facadeUrl1,facadeUrl2,facadeUrl3;

	SelectPicPopupWindow2 receiveWindow;
	private ImageView iv_take_photo,iv_take_photo1,iv_take_photo2,iv_take_photo3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById() looks up any view, or every lookup returns
		// null.
		setContentView(R.layout.getorder_details);
		// 初始化控件
		findViewById();
		activityManager = ActivityManager.getInstance();
		// Registers this screen with the shared manager, which also handles expired tokens via
		// failureToken.
		activityManager.pushActivity(this);
	}

	private void findViewById() {
		dataProxy = new DataProxy(this);
		loadingView =(LoadingView) findViewById(R.id.loadView);
        // The loading view stays visible until the detail request succeeds and hides it.
        loadingView.setVisibility(View.VISIBLE);
        sv =(ScrollView) findViewById(R.id.sv);
        sv.smoothScrollTo(0, 0);
		_id = getIntent().getStringExtra("id");
        city_tv = (TextView)findViewById(R.id.city_tv);
        city_tv.setVisibility(View.GONE);
        shapeLoadingDialog = new ShapeLoadingDialog(this);
        // This dialog is shown by the upload's onStart and dismissed in each upload outcome except
        // a 401.
        shapeLoadingDialog.setLoadingText("上传中...");
        mReceive = (Button) findViewById(R.id.receive_btn);
		mTitleName = (TextView) findViewById(R.id.title1_tv);
		mTitleName.setText("接单详情");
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
		tv_all_money = (TextView) findViewById(R.id.all_money);
		// tv_point and tv_order_integral below are both bound to R.id.order_point; only tv_point
		// gets written, by setResources.
		tv_point = (TextView) findViewById(R.id.order_point);
		tv_store_point = (TextView) findViewById(R.id.tv_store_point);
		ll_pay_state = (LinearLayout) findViewById(R.id.ll_pay_state);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_totle_money = (TextView) findViewById(R.id.totle_money);
		tv_goto_money = (TextView) findViewById(R.id.tv_goto_money);
		tv_store_phone = (TextView) findViewById(R.id.tv_store_phone);
		tv_store_address = (TextView) findViewById(R.id.tv_store_address);
		tv_store_distance = (TextView) findViewById(R.id.tv_store_distance);
		tv_my_distance = (TextView) findViewById(R.id.tv_my_distance);
		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
		tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
		tv_my_address = (TextView) findViewById(R.id.tv_my_address);
		
		tv_order_specification = (TextView) findViewById(R.id.order_spec);
		tv_order_title = (TextView) findViewById(R.id.order_name);
		tv_order_price = (TextView) findViewById(R.id.order_price);
		tv_order_integral = (TextView) findViewById(R.id.order_point);
		tv_order_quantity = (TextView) findViewById(R.id.order_num);
		iv_order_pic  = (ImageView) findViewById(R.id.order_pic);
		
		orderListView = (ListView) findViewById(R.id.orderListView2);
		// Keeping the list unfocusable stops it from taking focus when its adapter is set.
		orderListView.setFocusable(false);
		orderListView.setFocusableInTouchMode(false);
		
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
		iv_take_photo1 = (ImageView) findViewById(R.id.iv_take_photo1);
		iv_take_photo2 = (ImageView) findViewById(R.id.iv_take_photo2);
		iv_take_photo3 = (ImageView) findViewById(R.id.iv_take_photo3);
		// Extra, optional photo slots: each uses its own request code (107, 108, 109) so
		// onActivityResult can store the result in facadeUrl1, facadeUrl2 or facadeUrl3.
		iv_take_photo1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
				startActivityForResult(intent, 107);
				
			}
		});
		iv_take_photo2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
				startActivityForResult(intent, 108);
				
			}
		});
		iv_take_photo3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
				startActivityForResult(intent, 109);
				
			}
		});

		// Starts the asynchronous detail request; it needs _id, which is read above, and the views
		// it fills must already be bound.
		setResources();
		call_phone = (ImageView) findViewById(R.id.call_phone);
		call_phone.setOnClickListener(this);
		mLookMap = (LinearLayout) findViewById(R.id.look_map_lay);
		mLookMap.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.title_back); 
		mBack.setOnClickListener(this);
		
		flag = getIntent().getStringExtra("flag");
		// Stage "0" relabels the button for pickup; stage "1" keeps the layout's label.
		if(flag.equals("0")){
			mReceive.setText("接货");
		}
		mReceive.setOnClickListener(this);

	}


	/**
	 * Shown after take_order succeeds; the popup sits at the bottom of R.id.main and its buttons
	 * go to receiveOnClick.
	 */
	public void getReceiverDiaglog(){
		receiveWindow = new SelectPicPopupWindow2(GetOrderDetailsActivity.this,receiveOnClick);
		receiveWindow.showAtLocation((View) GetOrderDetailsActivity.this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	// 为弹出窗口实现监听类
	private OnClickListener receiveOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before either choice is handled.
			receiveWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn1:
				// btn1 only confirms acceptance with a toast and starts no capture.
				ToastFactory.getToast(getApplication(), "您已接单成功!").show();
				break;
			case R.id.btn2:
				// 打开手机相机进行拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUESTCODE_CUTTING);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Uploads every captured photo for this order to take_product; called only from onClick after
	 * the main photo exists and no upload is in flight.
	 */
	private void sendResource(){
		ArrayList<String> urlList = new ArrayList<String>();
		
		// Slots are added in fixed order main, 1, 2, 3, skipping null or empty names; with
		// facadeUrl and facadeUrl2 set, files has length 2 holding those two.
		if(facadeUrl!=null&&!"".equals(facadeUrl)){
			urlList.add(facadeUrl);
		}
		
		if(facadeUrl1!=null&&!"".equals(facadeUrl1)){
			urlList.add(facadeUrl1);
		}
		
		if(facadeUrl2!=null&&!"".equals(facadeUrl2)){
			urlList.add(facadeUrl2);
		}
		
		if(facadeUrl3!=null&&!"".equals(facadeUrl3)){
			urlList.add(facadeUrl3);
		}
		
		File [] files = new File [urlList.size()];
		for(int i = 0;i<urlList.size();i++){
			// Each name is resolved in the same directory onActivityResult wrote it to.
			files[i] = new File(getExternalFilesDir(null).getAbsolutePath(),urlList.get(i));
		}
		
			try {
				String url = "http://api.delivery.example:90/api/v1/deliveryOrder/take_product";
				client = new AsyncHttpClient();
				// One retry and 10-second connect and response timeouts.
				client.setMaxRetriesAndTimeout(1, 10000);
				client.setResponseTimeout(10000);
				params = new RequestParams();
				params.put("token", SPUtils.getCurrentUser(
						GetOrderDetailsActivity.this).getAuthentication_token());
				params.put("order_id", _id);
				// All photos go under the one array field "product_img[]" as image/jpeg; a missing
				// file throws FileNotFoundException here, before any request is sent.
				params.put("product_img[]", files,"image/jpeg","接货");
				client.post(url, params,
						new AsyncHttpResponseHandler() {
					
							// onStart runs before the request goes out; the tag set here is what
							// onClick checks to refuse a second upload.
							@Override
							public void onStart() {
								//防止重复提交
								mReceive.setTag("已请求服务器，请勿多次点击！");
								shapeLoadingDialog.show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
									String str = new String(responseBody);
									JSONObject json = null;
									// A body without "flag" is treated as a failed upload: the
									// dialog closes and the tag is cleared so the courier can
									// retry.
									if(str.contains("flag")){
										if(shapeLoadingDialog!=null){
											shapeLoadingDialog.dismiss();
										}
										try {
											json = new JSONObject(str);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											int flag = json.getInt("flag");
											String msg = json.getString("msg");
											// flag 0 means the server refused: the tag is cleared
											// for a retry and its message shown. Any other value
											// shows the message, returns result code 56 to the
											// caller and closes the screen.
											if(flag==0){
												mReceive.setTag(null);
												ToastFactory.getToast(getApplication(), msg).show();
											}else{
												ToastFactory.getToast(getApplication(), msg).show();
												GetOrderDetailsActivity.this.setResult(56);
												GetOrderDetailsActivity.this.finish();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										if(shapeLoadingDialog!=null){
											shapeLoadingDialog.dismiss();
										}
										mReceive.setTag(null);
										ToastFactory.getToast(getApplicationContext(), "上传失败,请重试!").show();
									}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// A 401 hands off to failureToken and leaves the tag and dialog as
								// they are; other failures close the dialog, clear the tag and
								// toast.
								if(statusCode==401){
									ActivityManager.getInstance().failureToken();
								}else{
									if(shapeLoadingDialog!=null){
										shapeLoadingDialog.dismiss();
									}
									mReceive.setTag(null);
										ToastFactory.getToast(getApplicationContext(), "上传失败,请重试!").show();
								}
							}
						});
			} catch (FileNotFoundException e) {
				// onStart never ran on this path, but the tag is still cleared so the next click
				// can retry.
				mReceive.setTag(null);
				e.printStackTrace();
				ToastFactory.getToast(getApplicationContext(), "上传失败,请重试!").show();
			}	
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		super.onActivityResult(requestCode, resultCode, data);
		// One time value, taken when the result arrives, names whichever photo this result fills.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		switch (requestCode) {
		case REQUESTCODE_CUTTING:// 取得拍摄的图片
			// A cancelled capture returns no data, so the slot and its preview stay unchanged.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The "data" extra is the small bitmap the camera app returns when no output
					// file was requested.
					bitmap = (Bitmap) extras.get("data");// 得到bimtap
					// saveScalePhoto checks for null itself, so it can run before the check below.
					saveScalePhoto(bitmap);
					if(bitmap!=null){
						// hh is the 12-hour field, so a shot at 14:05:09 ends in _020509.jpg; two
						// photos in the same second share a name and the later write replaces the
						// earlier file.
						facadeUrl = DateFormat.format("yyyyMMdd_hhmmss", c)+".jpg";
						L.d(" fileNameA create:"+facadeUrl);
						BitmapDrawableUtils.writeBitmapToLocal(bitmap,getExternalFilesDir(null).getAbsolutePath(),facadeUrl);
						iv_take_photo.setImageBitmap(bitmap);
						// The preview row stays hidden until the main photo exists.
						ll_take_photo.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		// Gallery pick into the main slot, sent from itemsOnClick; an unreadable URI shows a toast
		// and leaves facadeUrl unchanged.
		case 2:// 从相册选取的图片
			if(data!=null){
				Uri imgUri = data.getData();
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
					facadeUrl = DateFormat.format("yyyyMMdd_hhmmss", c)+".jpg";
					L.d(" fileNameA create:"+facadeUrl);
					BitmapDrawableUtils.writeBitmapToLocal(bitmap,getExternalFilesDir(null).getAbsolutePath(),facadeUrl);
					iv_take_photo.setImageBitmap(bitmap);
					ll_take_photo.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
					ToastFactory.getToast(getApplication(), "所选图片不存在").show();
				}
			}
			break;
		// Extra slots update only their own preview and name; they do not reveal the preview row.
		case 107:// 取得拍摄的图片
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");// 得到bimtap
					saveScalePhoto(bitmap);
					if(bitmap!=null){
						 facadeUrl1 = DateFormat.format("yyyyMMdd_hhmmss", c)+".jpg";
						BitmapDrawableUtils.writeBitmapToLocal(bitmap,getExternalFilesDir(null).getAbsolutePath(),facadeUrl1);
						iv_take_photo1.setImageBitmap(bitmap);
					}
				}
			}
			break;
		case 108:// 取得拍摄的图片
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");// 得到bimtap
					saveScalePhoto(bitmap);
					if(bitmap!=null){
						facadeUrl2 = DateFormat.format("yyyyMMdd_hhmmss", c)+".jpg";
						BitmapDrawableUtils.writeBitmapToLocal(bitmap,getExternalFilesDir(null).getAbsolutePath(),facadeUrl2);
						iv_take_photo2.setImageBitmap(bitmap);
					}
				}
			}
			break;
		case 109:// 取得拍摄的图片
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");// 得到bimtap
					saveScalePhoto(bitmap);
					if(bitmap!=null){
						facadeUrl3 = DateFormat.format("yyyyMMdd_hhmmss", c)+".jpg";
						BitmapDrawableUtils.writeBitmapToLocal(bitmap,getExternalFilesDir(null).getAbsolutePath(),facadeUrl3);
						iv_take_photo3.setImageBitmap(bitmap);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 50 to files/mymy/imageScale.jpg in internal storage,
	 * replacing the last one; sendResource does not read this file.
	 */
	private void saveScalePhoto(Bitmap bitmap) {   
	    if (bitmap != null) {   
	            // 取得应用私有目录来做缓存路径   
	            String scaleImagePath = null;  
	            String pathUrl = getFilesDir()   
	                                                        .getPath()   
	                                                        + "/mymy/";  
	            String imageName_scale = "imageScale.jpg";  
	            File file = new File(pathUrl);   
	            // mkdirs is harmless when the folder already exists.
	            file.mkdirs();// 创建文件夹  
	            scaleImagePath = pathUrl + imageName_scale;   
	              
	            FileOutputStream fosScale = null;  
	            try {  
	                // 重新打开一个文件输出流对象，准备把bitmap写到outfile  
	                fosScale = new FileOutputStream(scaleImagePath);   
	                // 把bmp输出到outfile中  
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 50,   
	                        fosScale);  
	                Log.i("bitmap","大小："+bitmap.getByteCount());  
	            } catch (FileNotFoundException e) {   
	                e.printStackTrace();   
	            } finally {   
	                // Flush and close run in finally so the stream is released even when compress
	                // fails.
	                if (fosScale != null) {
	                    try {   
	                        fosScale.flush();   
	                        fosScale.close();   
	                    } catch (IOException e) {   
	                        e.printStackTrace();   
	                    
	                    }  
	                }
	            }  
	    }  
	}

	/**
	 * Requests the order detail with the courier's position, then fills every field on success;
	 * the screen stays behind the loading view until then.
	 */
	private void setResources() {
		client = new AsyncHttpClient();
		String url = "http://api.delivery.example:90/api/v1/deliveryOrder/order_detail";
		params = new RequestParams();
		params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
		// Asks for a fresh fix, then reads Ray's static values; if location_sucessed is false at
		// this point, the user's stored coordinates are sent instead.
		new DataProxy(getApplicationContext()).getLocation(null);
		if(Ray.location_sucessed){
			params.put("longitude", Double.valueOf(Ray.LONGITUDE));
			params.put("latitude", Double.valueOf(Ray.LATITUDE));
		}else{
			// The stored coordinates go through Double.valueOf, so the request is built only if
			// they hold parseable numbers.
			params.put("longitude", Double.valueOf(SPUtils.getCurrentUser(this).getLongitude()));
			params.put("latitude", Double.valueOf(SPUtils.getCurrentUser(this).getLatitude()));
		}
		
		params.put("order_id", _id);
		client.post(url,params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						// Only status 200 is parsed; any other success status shows a
						// network-error toast and the loading view stays.
						if (statusCode == 200) {
							orderDetail = gson.fromJson(str, OrderDetais.class);

							// 获取商家与收货人的坐标
							store_lat = orderDetail.getStore_latitude();
							store_lng = orderDetail.getStore_longitude();
							consignee_lat = orderDetail.getConsignee_latitude();
							consignee_lng = orderDetail.getConsignee_longitude();
							
							// This array, in this order, is what the map button passes on.
							coordinates = new float[]{store_lat,store_lng,consignee_lat,consignee_lng};
							
							float total = orderDetail.getTotalcost();  //订单实际总金额
							// Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235,
							// then divides back to 12.35.
							float totle_money = ((float) Math.round(total*100))/100;
							tv_totle_money.setText(""+totle_money);

							float goods_total = orderDetail.getGoodsvalue(); //所购商品金额
							float all_money = ((float) Math.round(goods_total*100))/100;
							tv_all_money.setText(""+all_money);
							
							float point_money =  orderDetail.getUseintegral_cost(); //积分抵总计金额
							float point = ((float) Math.round(point_money*100))/100;
							tv_point.setText(""+point);
							
							float go_money =  orderDetail.getFright(); //配送费金额
							float goto_money = ((float) Math.round(go_money*100))/100;
							tv_goto_money.setText(""+goto_money);
							
							// A pay mode outside 0 to 3 leaves tv_state with the layout's text.
							int pay_way = orderDetail.getPaymode();  //支付方式
							orderDetail.getOnline_paid(); //是否在线支付
							//0 -> 货到付款,1 -> 支付宝,2 -> 微信支付,3 -> 酒库提酒
							if(pay_way==0){
								tv_state.setText("货到付款");
								tv_state.setTextColor(Color.parseColor("#ff0000"));
							}
							if(pay_way==1){
								tv_state.setText("支付宝");
								tv_state.setTextColor(Color.parseColor("#ff0000"));
							}
							if(pay_way==2){
								tv_state.setText("微信支付");
								tv_state.setTextColor(Color.parseColor("#ff0000"));
							}
							if(pay_way==3){
								tv_state.setText("酒库提酒");
								tv_state.setTextColor(Color.parseColor("#ff0000"));
							}
							// The store-name view gets the store address.
							tv_store_name.setText(orderDetail.getStore_address());  //店铺名称
							tv_my_name.setText(orderDetail.getConsignee());  //收货人名称
							tv_my_phone.setText(orderDetail.getTelephone());  //买家电话
							tv_my_address.setText(orderDetail.getAddress());  //买家地址
							tv_store_point.setText(orderDetail.getRemarks()); //买家留言
							
							tv_consig_name.setText(orderDetail.getTemp_consignee()); //临时收货人
							tv_consig_phone.setText(orderDetail.getTemp_telephone()); //临时收货人电话
							
							tv_store_distance.setText(orderDetail.getCurrent_distance()+"km");  //当前位置与商家距离
							tv_my_distance.setText(orderDetail.getDistance()+"km");  //商家与买家距离

							List<Ordergood> good = orderDetail.getOrdergoods();
							OrderDetailAdapter adapter = new OrderDetailAdapter(
									getApplicationContext(), good);
							orderListView.setAdapter(adapter);
							// Content and the button appear only after a successful load.
							loadingView.setVisibility(View.GONE);
							sv.setVisibility(View.VISIBLE);
							mReceive.setVisibility(View.VISIBLE);

							// Needs orderDetail set above, because it reads the temporary
							// consignee fields.
							showTempConsignee();
							
						} else {
							ToastFactory
									.getToast(getApplicationContext(), "网络错误，请稍后再试").show();
						}

					}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// A 401 goes to failureToken; any other failure toasts and closes
								// the screen, since nothing can be shown.
								if(statusCode==401){
									ActivityManager.getInstance().failureToken();
								}else{
									ToastFactory.getToast(getApplicationContext(), "暂无数据，抱歉").show();
									finish();
								}
								
							}
						});
	}

	/**
	 * Shows the temporary consignee block by which of name and phone are set: both empty hides the
	 * whole block, one set hides the other row and the divider.
	 */
	private void showTempConsignee() {
		if(TextUtils.isEmpty(orderDetail.getTemp_consignee())&&TextUtils.isEmpty(orderDetail.getTemp_telephone())){
			all_consig_lay.setVisibility(View.GONE);
			return;
		}else if(TextUtils.isEmpty(orderDetail.getTemp_consignee())&&!TextUtils.isEmpty(orderDetail.getTemp_telephone())){
			all_consig_lay.setVisibility(View.VISIBLE);
			consig_name_lay.setVisibility(View.GONE);
			consig_phone_lay.setVisibility(View.VISIBLE);
			consig_line.setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(orderDetail.getTemp_consignee())&&TextUtils.isEmpty(orderDetail.getTemp_telephone())){
			all_consig_lay.setVisibility(View.VISIBLE);
			consig_line.setVisibility(View.GONE);
			consig_phone_lay.setVisibility(View.GONE);
			consig_name_lay.setVisibility(View.VISIBLE);
		}else if(!TextUtils.isEmpty(orderDetail.getTemp_consignee())&&!TextUtils.isEmpty(orderDetail.getTemp_telephone())){
			// With both set, only the outer block is made visible; the inner rows and divider keep
			// their layout visibility.
			all_consig_lay.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_map_lay: { // 查看订单地图
			Intent intent = new Intent();
			// coordinates is null if the detail has not loaded; request code 110 has no case in
			// onActivityResult.
			intent.putExtra("jingweidu", (Serializable) coordinates);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(GetOrderDetailsActivity.this, BaiduMapActivity.class);
			startActivityForResult(intent,110);
			break;
		}

		case R.id.receive_btn:
			if(flag.equals("1")){//收货
				// facadeUrl is set only once the main photo has been captured or picked.
				if(facadeUrl!=null){
					//已请求服务器时防止重复提交
					if(v.getTag()!=null&&v.getTag() instanceof String&&"已请求服务器，请勿多次点击！".equals(v.getTag())){
						ToastFactory.getToast(this, "已请求服务器，请勿多次点击！").show();
					}else{
						sendResource();
					}
				}else{
					//未拍照时先接单
					String url = "http://api.delivery.example:90/api/v1/deliveryOrder/take_order";
					// Accepts the order first when no photo exists yet.
					client = new AsyncHttpClient();
					params = new RequestParams();
					params.put("token", SPUtils.getCurrentUser(getApplication()).getAuthentication_token());
					params.put("order_id", _id);
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							try {
								JSONObject object = new JSONObject(res);
								String msg = object.getString("msg");
								int flag = object.getInt("flag");

								// On flag 1 the stage becomes "0" and the button is relabelled, an
								// EventBus "refresh" string tells subscribers the order list
								// changed, and the popup opens.
								if (flag == 1) {
									GetOrderDetailsActivity.this.flag = "0";
									mReceive.setText("接货");
									//通知刷新
									EventBus.getDefault().post(new String("refresh"));
									getReceiverDiaglog();
								} else {
									ToastFactory.getToast(getBaseContext(), msg).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A 401 goes to failureToken; other failures toast and close the
							// screen.
							if(statusCode==401){
								ActivityManager.getInstance().failureToken();
							}else{
								ToastFactory.getToast(getBaseContext(), "抢单失败").show();
								finish();
							}
						}
					});
				}		
			}
			// The take_order callback runs later, so a stage-"1" click never falls through into
			// this block in the same click.
			if(flag.equals("0")){//接货
				
				// The first stage-"0" click opens the camera; once facadeUrl is set, later clicks
				// upload.
				if(facadeUrl==null){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, REQUESTCODE_CUTTING);
				}else{
					//已请求服务器时防止重复提交
					if(v.getTag()!=null&&v.getTag() instanceof String&&"已请求服务器，请勿多次点击！".equals(v.getTag())){
						ToastFactory.getToast(this, "已请求服务器，请勿多次点击！").show();
					}else{
						sendResource();
					}
				}
			}
			break;
		
		case R.id.title_back: // 标题栏回退
			finish();
			break;
		case R.id.call_phone: // 打电话
			// The helper is created on first use and then reused.
			if(helper == null){
				helper = new DatabaseHelper(getApplicationContext());
			}
			// Deleting before inserting keeps one row per name and phone, tagged "customer";
			// relies on orderDetail being loaded.
			helper.delete(orderDetail.getConsignee(), orderDetail.getTelephone());
			helper.insert(orderDetail.getConsignee(), orderDetail.getTelephone(), "customer");
			Intent iphone = new Intent();
			iphone.setAction(Intent.ACTION_CALL);
			// Dials whatever tv_my_phone shows; ACTION_CALL places the call directly and needs the
			// CALL_PHONE permission.
			iphone.setData(Uri.parse("tel:" + tv_my_phone.getText()));
			startActivity(iphone);
			break;
		
		case R.id.consig_phone:  //临时收货人电话
			if(helper == null){
				helper = new DatabaseHelper(getApplicationContext());
			}
			// Same record-then-dial steps as above, for the temporary consignee's name and phone.
			helper.delete(orderDetail.getTemp_consignee(), orderDetail.getTemp_telephone());
			helper.insert(orderDetail.getTemp_consignee(), orderDetail.getTemp_telephone(), "customer");
			Intent in = new Intent();
			in.setAction(Intent.ACTION_CALL);
			in.setData(Uri.parse("tel:" + tv_consig_phone.getText()));
			startActivity(in);
			break;
		}
	}
	
	/**
	 * Choice handler for menuWindow: btn1 captures with the camera into the main slot, btn2 opens
	 * the gallery with request code 2; both results land in facadeUrl.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn1:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUESTCODE_CUTTING);
				break;
			case R.id.btn2:
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
				intent2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent2, 2);
				break;
			default:
				break;

			}
		}

	};


}
