/*
 * Shows a merit screen: setContent supplies the layout, and init fills in the title and the stored
 * user's real name, then animates the round progress bar. init relies on the @Bind fields having
 * been bound first.
 */
package com.h2y.android.delivery2.view;

import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.h2y.android.delivery2.BaseActivity;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.customview.RoundProgressBar;
import com.h2y.android.delivery2.utils.SPUtils;

public class MyMeritActivity extends BaseActivity {

    @Bind(R.id.title_name)
    TextView titleName;

    @Bind(R.id.tv_merit_name)
    TextView tv_merit_name;

    @Bind(R.id.tv_merit_allPeople)
    TextView tv_merit_allPeople;

    @Bind(R.id.tv_merit_allTime)
    TextView tv_merit_allTime;

    @Bind(R.id.tv_merit_allNum)
    TextView tv_merit_allNum;

    @Bind(R.id.tv_merit_allMoney)
    TextView tv_merit_allMoney;

    @Bind(R.id.tv_merit_aveTime)
    TextView tv_merit_aveTime;

    @Bind(R.id.tv_merit_aveMoney)
    TextView tv_merit_aveMoney;

    @Bind(R.id.tv_merit_workTime)
    TextView tv_merit_workTime;

    @Bind(R.id.rpb)
    RoundProgressBar mRound;

    @OnClick(R.id.title_back)
    void onBackClick() {
        finish();
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_my_merit);
    }

    @Override
    public void init() {
        titleName.setText("我的功绩");
        tv_merit_name.setText(SPUtils.getCurrentUser(getApplication()).getReal_name());

        // A background thread raises the bar one step every 100 ms. The loop runs while progerss
        // is at most 26, so it goes from 0 to 27 in about 2.7 s.
        new Thread(new Runnable() {
            @Override
            public void run() {
               try{
                    while (progerss <= 26){
                        progerss++;
                        mRound.setProgress(progerss);
                        Thread.sleep(100);
                    }
               }catch (InterruptedException e){
                   e.printStackTrace();
               }
            }
        }).start();

    }

    /**
     * Read and written only by the animation thread that init starts.
     */
    int progerss = 0;
}
