/*
 * Runs once per process before any activity. It stores itself for getInstance, initializes the
 * Baidu map SDK and the image loader, and starts an initial location request that fills Ray.
 */
package com.h2y.android.delivery2.view;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.h2y.android.delivery2.utils.DataProxy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化地图SDK和图片加载器并开始定位，供没有Context的地方用getInstance()
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already works during the rest of startup.
        instance = this;
        // 地图SDK要在加载含MapView的布局之前初始化
        SDKInitializer.initialize(this);
        // 订单商品图片（OrderDetailAdapter）用ImageLoader，详情界面可能先于首页打开
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 启动时定位，Ray 有了位置，注册时才能带上
        new DataProxy(this).getLocation(null);
    }
}
