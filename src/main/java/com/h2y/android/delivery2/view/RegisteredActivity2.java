/*
 * Drives a registration screen with three panels, regist1 to regist3; init shows only the first,
 * and next1 and next2 move on to the second and third, shifting the cursor marker and turning that
 * step's title white. Taps on the three up_* views start image capture with request codes 114 to
 * 116. onActivityResult shows each returned picture and keeps its file name in facadeUrl1 to
 * facadeUrl3, which sendResource reads when next1 is pressed. A Baidu map inside the scroll view
 * shows a marker at the device location and a circle whose zoom and radius follow the seek bar.
 * The map view is passed the activity's pause, resume and destroy calls.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.customview.MySeekBar;
import com.h2y.android.delivery2.model.LocationBean;
import com.h2y.android.delivery2.utils.BaiduMapUtilByRacer;
import com.h2y.android.delivery2.utils.BitmapDrawableUtils;
import com.h2y.android.delivery2.utils.L;
import com.h2y.android.delivery2.utils.Pixels;
import com.h2y.android.delivery2.view.widget.MyScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mingle.widget.ShapeLoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own click listener, so one onClick dispatches by view id for every button
 * registered in init and initMap.
 */
public class RegisteredActivity2 extends Activity implements View.OnClickListener {
    private ShapeLoadingDialog shapeLoadingDialog;
    @Bind(R.id.regist1)
    LinearLayout regist1;
    @Bind(R.id.regist2)
    LinearLayout regist2;
    @Bind(R.id.regist3)
    LinearLayout regist3;
    private String flag;
    @Bind(R.id.et_name)
    EditText etName;
    //定位相关
    @Bind(R.id.map)
    MapView map;
    @Bind(R.id.myscrollview)
    MyScrollView myscrollview;
    @Bind(R.id.tv_regist_first)
    TextView title_first;
    @Bind(R.id.tv_regist_second)
    TextView title_second;
    @Bind(R.id.tv_regist_three)
    TextView title_three;
    @Bind(R.id.seekbar)
    MySeekBar mSeekBar;
    @Bind(R.id.hehe)
    FrameLayout hehe;
    @Bind(R.id.tv_start)
    TextView startTv;
    @Bind(R.id.tv_end)
    TextView endTv;
    /**
     * mBaiduMap is taken from mMapView in initMap, and onDestroy sets both to null.
     */
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Handles to the overlays now on the map. They are kept so the next location fix or seek bar
     * change can remove the old overlay before adding a new one.
     */
    private Marker mMarker = null;
    private Overlay mCircle = null;
    /**
     * Last position from a successful locate. Until the first success both stay 0.0, and
     * drawCircle centres the circle there.
     */
    private double lng;
    private double lat;
    /**
     * Starting values for the first draw; radius is in metres. Once the seek bar moves, both are
     * recomputed from its progress.
     */
    private Integer zoom = 19;
    private Integer radius = 100;
    @Bind(R.id.ivLocation)
    ImageButton btnLocation;
    @Bind(R.id.ivLocationTip)
    ImageView ivLocation;
    @Bind(R.id.et_id)
    EditText etId;
    @Bind(R.id.hand_img)
    ImageView handImg;
    @Bind(R.id.up_hand_img)
    TextView handImgtv;
    @Bind(R.id.front_img)
    ImageView frontImg;
    @Bind(R.id.up_front_img)
    TextView frontImgtv;
    @Bind(R.id.con_img)
    ImageView conImg;
    @Bind(R.id.up_con_img)
    TextView conImgtv;
    Pixels pixels;
    @Bind(R.id.cursor1)
    ImageView cursor1;
    @Bind(R.id.cursor2)
    ImageView cursor2;
    @Bind(R.id.cursor3)
    ImageView cursor3;
    @Bind(R.id.btn_next1)
    Button next1;
    @Bind(R.id.btn_next2)
    Button next2;
    @Bind(R.id.btn_ok)
    Button ok;
    /**
     * Both are created afresh on every sendResource call.
     */
    RequestParams params;
    AsyncHttpClient client;
    /**
     * Holds the most recent camera picture; each result replaces it.
     */
    private Bitmap bitmap;
    /**
     * Bare file names, not paths, of saved photos in the external files directory, one per capture
     * slot. Each stays null until that slot gets its first photo.
     */
    private String facadeUrl1;
    private String facadeUrl2;
    private String facadeUrl3;

    @OnClick(R.id.title_back)
    void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK has to be initialized before setContentView, because the layout inflates a
        // MapView. ButterKnife.bind must come before init, which reads the bound fields.
        SDKInitializer.initialize(getApplicationContext());
        pixels = new Pixels(this);
        setContentView(R.layout.activity_registered2);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        //init界面
        regist1.setVisibility(View.VISIBLE);
        regist2.setVisibility(View.GONE);
        regist3.setVisibility(View.GONE);
        // 解决MapView 滑动冲突
        myscrollview.addView(map);
        View childAt = map.getChildAt(0);
        // While a gesture on the map's first child is in progress, the scroll view is told not to
        // intercept, so drags pan the map. On ACTION_UP interception is allowed again, so the page
        // can scroll.
        childAt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    myscrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    myscrollview.requestDisallowInterceptTouchEvent(true);
                }

                // Returning false leaves the event for the map as well, so it still pans and
                // zooms.
                return false;
            }
        });
        //定位相关init
        initMap();
        //初始化seekbar
        mSeekBar.SetValue("1");
        mSeekBar.setProgress(1);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Example: progress 3 gives zoom 17 - 3 = 14 and a radius of 1500 m; progress 0 gives
            // zoom 17 and radius 0. A higher progress zooms out while the circle grows.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //设置seekbar进度
                mSeekBar.SetValue(progress + "");

                //根据seekbar进度设置缩放值
                zoom = 17 - progress;
                //根据seekbar进度设置半径,每一个单位代表500米
                radius = progress * 500;

                //设置地图缩放
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
                //画圆圈
                drawCircle(radius);
            }
        });
        next1.setOnClickListener(this);
        next2.setOnClickListener(this);
        ok.setOnClickListener(this);
        handImgtv.setOnClickListener(this);
        frontImgtv.setOnClickListener(this);
        conImgtv.setOnClickListener(this);
    }

    /**
     * 实例化地图与相关控件
     */
    private void initMap() {
        // mMapView is the map reference that the lifecycle methods use.
        mMapView = (MapView) findViewById(R.id.map);
        BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));//设置缩放为19
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        btnLocation.setOnClickListener(this);
        // locate comes last, after mBaiduMap exists, because its success callback draws on the
        // map.
        locate();
    }

    /**
     * 画圈
     */
    private void drawCircle(int radius) {
        // Only the previous circle is taken off, so the location marker stays on the map.
        if (mCircle != null) {
            mCircle.remove();
        }

        //以当前位置为圆心做圆
        LatLng llCircle = new LatLng(lat, lng);
        // The stroke has width 5 and is transparent.
        OverlayOptions ooCircle = new CircleOptions().fillColor(0x87CEEBFF)
                .center(llCircle).stroke(new Stroke(5, Color.TRANSPARENT))
                .radius(radius);
        // The returned overlay is kept so the next call can remove it.
        mCircle = mBaiduMap.addOverlay(ooCircle);

    }

    /**
     * 定位到当前位置
     */
    public void locate() {
        // On success the marker is placed first, then lat and lng are updated and the circle is
        // drawn at the new position with the current radius. The locating and failure callbacks do
        // nothing, so a failed fix leaves the old marker and circle unchanged.
        BaiduMapUtilByRacer.locateByBaiduMap(getApplicationContext(), 2000, new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                //初始化定位点
                initMarker(locationBean.latitude, locationBean.longitude);
                lat = locationBean.latitude;
                lng = locationBean.longitude;
                //画圈
                drawCircle(radius);
            }

            @Override
            public void onLocating() {

            }

            @Override
            public void onLocateFiled() {

            }
        });
    }

    /**
     * On the first call no marker exists yet, so every overlay on the map is cleared. Later calls
     * remove only the previous marker and leave the circle for drawCircle to replace.
     */
    private void initMarker(Double latitude, Double longitude) {
        if (mMarker != null) {
            mMarker.remove();
        } else {
            mBaiduMap.clear();
        }
        mMarker = BaiduMapUtilByRacer.showMarkerByResource(latitude, longitude, R.drawable.point, mBaiduMap, 0, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLocation:
                locate();
                break;
            case R.id.up_hand_img:
                // Each request code matches one case in onActivityResult. No output location is
                // given, so the camera returns its picture in the result's "data" extra.
                Intent handIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(handIntent, 114);
                break;

            case R.id.up_front_img:
                Intent frontIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(frontIntent, 115);
                break;
            case R.id.up_con_img:
                Intent conIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(conIntent, 116);
                break;
            case R.id.btn_next1:
                // sendResource runs first, using whatever photos have been taken so far, and only
                // then does the screen switch to the second panel.
                sendResource();
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.VISIBLE);
                regist1.setVisibility(View.GONE);
                regist2.setVisibility(View.VISIBLE);
                regist3.setVisibility(View.GONE);

                // The reached step's title turns white; earlier titles keep their colour.
                title_second.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.btn_next2:
                cursor2.setVisibility(View.INVISIBLE);
                cursor3.setVisibility(View.VISIBLE);
                regist1.setVisibility(View.GONE);
                regist2.setVisibility(View.GONE);
                regist3.setVisibility(View.VISIBLE);
                title_three.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.btn_ok:
                finish();
            default:break;
        }

    }

    /**
     * 传送照片资源
     */
    private void sendResource() {
        // Names are collected in the order hand, front, con, skipping null or empty ones. For
        // example, if only the front and con photos exist, the list holds two names and the first
        // entry is the front photo.
        ArrayList<String> url = new ArrayList<String>();
        if (facadeUrl1 != null && !"".equals(facadeUrl1)) {
            url.add(facadeUrl1);
        }
        if (facadeUrl2 != null && !"".equals(facadeUrl2)) {
            url.add(facadeUrl2);
        }
        if (facadeUrl3 != null && !"".equals(facadeUrl3)) {
            url.add(facadeUrl3);
        }

        // The array size matches the list, so it is empty when no photo has been taken.
        File[] files = new File[url.size()];

        for (int i = 0; i < url.size(); i++) {
            // The stored file name is a file in the app's external files directory.
            files[i] = new File(getExternalFilesDir(null).getAbsolutePath(), url.get(i));

        }
        try {
            client = new AsyncHttpClient();
            // Allows one retry, and the response timeout is 10000 ms.
            client.setMaxRetriesAndTimeout(1, 10000);
            client.setResponseTimeout(10000);
            params = new RequestParams();
            // Every file goes under the single key hand_id_card_img[] with the JPEG content type.
            // put throws FileNotFoundException when a listed file does not exist, and that
            // exception is only printed.
            params.put("hand_id_card_img[]", files, "image/jpeg", "手持身份证");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read once per result, so a photo's file name reflects the time its result arrived.
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);

        switch (requestCode) {

            // Cases 114, 115 and 116 work the same way and differ only in which facadeUrl field
            // and ImageView they fill. A cancelled capture with no data or extras changes nothing.
            case 114:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.get("data");
                        // This runs before the null check below; saveScalePhoto skips a null bitmap.
                        saveScalePhoto(bitmap);
                        if (bitmap != null) {
                            // The name has one-second resolution. It is written to the external
                            // files directory, where sendResource looks for it.
                            String fileName = DateFormat.format("yyyyMMdd_hhmmss", mCalendar) + ".jpg";
                            facadeUrl1 = fileName;
                            L.d("fileNameA create:" + fileName);
                            BitmapDrawableUtils.writeBitmapToLocal(bitmap, getExternalFilesDir(null).getAbsolutePath(), fileName);
                            handImg.setImageBitmap(bitmap);
                            handImg.setVisibility(View.VISIBLE);


                        }
                    }
                }
                break;
            case 115:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.get("data");
                        saveScalePhoto(bitmap);
                        if (bitmap != null) {
                            String fileName = DateFormat.format("yyyyMMdd_hhmmss", mCalendar) + ".jpg";
                            facadeUrl2 = fileName;
                            BitmapDrawableUtils.writeBitmapToLocal(bitmap, getExternalFilesDir(null).getAbsolutePath(), fileName);
                            frontImg.setImageBitmap(bitmap);
                            frontImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 116:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.get("data");
                        saveScalePhoto(bitmap);
                        if (bitmap != null) {
                            String fileName = DateFormat.format("yyyyMMdd_hhmmss", mCalendar) + ".jpg";
                            facadeUrl3 = fileName;
                            BitmapDrawableUtils.writeBitmapToLocal(bitmap, getExternalFilesDir(null).getAbsolutePath(), fileName);
                            conImg.setImageBitmap(bitmap);
                            conImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存压缩后的图片
     */
    private void saveScalePhoto(Bitmap bitmap) {

        // Every call writes the same fixed file in the app's private storage, so each new photo
        // overwrites the previous copy there. A camera result without a picture writes nothing.
        if (bitmap == null) {
            return;
        }
        String pathUrl = getFilesDir().getPath() +
                "/mymy/";
        String imageName = "imageScale.jpg";
        FileOutputStream fos = null;
        // mkdirs' result is ignored; if creation fails, opening the stream throws and the
        // exception is only printed.
        File file = new File(pathUrl);
        file.mkdirs();
        String fileName = pathUrl + imageName;
        try {
            fos = new FileOutputStream(fileName);
            // The compression quality is 50 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            // Logs the in-memory bitmap's byte count, not the size of the compressed file.
            Log.i("bitmap", "大小：" + bitmap.getByteCount());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // Flushing and closing happen in finally, so the stream is closed even if
                    // compressing fails.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity itself pauses.
        mMapView.onPause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        // The map is resumed before the activity's own onResume.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //回收图片资源
        btnLocation.setImageBitmap(null);
        btnLocation.setImageResource(0);
        btnLocation = null;
        if (null != mBaiduMap) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }

        if (null != mMapView) {
            mMapView.destroyDrawingCache();
            // mMapView.onDestroy releases the map, and the references are set to null afterwards.
            mMapView.onDestroy();
            mMapView = null;
        }
        mMarker = null;
        super.onDestroy();
        // System.gc only asks the runtime to collect; it does not force a collection.
        System.gc();
    }
}
