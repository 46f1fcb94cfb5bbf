/*
 * Shows one delivery order's details, loaded from the server by the order id in the launching
 * intent, and lets the courier act on that order according to the intent's "state" extra.
 * findViewById binds the views, starts the detail request in setResources, and sets up the buttons
 * for the state: "take" gets a single receive button that uploads pickup photos, and
 * "distribution" gets a reject button and a complete button. Camera results come back through
 * onActivityResult, which saves each bitmap under the app's external files directory and stores
 * its file name in one of the four facadeUrl fields. sendResource later reads those fields to
 * build the upload. orderDetail and coordinates are set only when the detail request succeeds, and
 * the map, call and contact handlers read them.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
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
import com.h2y.android.delivery2.utils.BitmapDrawableUtils;
import com.h2y.android.delivery2.utils.DataProxy;
import com.h2y.android.delivery2.utils.DatabaseHelper;
import com.h2y.android.delivery2.utils.L;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.widget.ListViewForScrollView;
import com.h2y.android.delivery2.view.widget.SelectPicPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mingle.widget.LoadingView;
import com.mingle.widget.ShapeLoadingDialog;

import cz.msebera.android.httpclient.Header;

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
 * 订单 详情页面
 */

public class MyOrderDetailsActivity extends Activity implements View.OnClickListener {
    private TextView mTitleName,city_tv;
    private ImageView mBack;
    private TextView tv_store_distance, tv_my_distance;
    private TextView tv_store_name, tv_store_address, tv_store_phone;
    private TextView tv_my_name, tv_my_phone, tv_my_address,tv_consig_name,tv_consig_phone;
    private LinearLayout mLookMap, ll_take_photo,mCityLay;
    private ImageView call_phone,consig_phone;
    private LinearLayout change_lay,all_consig_lay,consig_name_lay,consig_phone_lay;
    private View consig_line;
    private Button mReceive, exit_bt, real_bt;
    /**
     * Coordinates copied from the order detail response; they are zero until the detail request
     * succeeds.
     */
    private float store_lat, store_lng, consignee_lat, consignee_lng;
    /**
     * Holds store latitude, store longitude, consignee latitude and consignee longitude, in that
     * order, and is passed unchanged to the map screen.
     */
    private float[] coordinates;
    private LinearLayout ll_pay_state;

    private TextView tv_all_money,
            tv_point;
    private TextView tv_store_point;
    private TextView tv_pay_way;
    SelectPicPopupWindow menuWindow;
    private ImageView iv_take_photo;
    private ImageView iv_take_photo1, iv_take_photo2, iv_take_photo3;
    private TextView tv_state;
    private TextView tv_totle_money;
    private TextView tv_goto_money;
    private TextView tv_order_title, tv_order_price, tv_order_integral, tv_order_quantity,tv_order_is_gift;
    private ImageView iv_order_pic;
    /**
     * Holds the most recent camera thumbnail; each camera result in onActivityResult overwrites
     * it.
     */
    private Bitmap bitmap;
    private TextView tv_order_specification;
    private String flag;
    /**
     * Either "take" or "distribution" from the launching intent, and it decides which action
     * buttons findViewById configures.
     */
    private String state;
    /**
     * Order id from the intent extra "id"; every request in this activity sends it as "order_id".
     */
    private String _id;
    private LoadingView loadingView;
    /**
     * Shown from the upload's onStart and dismissed when a response or failure comes back.
     */
    private ShapeLoadingDialog shapeLoadingDialog;
    ScrollView sv;
    /**
     * The network methods share client and params; each one assigns a new instance before it
     * posts.
     */
    AsyncHttpClient client;
    RequestParams params;

    Gson gson = new Gson();
    private static ActivityManager activityManager;
    /**
     * Filled by the detail request's onSuccess; showTempConsignee and the phone handlers read it
     * afterwards.
     */
    private OrderDetais orderDetail;
    private ListViewForScrollView orderListView;
    /**
     * Created lazily on the first phone-button press and then reused.
     */
    DatabaseHelper helper;

    /**
     * findViewById does all setup, including the detail request, before the activity is pushed
     * onto the shared ActivityManager stack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getorder_details);
        findViewById();
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
    }



    /**
     * Binds every view and starts the detail request. It also attaches the state-specific button
     * listeners, so this must run once, before the user can interact.
     */
    private void findViewById() {
        // Read first because setResources, called further down, sends _id with the detail request.
        _id = getIntent().getStringExtra("id");
        loadingView = (LoadingView) findViewById(R.id.loadView);
        // Stays visible until the detail request succeeds, which then hides it and shows the
        // scroll view.
        loadingView.setVisibility(View.VISIBLE);
        sv = (ScrollView) findViewById(R.id.sv);
        sv.smoothScrollTo(0, 0);
        shapeLoadingDialog = new ShapeLoadingDialog(this);
        shapeLoadingDialog.setLoadingText("上传中...");

        mReceive = (Button) findViewById(R.id.receive_btn);
        mTitleName = (TextView) findViewById(R.id.title1_tv);

        mTitleName.setText("订单详情");
        mCityLay = (LinearLayout) findViewById(R.id.city_lay);
        mCityLay.setVisibility(View.GONE);
        city_tv = (TextView) findViewById(R.id.city_tv);
        city_tv.setVisibility(View.GONE);
        exit_bt = (Button) findViewById(R.id.exit_order);
        real_bt = (Button) findViewById(R.id.real_order);
        change_lay = (LinearLayout) findViewById(R.id.change_lay);
        tv_consig_name = (TextView) findViewById(R.id.tv_consig_name);
        tv_consig_phone = (TextView) findViewById(R.id.tv_consig_phone);
        consig_phone = (ImageView) findViewById(R.id.consig_phone);
        consig_phone.setOnClickListener(this);
        all_consig_lay = (LinearLayout) findViewById(R.id.all_consig_lay);
        consig_name_lay = (LinearLayout) findViewById(R.id.consig_name_lay);
        consig_phone_lay = (LinearLayout) findViewById(R.id.consig_phone_lay);
        consig_line = findViewById(R.id.consig_line);
        tv_all_money = (TextView) findViewById(R.id.all_money);
        tv_point = (TextView) findViewById(R.id.order_point);//积分
        tv_store_point = (TextView) findViewById(R.id.tv_store_point);
        ll_pay_state = (LinearLayout) findViewById(R.id.ll_pay_state);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_totle_money = (TextView) findViewById(R.id.totle_money);
        tv_goto_money = (TextView) findViewById(R.id.tv_goto_money);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_phone = (TextView) findViewById(R.id.tv_store_phone);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);
        tv_store_distance = (TextView) findViewById(R.id.tv_store_distance);
        tv_my_distance = (TextView) findViewById(R.id.tv_my_distance);
        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
        tv_my_address = (TextView) findViewById(R.id.tv_my_address);

        tv_order_specification = (TextView) findViewById(R.id.tv_order_specification);
        tv_order_title = (TextView) findViewById(R.id.order_name);
        tv_order_price = (TextView) findViewById(R.id.order_price);
        tv_order_integral = (TextView) findViewById(R.id.order_point);
        tv_order_quantity = (TextView) findViewById(R.id.order_num);
        iv_order_pic = (ImageView) findViewById(R.id.order_pic);
        orderListView = (ListViewForScrollView) findViewById(R.id.orderListView2);
       // Keeps the embedded list from taking focus, so it does not pull the ScrollView away from
       // the top position requested above.
       orderListView.setFocusable(false);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);

        ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
        iv_take_photo1 = (ImageView) findViewById(R.id.iv_take_photo1);
        iv_take_photo2 = (ImageView) findViewById(R.id.iv_take_photo2);
        iv_take_photo3 = (ImageView) findViewById(R.id.iv_take_photo3);

        // Request codes 107, 108 and 109 map to photo slots 1, 2 and 3. onActivityResult stores
        // each result in facadeUrl1, facadeUrl2 or facadeUrl3 and shows it in the matching
        // thumbnail.
        iv_take_photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用照相机
                startActivityForResult(intent, 107);
            }
        });

        iv_take_photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用照相机
                startActivityForResult(intent, 108);
            }
        });

        iv_take_photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用照相机
                startActivityForResult(intent, 109);
            }
        });

        // Posts asynchronously, so the views filled from the response stay empty until onSuccess
        // runs.
        setResources();
        call_phone = (ImageView) findViewById(R.id.call_phone);
        call_phone.setOnClickListener(this);

        mLookMap = (LinearLayout) findViewById(R.id.look_map_lay);
        mLookMap.setOnClickListener(this);

        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        // With any value other than the two handled below, neither block runs, and the buttons
        // keep their layout-defined visibility and have no listeners.
        state = getIntent().getStringExtra("state");


        // Pickup state: only the receive button is shown, and the reject/complete row is hidden.
        if (state.equals("take")) {

            mReceive.setVisibility(View.VISIBLE);
            change_lay.setVisibility(View.GONE);
            mReceive.setText("接货");
            mReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload's onStart sets the button tag to this warning text, and the
                    // failure paths reset it to null. A press while the tag matches only shows the
                    // warning, so a second upload cannot start while one is pending.
                    if (v.getTag() != null && v.getTag() instanceof String
                            && "已请求服务器，请勿多次点击！".equals(v.getTag())) {
                        ToastFactory.getToast(MyOrderDetailsActivity.this,
                                "已请求服务器，请勿多次点击！").show();
                    } else {
                        sendResource();
                    }
                }
            });
        }

        // Delivery state: the reject/complete row replaces the receive button.
        if (state.equals("distribution")) {

            change_lay.setVisibility(View.VISIBLE);

            mReceive.setVisibility(View.GONE);



            exit_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation before rejecting. On confirm, exitOrder is posted and
                    // MainActivity is started at once, without waiting for the server's answer.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetailsActivity.this).setTitle("拒收订单提示").setMessage("请确认该订单是否已被客户拒收？" ).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitOrder();
                            Intent in = new Intent(MyOrderDetailsActivity.this, MainActivity.class);
                         startActivity(in);
                        }
                    });
                    // Cancelling only closes the dialog; no request is sent.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();

                }
            });

            // Completion is posted without a confirmation dialog, and MainActivity is started
            // right away while the response arrives later.
            real_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishOrder();

                    Intent in=new Intent(MyOrderDetailsActivity.this,MainActivity.class);
                    startActivity(in);
                }
            });
        }
    }
    /**
     * Needs the main photo first. If facadeUrl is null, the press opens the camera with request
     * code 1 instead of uploading. Once the main photo exists, every non-empty name among the main
     * photo and the three slots is collected in that order and sent as one multipart post with the
     * token and order id.
     */
    private void sendResource(){
        if (facadeUrl == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1);
        } else {

            ArrayList<String> urlList = new ArrayList<String>();
            if (facadeUrl != null && !"".equals(facadeUrl)) {
                urlList.add(facadeUrl);
            }
            if (facadeUrl1 != null && !"".equals(facadeUrl1)) {
                urlList.add(facadeUrl1);
            }
            if (facadeUrl2 != null && !"".equals(facadeUrl2)) {
                urlList.add(facadeUrl2);
            }
            if (facadeUrl3 != null && !"".equals(facadeUrl3)) {
                urlList.add(facadeUrl3);
            }
            // Sized to the collected names. For example, if the main photo and slot 2 were taken,
            // urlList is [facadeUrl, facadeUrl2] and two files are sent.
            File[] files = new File[urlList.size()];
            for (int i = 0; i < urlList.size(); i++) {
                // Resolves each name in the same external files directory that onActivityResult
                // writes the bitmaps to.
                files[i] = new File(getExternalFilesDir(null).getAbsolutePath(), urlList.get(i));
            }
            try {
                client = new AsyncHttpClient();
                // Allows one retry with a 10-second retry timeout, and caps the wait for a
                // response at 10 seconds.
                client.setMaxRetriesAndTimeout(1, 10000);
                client.setResponseTimeout(10000);
                String url = "http://api.delivery-service.example:90/api/v1/deliveryOrder/take_product";
                RequestParams params = new RequestParams();
                params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
                params.put("order_id", _id);
                // The library's File[] overload throws FileNotFoundException when a listed file is
                // missing. The catch at the bottom handles that case, and no request is sent.
                params.put("product_img[]", files, "image/jpeg", "接货");

                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Sets the guard tag checked by the receive button's listener and shows
                        // the upload dialog.
                        mReceive.setTag("已请求服务器，请勿多次点击！");
                        shapeLoadingDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String body = new String(responseBody);
                        // A body without the text "flag" is treated as a failed upload: the dialog
                        // is dismissed, the guard tag is cleared and a retry toast is shown.
                        if (body.contains("flag")) {
                            if (MyOrderDetailsActivity.this.shapeLoadingDialog != null) {
                                shapeLoadingDialog.dismiss();
                            }
                            JSONObject json = null;
                            try {
                                json = new JSONObject(body);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int flag = 0;
                            try {
                                flag = json.getInt("flag");
                                String msg = json.getString("msg");
                                // A flag of 0 shows the server's msg and clears the guard so the
                                // courier can try again. Any other flag shows msg, returns result
                                // code 56 to the caller and closes this screen.
                                if (flag == 0) {
                                    mReceive.setTag(null);
                                    ToastFactory.getToast(MyOrderDetailsActivity.this.getApplication(), msg).show();
                                } else {
                                    ToastFactory.getToast(MyOrderDetailsActivity.this.getApplication(), msg).show();
                                    setResult(56);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            if (MyOrderDetailsActivity.this.shapeLoadingDialog != null) {
                                shapeLoadingDialog.dismiss();
                            }
                            mReceive.setTag(null);
                            ToastFactory.getToast(getApplicationContext(),
                                    "上传失败,请重试!").show();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A 401 goes to ActivityManager.failureToken. Any other failure dismisses
                        // the dialog, clears the guard and asks the user to retry.
                        if (statusCode == 401) {
                            ActivityManager.getInstance().failureToken();
                        } else {
                            if (MyOrderDetailsActivity.this.shapeLoadingDialog != null) {
                                shapeLoadingDialog.dismiss();
                            }
                            mReceive.setTag(null);
                            ToastFactory.getToast(getApplicationContext(),
                                    "上传失败,请重试!").show();
                        }

                    }

                });
            } catch (FileNotFoundException e) {
                // Clears the guard so the button works again after a missing-file error.
                mReceive.setTag(null);
                e.printStackTrace();
                ToastFactory.getToast(getApplicationContext(), "上传失败,请重试!").show();
            }
        }
    }

    /**
     * Reports the order as delivered using the token and order id. A non-zero flag returns result
     * code 55 and finishes. A flag of 0 only shows msg, and a body without "flag" is ignored.
     */
    private void finishOrder() {
        client = new AsyncHttpClient();
        String url = "http://api.delivery-service.example:90/api/v1/deliveryOrder/delivery_finished";
        params = new RequestParams();
        params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
        params.put("order_id", _id);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);

                if (body.contains("flag")) {

                    JSONObject json = null;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    int flag = 0;
                    try {
                        flag = json.getInt("flag");
                        String msg = json.getString("msg");

                        if (flag == 0) {
                            ToastFactory.getToast(MyOrderDetailsActivity.this, msg).show();
                        } else {

                            ToastFactory.getToast(MyOrderDetailsActivity.this, msg).show();
                            setResult(55);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 401 goes to ActivityManager.failureToken; other failures show a generic retry
                // toast.
                if(statusCode == 401){
                    ActivityManager.getInstance().failureToken();
                }else {
                    ToastFactory.getToast(getApplicationContext(),
                            "失败,请重试!").show();
                }

            }

        });


    }

    /**
     * Same request and response handling as finishOrder but posted to the cancel endpoint. Success
     * also returns result code 55, so the caller cannot tell rejection from completion by the
     * result code alone.
     */
    private void exitOrder() {
        client = new AsyncHttpClient();
        String url = "http://api.delivery-service.example:90/api/v1/deliveryOrder/cancel_order";
        params = new RequestParams();
        params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
        params.put("order_id", _id);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);

                if (body.contains("flag")) {

                    JSONObject json = null;
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    int flag = 0;
                    try {
                        flag = json.getInt("flag");
                        String msg = json.getString("msg");

                        if (flag == 0) {
                            ToastFactory.getToast(MyOrderDetailsActivity.this, msg).show();
                        } else {

                            ToastFactory.getToast(MyOrderDetailsActivity.this, msg).show();
                            setResult(55);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 401 goes to ActivityManager.failureToken; other failures show a generic retry
                // toast.
                if(statusCode == 401){
                    ActivityManager.getInstance().failureToken();
                }else {
                    ToastFactory.getToast(getApplicationContext(),
                            "失败,请重试!").show();
                }

            }

        });


    }

    /**
     * Handles camera results by request code. One Calendar read per result produces the file name,
     * built as eight date digits, an underscore, six time digits and ".jpg". Any other request
     * code, including 110 from the map screen, falls through the switch and changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 使用相机捕捉照片
         */
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        switch (requestCode) {

            // Main photo, requested by sendResource. It is handled only when the result carries
            // the "data" extra, the thumbnail bitmap that the camera returns when no output
            // location is given.
            case 1:
                if (data != null && data.hasExtra("data")) {

                    bitmap = (Bitmap) data.getParcelableExtra("data");
                    // Also writes a fixed-name compressed copy into internal storage; see
                    // saveScalePhoto.
                    saveScalePhoto(bitmap);

                    // Setting facadeUrl is what lets the next receive press upload instead of
                    // opening the camera again.
                    facadeUrl = DateFormat.format("yyyyMMdd_hhmmss",
                            cal) + ".jpg";


                    BitmapDrawableUtils.writeBitmapToLocal(bitmap, getExternalFilesDir(null).getAbsolutePath(), facadeUrl);
                    File file = new File(getExternalFilesDir(null).getAbsolutePath(), facadeUrl);
                    // Runs after writeBitmapToLocal and targets the same file, so the file ends up
                    // with whatever compressBmpToFile writes last.
                    BitmapDrawableUtils.compressBmpToFile(bitmap, file);

                    iv_take_photo.setImageBitmap(bitmap);
                    // Reveals the preview row only after a main photo exists.
                    ll_take_photo.setVisibility(View.VISIBLE);
                }
                break;
            //拍照-----------------------------
            case 107:
                // Slot 1. A missing intent, missing extras or a null bitmap leaves facadeUrl1
                // unchanged, so a cancelled capture keeps any earlier slot photo.
                if (data != null) {
                    Bundle bundle1 = data.getExtras();
                    if (bundle1 != null) {
                        bitmap = (Bitmap) bundle1.get("data");
                        saveScalePhoto(bitmap);
                        if (bitmap != null) {

                            // Only the name is stored; sendResource later rebuilds the full path
                            // from the external files directory.
                            facadeUrl1 = DateFormat.format("yyyyMMdd_hhmmss",
                                    cal) + ".jpg";

                            BitmapDrawableUtils.writeBitmapToLocal(bitmap, getExternalFilesDir(null).getAbsolutePath(), facadeUrl1);

                            iv_take_photo1.setImageBitmap(bitmap);

                        }
                    }
                }
                break;
            //拍照-----------------------------
            case 108:
                // Slot 2, handled the same way as slot 1, with the name also logged.
                if (data != null) {
                    Bundle bundle2 = data.getExtras();
                    if (bundle2 != null) {
                        bitmap = (Bitmap) bundle2.get("data");
                        saveScalePhoto(bitmap);
                        if (bitmap != null) {

                            facadeUrl2 = DateFormat.format("yyyyMMdd_hhmmss",
                                    cal) + ".jpg";

                            L.d(" fileNameA create:" +facadeUrl2);

                            BitmapDrawableUtils.writeBitmapToLocal(bitmap, getExternalFilesDir(null).getAbsolutePath(), facadeUrl2);
                            iv_take_photo2.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
            //拍照-----------------------------
            case 109:
                // Slot 3, handled the same way as slot 2.
                if (data != null) {
                    Bundle bundle3 = data.getExtras();
                    if (bundle3 != null) {
                        bitmap = (Bitmap) bundle3.get("data");
                        saveScalePhoto(bitmap);
                        if (bitmap != null) {

                            facadeUrl3 = DateFormat.format("yyyyMMdd_hhmmss",
                                    cal) + ".jpg";

                            L.d(" fileNameA create:" + facadeUrl3);

                            BitmapDrawableUtils.writeBitmapToLocal(bitmap, getExternalFilesDir(null).getAbsolutePath(), facadeUrl3);

                            iv_take_photo3.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 to files/mymy/imageScale.jpg in internal storage,
     * replacing the previous copy each time. A null bitmap writes nothing.
     */
    private void saveScalePhoto(Bitmap bitmap) {
        //压缩图片
        if (bitmap == null) {
            return;
        }
        String pathUrl = getFilesDir().getPath() + "/mymy/";//路径
        String imageName = "imageScale.jpg";                                            //文件名
        FileOutputStream outStream = null;
        File file = new File(pathUrl);
        // mkdirs simply returns false when the folder already exists, so repeated calls are
        // harmless.
        file.mkdirs();// 创建文件夹
        String fileName = pathUrl + imageName;// 保存图片文件
        try {
            outStream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

            // getByteCount reports the bitmap's size in memory, not the size of the JPEG written.
            Log.i("bitmap", "大小：" + bitmap.getByteCount());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * File names, relative to the external files directory, of the main photo and the three extra
     * slots. Each stays null until its photo is taken, and facadeUrl alone decides whether
     * sendResource uploads or opens the camera.
     */
    private String facadeUrl, facadeUrl1, facadeUrl2, facadeUrl3;

    /**
     * Requests the order detail with the token, a position and the order id, then fills every
     * detail view, the goods list and the coordinate array from the response.
     */
    private void setResources() {
        String url = "http://api.delivery-service.example:90/api/v1/deliveryOrder/order_detail";
        client = new AsyncHttpClient();
        params = new RequestParams();
        params.put("token", SPUtils.getCurrentUser(this).getAuthentication_token());
        // getLocation is started here, but the branch below reads whatever Ray holds at this
        // moment.
        new DataProxy(getApplicationContext()).getLocation(null);

        // Uses the live position when Ray reports a successful fix; otherwise it falls back to the
        // coordinates saved on the current user.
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
                String body = new String(responseBody);
                // Only status 200 is parsed. Other success codes show a network-error toast and
                // leave the loading view in place.
                if (statusCode == 200) {
                    orderDetail = gson.fromJson(body, OrderDetais.class);
                    store_lat = orderDetail.getStore_latitude();
                    store_lng = orderDetail.getStore_longitude();
                    consignee_lat = orderDetail.getConsignee_latitude();
                    consignee_lng = orderDetail.getConsignee_longitude();
                    // Built in the order the map screen receives it: store lat, store lng,
                    // consignee lat, consignee lng.
                    coordinates = new float[]{store_lat, store_lng, consignee_lat, consignee_lng};

                    // Rounds to two decimals by scaling: 12.345 becomes 1234.5, rounds to 1235,
                    // and 1235/100f gives 12.35. The text has no zero padding, so 12 is shown as
                    // "12.0".
                    float totleMoney = Math.round(orderDetail.getTotalcost() * 100) / 100f;//保留两位小数
                    tv_totle_money.setText("" + totleMoney);
                    float allMoney = Math.round(orderDetail.getGoodsvalue() * 100) / 100f;//保留两位小数
                    tv_all_money.setText("" + allMoney);
                    float point = Math.round(orderDetail.getUseintegral_cost() * 100) / 100f;//保留两位小数
                    tv_point.setText("" + point);
                    float goMoney = Math.round(orderDetail.getFright() * 100) / 100f;//保留两位小数
                    tv_goto_money.setText("" + goMoney);


                    // Payment modes 0 to 3 each get their own label in red and reveal the payment
                    // row. Any other value leaves tv_state unset and the row at its default
                    // visibility.
                    int pay_way = orderDetail.getPaymode();
                    orderDetail.getOnline_paid();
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



                    tv_store_name.setText(orderDetail.getStore_address());
                    tv_my_name.setText(orderDetail.getConsignee());
                    tv_my_phone.setText(orderDetail.getTelephone());
                    tv_consig_name.setText(orderDetail.getTemp_consignee());
                    tv_consig_phone.setText(orderDetail.getTemp_telephone());
                    tv_my_address.setText(orderDetail.getAddress());
                    tv_store_point.setText(orderDetail.getRemarks());
                    // Distances are shown as the server sends them, followed by "km", with no
                    // rounding.
                    tv_store_distance.setText(orderDetail.getCurrent_distance() + "km");
                    tv_my_distance.setText(orderDetail.getDistance() + "km");

                    List<Ordergood> good = orderDetail.getOrdergoods();
                    // The goods list is handed to the adapter unchanged; ListViewForScrollView
                    // shows it inside the outer ScrollView.
                    OrderDetailAdapter adapter = new OrderDetailAdapter(getApplicationContext(), good);

                    orderListView.setAdapter(adapter);

                   // The detail is complete at this point, so the loading view gives way to the
                   // content.
                   loadingView.setVisibility(View.GONE);
                    sv.setVisibility(View.VISIBLE);

                    // Must run after orderDetail is assigned, because it reads the temporary
                    // contact fields.
                    showTempConsignee();
                } else {
                    ToastFactory.getToast(getApplicationContext(),
                            "网络错误，请稍后再试").show();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 401 goes to ActivityManager.failureToken. Other failures show a no-data toast
                // and close the screen, since nothing can be displayed.
                if(statusCode == 401){
                    ActivityManager.getInstance().failureToken();
                }else {
                    ToastFactory.getToast(getApplicationContext(), "暂无数据，抱歉").show();
                    finish();
                }

            }


        });
    }
    /**
     * Chooses the temporary-contact layout from whether its name and phone are empty, with
     * TextUtils.isEmpty treating null and "" alike. Both empty hides the whole block. Only a phone
     * hides the name row and divider, and only a name hides the phone row and divider. Both
     * present shows the block and leaves the inner rows as they are.
     */
    private void showTempConsignee(){
        if (TextUtils.isEmpty(orderDetail.getTemp_consignee())&&TextUtils.isEmpty(orderDetail.getTemp_telephone())){
            all_consig_lay.setVisibility(View.GONE);
        }else if (TextUtils.isEmpty(orderDetail.getTemp_consignee())&&!TextUtils.isEmpty(orderDetail.getTemp_telephone())){//临时联系人为空 联系方式不为空
            all_consig_lay.setVisibility(View.VISIBLE);
            consig_name_lay.setVisibility(View.GONE);
            consig_phone_lay.setVisibility(View.VISIBLE);
            consig_line.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(orderDetail.getTemp_consignee())&&TextUtils.isEmpty(orderDetail.getTemp_telephone())){//临时联系人不为空 联系方式为空
            all_consig_lay.setVisibility(View.VISIBLE);
            consig_line.setVisibility(View.GONE);
            consig_phone_lay.setVisibility(View.GONE);
            consig_name_lay.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(orderDetail.getTemp_consignee())&&!TextUtils.isEmpty(orderDetail.getTemp_telephone())){//临时联系人和联系方式都不为空
            all_consig_lay.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        // Routes clicks from the map row, back arrow and the two phone icons registered in
        // findViewById.
        switch (v.getId()) {

            case R.id.look_map_lay:
                Intent intent = new Intent();
                // float[] is Serializable, so the array travels as an extra under "jingweidu"; it
                // is null until the detail request succeeds.
                intent.putExtra("jingweidu", (Serializable) coordinates);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, BaiduMapActivity.class);
                // Request code 110 has no case in onActivityResult, so the map screen's result is
                // not used.
                startActivityForResult(intent, 110);
                break;
            case R.id.title_back:
                finish();
                break;

            case R.id.call_phone:
                Intent iphone = new Intent();
                if (helper == null) {
                    helper = new DatabaseHelper(getApplicationContext());
                }
                // The consignee's name and number go to helper.delete and then helper.insert,
                // labelled "customer", before the call is placed.
                helper.delete(orderDetail.getConsignee(), orderDetail.getTelephone());
                helper.insert(orderDetail.getConsignee(), orderDetail.getTelephone(), "customer");
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission.
                iphone.setAction(Intent.ACTION_CALL);
                // Dials the number shown on screen, which setResources filled from getTelephone.
                iphone.setData(Uri.parse("tel:" + tv_my_phone.getText()));

                startActivity(iphone);

                break;
            case R.id.consig_phone:
                if (helper == null) {
                    helper = new DatabaseHelper(getApplicationContext());
                }
                // The same record step as the consignee call, using the temporary contact's name
                // and number.
                helper.delete(orderDetail.getTemp_consignee(), orderDetail.getTemp_telephone());
                helper.insert(orderDetail.getTemp_consignee(), orderDetail.getTemp_telephone(), "customer");
                Intent in=new Intent();
                in.setAction(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:" + tv_consig_phone.getText()));

                startActivity(in);
                break;
            default:
                break;

        }
    }


    /**
     * A two-button chooser: btn1 opens the camera with request code 1, and btn2 opens an image
     * picker with request code 2, which onActivityResult has no case for.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 隐藏弹出窗口
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn1:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用照相机
                    startActivityForResult(intent, 1);

                    break;
                case R.id.btn2:
                    Intent intent_photo = new Intent(Intent.ACTION_GET_CONTENT);
                    intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent_photo, 2);
                default:
                    break;
            }
        }
    };

}
