/*
 * Makes two asynchronous requests whose results arrive through callbacks. One asks the server for
 * the three home-screen order counts, sending the saved user's token. The other asks Baidu
 * location for a position and copies it into the static fields of Ray before passing it on to the
 * optional listener. A 401 from the count request goes to ActivityManager instead of the listener.
 */
package com.h2y.android.delivery2.utils;

import android.content.Context;

import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.entity.Ray;
import com.h2y.android.delivery2.model.LocationBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数量和定位
 */
public class DataProxy {

    /**
     * One static client is shared by every DataProxy instance.
     */
    static AsyncHttpClient client = new AsyncHttpClient();
    private Context mContext;

    public DataProxy(Context context) {
        mContext = context;
    }

    /**
     * 取接单、我的订单、以往订单三个数量
     */
    public void receiceNotice(final NoticeNumberListener listener) {
        String url = "http://api.delivery.example:90/api/v1/deliveryOrder/notice_number";
        RequestParams params = new RequestParams();
        // getCurrentUser returns null when nobody is logged in, so this must only be called after
        // login.
        params.put("token", SPUtils.getCurrentUser(mContext).getAuthentication_token());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String body = new String(responseBody);
                try {
                    // Each count is read as a string. A missing key throws JSONException and is
                    // reported through onNoticeNumberFailed, the same as a body that is not JSON.
                    JSONObject json = new JSONObject(body);
                    listener.onNoticeNumberSuccess(json.getString("deal_list"), json.getString("my_list"),
                            json.getString("hi_list"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onNoticeNumberFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 401 means the token was rejected. ActivityManager handles that case, and the
                // listener gets no callback at all.
                if (statusCode == 401) {
                    ActivityManager.getInstance().failureToken();
                } else {
                    listener.onNoticeNumberFailed();
                }
            }
        });
    }

    public interface NoticeNumberListener {
        void onNoticeNumberSuccess(String deal_list, String my_list, String hi_list);

        void onNoticeNumberFailed();
    }

    /**
     * 定位并把结果写入 Ray；有最近一次的位置时 Ray 在返回前就已写好。listener 可为 null。
     */
    public void getLocation(final BaiduMapUtilByRacer.LocateListener listener) {
        BaiduMapUtilByRacer.locateByBaiduMap(mContext, 0, new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                // Ray is written before the listener runs, so the listener and any later reader of
                // Ray see the new position. location_sucessed marks those fields as current.
                Ray.LATITUDE = locationBean.latitude;
                Ray.LONGITUDE = locationBean.longitude;
                Ray.PROVINCE = locationBean.getProvince();
                Ray.CITY = locationBean.getCity();
                Ray.DISTRICT = locationBean.getDistrict();
                Ray.POSITION = locationBean.getAddStr();
                Ray.location_sucessed = true;
                if (listener != null) {
                    listener.onLocateSucceed(locationBean);
                }
            }

            @Override
            public void onLocating() {
                if (listener != null) {
                    listener.onLocating();
                }
            }

            @Override
            public void onLocateFiled() {
                // The coordinates from an earlier fix stay in Ray; only the flag is cleared.
                Ray.location_sucessed = false;
                if (listener != null) {
                    listener.onLocateFiled();
                }
            }
        });
    }
}
