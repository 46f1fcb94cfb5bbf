/*
 * Decides once per list row whether an order is past its validity period. setView makes that
 * decision, stores it in the TextView's tag and returns it. The other setters take that flag
 * instead of parsing the time again, and they pick either the real value or its masked form.
 */
package com.h2y.android.delivery2.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 历史订单的时效：下单时间 (created_at，格式 "yyyy-MM-dd HH:mm:ss"，本机时区) 起 3 天后订单失效，
 * 失效后收货人的姓名、电话、地址只显示打码的形式，地图和电话也不再可用。
 * 打码：地址为 "******"；姓名只留第一个字，如 "张**"；电话留前 3 位和后 4 位，如 "138****5678"。
 * 下单时间无法解析时按已失效处理。
 */
public class TimeUtil {

    /** 订单有效期：3 天 */
    private static final long VALID_MILLIS = 3L * 24 * 60 * 60 * 1000;

    private static final String MASK = "******";

    /**
     * 订单是否已失效
     */
    private static boolean isExpired(String created_at) {
        // A missing creation time counts as expired.
        if (created_at == null) {
            return true;
        }
        try {
            // parse uses the device's default time zone and reads from the start of the string, so
            // trailing text after the seconds is ignored.
            Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(created_at);
            // The comparison is strict: an order created exactly 72 hours ago is still valid, and
            // one millisecond later it is expired.
            return System.currentTimeMillis() - created.getTime() > VALID_MILLIS;
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * 列表行：未失效显示地址，失效显示打码；TextView 的 tag 记下是否失效，并返回它
     */
    public static Boolean setView(TextView textView, String created_at, String address) {
        Boolean expired = isExpired(created_at);
        textView.setText(expired ? MASK : address);
        textView.setTag(expired);
        return expired;
    }

    /**
     * expired must not be null, because the ternary unboxes it.
     */
    public static void setName(TextView textView, Boolean expired, String name) {
        textView.setText(expired ? maskName(name) : name);
    }

    public static void setPhone(TextView textView, Boolean expired, String phone) {
        textView.setText(expired ? maskPhone(phone) : phone);
    }

    public static void setAddress(TextView textView, Boolean expired, String address) {
        // An empty address is shown as it is, whereas setView masks even an empty address.
        textView.setText(expired && !TextUtils.isEmpty(address) ? MASK : address);
    }

    /**
     * 临时收货人姓名（可能为空，为空时不显示）
     */
    public static void setName_temp(TextView textView, Boolean expired, String name) {
        // Uses the same masking as setName, so an empty name passes through unchanged.
        setName(textView, expired, name);
    }

    /**
     * 临时收货人电话（可能为空，为空时不显示）
     */
    public static void setPhone_temp(TextView textView, Boolean expired, String phone) {
        setPhone(textView, expired, phone);
    }

    private static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // "张三丰" becomes "张**", and a one-character "李" becomes "李**"; only the first UTF-16 unit
        // is kept.
        return name.substring(0, 1) + "**";
    }

    private static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        // "13812345678" becomes "138****5678", and a 6-character value becomes "******". A
        // 7-character "1234567" gives "123****4567", because the kept parts overlap.
        if (phone.length() < 7) {
            return MASK;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
