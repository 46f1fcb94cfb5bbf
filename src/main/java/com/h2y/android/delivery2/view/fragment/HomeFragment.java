/*
 * Runs the home screen: a banner that pages through local drawables looked up by name, three
 * order-count badges filled by a DataProxy callback, and four tiles that open order screens.
 * onCreateView binds the views and then calls init, which requests the counts, configures the
 * image loader and hands the drawable ids to the banner. onResume starts the banner's automatic
 * paging and fetches the counts again, and onPause stops the paging. Any tile click is blocked
 * with a toast while the current user's work_status is 0.
 */
package com.h2y.android.delivery2.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.customview.LocalImageHolderView;
import com.h2y.android.delivery2.utils.DataProxy;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.GetOrderActivity;
import com.h2y.android.delivery2.view.HistoryOrderActivity;
import com.h2y.android.delivery2.view.MyOrderActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面中的首页
 *
 * @see Fragment
 */

public class HomeFragment extends Fragment implements View.OnClickListener, DataProxy.NoticeNumberListener {
    private View mRootView;
    private ConvenientBanner mConvenientBanner;
    private List<int[]> networkImages;
    private TextView tv_my_notice, tv_receicer_notice, tv_his_notice, tv_receicer_bg, tv_my_bg,
            tv_his_bg;
    private FrameLayout fl_my, fl_his, fl_receive;
    private RelativeLayout rl_merit;


    /**
     * 本地图片数据库
     */
    private ArrayList<Integer> localImages = new ArrayList<Integer>();

    /**
     * 网络图片数据库
     */
    private String[] imagesLoc = {
            "http://img.jjoobb.cn/upload/companylogo/201411/27/156409.jpg",
            "http://www.js118.tv/uploadfile/20141128/20141128055456408.jpg",
            "http://imgsrc.baidu.com/forum/w%3D580/sign=057138d909d162d985ee621421dea950/6cb1e74f78f0f736a8ba3a1c0955b319eac413b8.jpg",


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home, null);

        // Views must be bound before init, because init and the count callbacks write to them.
        findViewById();
        init();

        return mRootView;
    }

    /**
     * 绑定控件
     */
    private void findViewById() {
        mConvenientBanner = (ConvenientBanner) mRootView
                .findViewById(R.id.convenientBanner);
        tv_receicer_notice = (TextView) mRootView.findViewById(R.id.receive_order_notice);
        tv_my_notice = (TextView) mRootView.findViewById(R.id.my_order_notice);
        tv_my_bg = (TextView) mRootView.findViewById(R.id.my_order_bg);
        tv_receicer_bg = (TextView) mRootView.findViewById(R.id.receive_order_bg);
        tv_his_bg = (TextView) mRootView.findViewById(R.id.his_order_bg);
        tv_his_notice = (TextView) mRootView.findViewById(R.id.his_order_notice);

        fl_my = (FrameLayout) mRootView.findViewById(R.id.my_order);
        fl_my.setOnClickListener(this);

        fl_his = (FrameLayout) mRootView.findViewById(R.id.history_order);
        fl_his.setOnClickListener(this);

        fl_receive = (FrameLayout) mRootView.findViewById(R.id.receive_order);
        fl_receive.setOnClickListener(this);

        rl_merit = (RelativeLayout) mRootView.findViewById(R.id.my_merit);
        rl_merit.setOnClickListener(this);
    }

    private void init() {

        // initNoticeNum is asynchronous through the listener, while localImages must be filled
        // before setPages receives it.
        initNoticeNum();
        initImageLoader();

        loadTestDatas();
            // The creator returns a fresh LocalImageHolderView for each page; the indicator array
            // lists the unfocused drawable first, then the focused one.
            mConvenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localImages)
                    //设置两个点图片作为翻页指示器，不设置则没有指示器
                    .setPageIndicator(new int[]{R.drawable.page_indicator_unfocused, R.drawable.page_indicator_focused})
                    //设置翻页效果
                    .setPageTransformer(ConvenientBanner.Transformer.ZoomOutTranformer);

    }

    /**
     * Looks up a static int field named variableName on class c by reflection, e.g. "ad1" on
     * R.drawable.class returns the id of R.drawable.ad1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            // For a static field Field.getInt ignores its object argument, so passing the Field
            // itself works.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing field name, is printed and reported as -1.
            return -1;
        }
    }
    /**
     * 测试数据
     */
    private void loadTestDatas() {
        //本地图片集合
        localImages.clear();
        // Clearing first stops a repeated onCreateView from adding duplicates; positions 1 to 3
        // give the names ad1, ad2 and ad3.
        for (int position = 1; position < 4; position++)
            localImages.add(getResId("ad" + position,R.drawable.class));

    }

    /**
     * 获取接单，我的订单，以往订单数量
     */
    private void initNoticeNum() {
        // A new DataProxy is created on every call; the result arrives through
        // onNoticeNumberSuccess or onNoticeNumberFailed, and the call runs both from init and from
        // each onResume.
        dataProxy = new DataProxy(getContext());
        dataProxy.receiceNotice(this);
    }

    /**
     * Latest counts as strings, kept exactly as received from DataProxy.
     */
    String receiceNum;
    String myNum;
    String historyNum;
    DataProxy dataProxy;

    @Override
    public void onNoticeNumberSuccess(String deal_list, String my_list, String hi_list) {
        receiceNum = deal_list;
        myNum = my_list;
        historyNum = hi_list;
        tv_receicer_notice.setText(receiceNum);
        tv_my_notice.setText(myNum);
        tv_his_notice.setText(historyNum);

        // Only the exact string "0" hides a badge and its background; "3" shows both, and so would
        // "00" or an empty string.
        if (receiceNum.equals("0")) {
            tv_receicer_bg.setVisibility(View.GONE);
            tv_receicer_notice.setVisibility(View.GONE);
        } else {
            tv_receicer_bg.setVisibility(View.VISIBLE);
            tv_receicer_notice.setVisibility(View.VISIBLE);
        }
        if (myNum.equals("0")) {
            tv_my_notice.setVisibility(View.GONE);
            tv_my_bg.setVisibility(View.GONE);
        } else {
            tv_my_notice.setVisibility(View.VISIBLE);
            tv_my_bg.setVisibility(View.VISIBLE);
        }
        if (historyNum.equals("0")) {
            tv_his_notice.setVisibility(View.GONE);
            tv_his_bg.setVisibility(View.GONE);
        } else {
            tv_his_notice.setVisibility(View.VISIBLE);
            tv_his_bg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoticeNumberFailed() {
        // On failure the badges keep their previous text and visibility.
        ToastFactory.getToast(getContext(), "获取数量失败").show();
    }

    /**
     * 初始化imageLoader，为广告条做准备
     */
    private void initImageLoader() {
        // Images with an empty URI show icon_empty; decoded images are kept in the memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_empty)
                .cacheInMemory(true).build();

        // LIFO processing loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getContext().getApplicationContext())
                .defaultDisplayImageOptions(options).threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(5000);
        // Refreshes the badges on every return to this screen.
        initNoticeNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }

    // 点击获取订单，我的订单，以往订单
    @Override
    public void onClick(View v) {
        // A work_status of 0 blocks all four tiles, including my_merit.
        if (SPUtils.getCurrentUser(getContext()).getWork_status() == 0) {
            ToastFactory.getToast(getActivity(), "请立即上岗").show();
        } else {
            switch (v.getId()) {
                // 我的订单
                case R.id.my_order:
                    Intent intent3 = new Intent();
                    // Each order screen opens with FLAG_ACTIVITY_CLEAR_TOP and its own request
                    // code: 103 for my orders, 101 for receiving orders, 104 for history.
                    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent3.setClass(getActivity(), MyOrderActivity.class);
                    startActivityForResult(intent3, 103);
                    break;
                // 我的功绩
                case R.id.my_merit:
                    ToastFactory.getToast(getContext(), "暂未开通此服务").show();
                    break;
                // 需要抢的订单
                case R.id.receive_order:
                    Intent intent2 = new Intent();
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.setClass(getActivity(), GetOrderActivity.class);
                    startActivityForResult(intent2, 101);
                    break;

                // 以往订单
                case R.id.history_order:
                    Intent intent4 = new Intent();
                    intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent4.setClass(getActivity(), HistoryOrderActivity.class);
                    startActivityForResult(intent4, 104);
                    break;

                default:
                    break;
            }
        }
    }

}
