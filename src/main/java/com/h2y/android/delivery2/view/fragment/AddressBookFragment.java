/*
 * Shows a three-tab address book whose pages live in a ViewPager, each holding a list loaded from
 * a database table ("charge", "staff" or "customer"), newest _id first. Header clicks and page
 * swipes both end up in onPageSelected, which slides the cursor image, recolours the headers,
 * toggles mCall, writes the static MainActivity.tag and reloads that tab's list. setView then
 * keeps only the page matching MainActivity.tag visible. onCreateView must set up the cursor
 * before the pager, because the page listener reads offset and bmpW when it is built. onResume
 * reloads all three tables.
 */
package com.h2y.android.delivery2.view.fragment;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.adapter.AddressBook1Adapter;
import com.h2y.android.delivery2.adapter.AddressBook2Adapter;
import com.h2y.android.delivery2.adapter.AddressBookAdapter;
import com.h2y.android.delivery2.adapter.MyPagerAdapter;
import com.h2y.android.delivery2.customview.MyListView;
import com.h2y.android.delivery2.model.AddressBook;
import com.h2y.android.delivery2.utils.DatabaseHelper;
import com.h2y.android.delivery2.view.MainActivity;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录界面
 *
 * @see android.support.v4.app.Fragment
 */
public class AddressBookFragment extends Fragment {

    private View mRootView;
    private ViewPager mPager;
    /**
     * The three page roots in pager order, so each index equals the tab number used by currIndex
     * and MyOnClickListener.
     */
    private List<View> listViews; // Tab页面列表
    /**
     * Supplied from outside through setmCall; it is shown on tabs 0 and 1 and hidden on tab 2, so
     * it must be set before any header click or page change.
     */
    View mCall;
    /**
     * Created by whichever initData method runs first, then shared by all three.
     */
    DatabaseHelper helper;

    private LinearLayout rl1, rl2, rl3;
    private TextView t1, t2, t3;

    /**
     * Left margin that centres the cursor image within one third of the screen width; set in
     * InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * onPageSelected reads this to choose where the cursor slide starts, then overwrites it with
     * the new page.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度

    private AddressBookAdapter mAdapter;
    private AddressBook1Adapter mAdapter1;
    private AddressBook2Adapter mAdapter2;
    private ImageView cursor, directorIcon, storesIcon, customerIcon;// 动画图片及头标图标

    /**
     * Each list is rebuilt from scratch on every load; mList, mList1 and mList2 back tabs 0, 1 and
     * 2.
     */
    List<AddressBook> mList;// 列表
    List<AddressBook> mList1;// 列表
    List<AddressBook> mList2;// 列表

    View view;
    View view1;
    View view2;

    private MyListView mLV1, mLV2, mLV3;

    public void setmCall(View mCall) {
        this.mCall = mCall;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_address_book, null);

        // Order matters: InitImageView fills offset and bmpW before InitViewPager constructs
        // MyOnPageChangeListener, whose field initialisers read them only once.
        InitImageView();
        InitTextView();
        InitViewPager();
        return mRootView;
    }

    /**
     * 初始化头标
     */
    private void InitTextView() {
        rl1 = (LinearLayout) mRootView.findViewById(R.id.director_lay);
        t1 = (TextView) mRootView.findViewById(R.id.director_tv);
        directorIcon = (ImageView) mRootView.findViewById(R.id.director_iv);

        rl2 = (LinearLayout) mRootView.findViewById(R.id.stores_lay);
        t2 = (TextView) mRootView.findViewById(R.id.stores_tv);
        storesIcon = (ImageView) mRootView.findViewById(R.id.stores_iv);

        rl3 = (LinearLayout) mRootView.findViewById(R.id.customer_lay);
        t3 = (TextView) mRootView.findViewById(R.id.customer_tv);
        customerIcon = (ImageView) mRootView.findViewById(R.id.customer_iv);

        // Each listener's index is the pager page it selects: 0 for director, 1 for stores, 2 for
        // customer.
        rl1.setOnClickListener(new MyOnClickListener(0));
        rl2.setOnClickListener(new MyOnClickListener(1));
        rl3.setOnClickListener(new MyOnClickListener(2));
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        mPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        listViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.pager, null);
        view1 = inflater.inflate(R.layout.pager1, null);
        view2 = inflater.inflate(R.layout.pager2, null);
        listViews.add(view);
        listViews.add(view1);
        listViews.add(view2);

        // The showListView methods write into these lists, so no initData method may run before
        // this point; onResume comes after onCreateView, which keeps that order.
        mLV1 = (MyListView) view.findViewById(R.id.lv1);
        mLV2 = (MyListView) view1.findViewById(R.id.lv2);
        mLV3 = (MyListView) view2.findViewById(R.id.lv3);

        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so that first selection fires no
        // onPageSelected; tab 0's list is filled by onResume instead.
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        cursor = (ImageView) mRootView.findViewById(R.id.cursor);
        // The bitmap is decoded only to measure its width; it is not kept.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.background).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Integer arithmetic, e.g. screenW 1080 and bmpW 100 give offset (360 - 100) / 2 = 130.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // A zero translation leaves the identity matrix, so the cursor starts at its layout
        // position and every TranslateAnimation is measured from there.
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance between neighbouring cursor stops; with the numbers above, 130 * 2 + 100 = 360,
         * one third of the screen, and two = 720.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stays null only when no case below matches the pair of new position and currIndex.
            Animation animation = null;
            // Each case sets MainActivity.tag and mCall for the new tab, picks a slide from the
            // old tab's stop to the new one, reloads the tab's list and calls setView.
            switch (position) {
                case 0:
                    mCall.setVisibility(View.VISIBLE);
                    MainActivity.tag = "charge";
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                        t1.setTextColor(getResources().getColor(R.color.mainColor));
                        directorIcon.setImageResource(R.drawable.director_green);
                        t2.setTextColor(getResources().getColor(R.color.gray));
                        storesIcon.setImageResource(R.drawable.stores_gray);
                        t3.setTextColor(getResources().getColor(R.color.gray));
                        customerIcon.setImageResource(R.drawable.customer_gray);
                        L.d("one=" + one);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                        L.d("two=" + two);

                    }

                    // Reloads the "charge" table into tab 0's list; setView then hides the other
                    // two pages.
                    initData();
                    setView();
                    break;
                case 1:
                    mCall.setVisibility(View.VISIBLE);
                    MainActivity.tag = "staff";
                    if (currIndex == 0) {
                        // Leaving tab 1 starts the slide at 0, where returning to tab 1 ends it.
                        animation = new TranslateAnimation(0, one, 0, 0);
                        t1.setTextColor(getResources().getColor(R.color.gray));
                        directorIcon.setImageResource(R.drawable.director_gray);
                        t2.setTextColor(getResources().getColor(
                                R.color.mainColor));
                        storesIcon.setImageResource(R.drawable.stores_green);
                        t3.setTextColor(getResources().getColor(R.color.gray));
                        customerIcon.setImageResource(R.drawable.customer_gray);
                        L.d("offset=" + offset);
                    } else if (currIndex == 2) {
                        // Slides from the third stop back to the second.
                        animation = new TranslateAnimation(two, one, 0, 0);
                        t1.setTextColor(getResources().getColor(R.color.gray));
                        directorIcon.setImageResource(R.drawable.director_gray);
                        t2.setTextColor(getResources().getColor(
                                R.color.mainColor));
                        storesIcon.setImageResource(R.drawable.stores_green);
                        t3.setTextColor(getResources().getColor(R.color.gray));
                        customerIcon.setImageResource(R.drawable.customer_gray);

                    }
                    initData1();
                    setView();
                    break;
                case 2:
                    // Only the customer tab hides mCall.
                    mCall.setVisibility(View.GONE);
                    MainActivity.tag = "customer";
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                        t1.setTextColor(getResources().getColor(R.color.gray));
                        directorIcon.setImageResource(R.drawable.director_gray);
                        t2.setTextColor(getResources().getColor(R.color.gray));
                        storesIcon.setImageResource(R.drawable.stores_gray);
                        t3.setTextColor(getResources().getColor(
                                R.color.mainColor));
                        customerIcon.setImageResource(R.drawable.customer_green);
                    }

                    initData2();
                    setView();
                    break;
            }
            // Updated after the slide is chosen, so the next selection starts from this tab's
            // stop.
            currIndex = position;
            // The animation does not move the view itself; filling after keeps the cursor drawn at
            // its end stop, which matches the next slide's start.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three tables are reread so every tab reflects changes made while the fragment was
        // paused; setView then follows the current MainActivity.tag.
        initData();
        initData1();
        initData2();
        setView();
    }

    private void setView() {
        // equals is called on the static MainActivity.tag, so it must be non-null here; a value
        // other than the three tags leaves visibility unchanged.
        if (MainActivity.tag.equals("charge")) {
            view.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);

        } else if (MainActivity.tag.equals("staff")) {
            view.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);

        } else if (MainActivity.tag.equals("customer")) {
            view.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 头标点击监听 0主管 1员工 2客户
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // Made visible first; the index 2 branch then sets it back to GONE.
            mCall.setVisibility(View.VISIBLE);
            if (index == 0) {
                // setCurrentItem fires onPageSelected only when the page changes; the recolouring
                // and reload here run either way.
                mPager.setCurrentItem(0);
                t1.setTextColor(getResources().getColor(R.color.mainColor));
                directorIcon.setImageResource(R.drawable.director_green);
                t2.setTextColor(getResources().getColor(R.color.gray));
                storesIcon.setImageResource(R.drawable.stores_gray);
                t3.setTextColor(getResources().getColor(R.color.gray));
                customerIcon.setImageResource(R.drawable.customer_gray);
                initData();
            }
            if (index == 1) {
                mCall.setVisibility(View.VISIBLE);
                mPager.setCurrentItem(1);
                t1.setTextColor(getResources().getColor(R.color.gray));
                directorIcon.setImageResource(R.drawable.director_gray);
                t2.setTextColor(getResources().getColor(
                        R.color.mainColor));
                storesIcon.setImageResource(R.drawable.stores_green);
                t3.setTextColor(getResources().getColor(R.color.gray));
                customerIcon.setImageResource(R.drawable.customer_gray);
                initData1();

            }
            if (index == 2) {
                mCall.setVisibility(View.GONE);
                mPager.setCurrentItem(2);
                t1.setTextColor(getResources().getColor(R.color.gray));
                directorIcon.setImageResource(R.drawable.director_gray);
                t2.setTextColor(getResources().getColor(R.color.gray));
                storesIcon.setImageResource(R.drawable.stores_gray);
                t3.setTextColor(getResources().getColor(R.color.mainColor));
                customerIcon.setImageResource(R.drawable.customer_green);
                initData2();
            }
        }
    }


    /**
     * Reads every "charge" row newest first, copies name and phone into a new AddressBook per row,
     * then shows the list; an empty table gives an empty list.
     */
    private void initData() {
        mList = new ArrayList<AddressBook>();
        // Lazy creation shared with initData1 and initData2, so only one helper exists per
        // fragment instance.
        if (helper == null) {
            helper = new DatabaseHelper(getContext());
        }
        Cursor all = helper.getAll("charge", "_id desc");
        while (all.moveToNext()) {
            String name = all.getString(all.getColumnIndex("name"));
            String phone = all.getString(all.getColumnIndex("phone"));

            AddressBook mAddress = new AddressBook();
            mAddress.setPhone(phone);
            mAddress.setName(name);
            mList.add(mAddress);
        }
        // Closed before the list is shown; the list keeps only the copied strings, not the cursor.
        all.close();
        showListView(mList);
    }

    /**
     * Same steps as initData, reading the "staff" table into mList1 and tab 1's list.
     */
    private void initData1() {
        mList1 = new ArrayList<AddressBook>();
        if (helper == null) {
            helper = new DatabaseHelper(getContext());
        }
        Cursor all = helper.getAll("staff", "_id desc");
        while (all.moveToNext()) {
            String name = all.getString(all.getColumnIndex("name"));
            String phone = all.getString(all.getColumnIndex("phone"));

            AddressBook mAddress = new AddressBook();
            mAddress.setPhone(phone);
            mAddress.setName(name);
            mList1.add(mAddress);
        }
        all.close();
        showListView1(mList1);
    }

    /**
     * Same steps as initData, reading the "customer" table into mList2 and tab 2's list.
     */
    private void initData2() {
        mList2 = new ArrayList<AddressBook>();
        if (helper == null) {
            helper = new DatabaseHelper(getContext());
        }
        Cursor all = helper.getAll("customer", "_id desc");
        while (all.moveToNext()) {
            String name = all.getString(all.getColumnIndex("name"));
            String phone = all.getString(all.getColumnIndex("phone"));

            AddressBook mAddress = new AddressBook();
            mAddress.setPhone(phone);
            mAddress.setName(name);
            mList2.add(mAddress);
        }
        all.close();
        showListView2(mList2);
    }

    /**
     * Each call builds a new adapter over the given list and replaces the previous one on mLV1.
     */
    private void showListView(List<AddressBook> mList) {
        mAdapter = new AddressBookAdapter(getActivity(), mList);
        mLV1.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same as showListView, for tab 1's list mLV2.
     */
    private void showListView1(List<AddressBook> mList1) {
        mAdapter1 = new AddressBook1Adapter(getActivity(), mList1);
        mLV2.setAdapter(mAdapter1);
        mAdapter1.notifyDataSetChanged();

    }

    /**
     * Same as showListView, for tab 2's list mLV3.
     */
    private void showListView2(List<AddressBook> mList2) {
        mAdapter2 = new AddressBook2Adapter(getActivity(), mList2);
        mLV3.setAdapter(mAdapter2);
        mAdapter2.notifyDataSetChanged();

    }


}
