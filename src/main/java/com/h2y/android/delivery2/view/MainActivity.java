package com.h2y.android.delivery2.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.model.AppUpdateInfo;
import com.h2y.android.delivery2.model.User;
import com.h2y.android.delivery2.service.DownloadService;
import com.h2y.android.delivery2.utils.ActivityUtil;
import com.h2y.android.delivery2.utils.DatabaseHelper;
import com.h2y.android.delivery2.utils.PromptManager;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.utils.UpdateManager;
import com.h2y.android.delivery2.utils.UserProxy;
import com.h2y.android.delivery2.view.fragment.AddressBookFragment;
import com.h2y.android.delivery2.view.fragment.HomeFragment;
import com.h2y.android.delivery2.view.fragment.MineFragment;
import com.h2y.android.delivery2.view.widget.SwitchView;

import im.fir.sdk.VersionCheckCallback;

/** "主页面" **/
public class MainActivity extends FragmentActivity  implements View.OnClickListener, UserProxy.UpWorkStatusLinstener,UserProxy.DownWorkStatusLinstener,SwitchView.Click {
    // 首页
    private LinearLayout mHomeLay;
    private TextView mHomeTv;
    private ImageView mHomeIv;
    // 我的
    private LinearLayout mMineLay;
    private TextView mMineTv;
    private ImageView mMineIv;
    // 通讯录
    private LinearLayout mAddressBookLay;
    // 通讯录2
    private LinearLayout mAddressBook;
    // fragment
    private Fragment mHomeFragment;
    private MineFragment mMineFragment;
    private AddressBookFragment mAddressBookFragment;
    private Fragment currentFragment;

    private LinearLayout mCity;
    private TextView mCityTv;
    private ImageView mCityIv;
    private TextView mCall;
    private ImageView mMessage;
    private RelativeLayout rl_title;
    /**
     * Holds whichever instance ran onCreate last, so that instance can be reached statically.
     */
    public  static  MainActivity activity;
    private SwitchView mState;
    private static ActivityManager activityManager;
    private Context context;
    /**
     * Copy of the stored user's work status; it is re-read from storage after each successful up
     * or down change.
     */
    int state;
    /**
     * Cached user loaded in onCreate; the status callbacks change this object and write it back.
     */
    User u;
    /**
     * Stays true for 2000 ms after a first back press; see dispatchKeyEvent.
     */
    private Boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = MainActivity.this;
        activity = this;

        /** 启动下载服务 */
        Intent intent = new Intent(context,DownloadService.class);
        // The service is started before the login check, so it runs even when this screen closes
        // at once.
        context.startService(intent);

        u = SPUtils.getCurrentUser(context);
        activityManager = ActivityManager.getInstance();
        // Registration with the shared ActivityManager also happens when the screen then finishes
        // for login.
        activityManager.pushActivity(this);
        User storedUser = SPUtils.getCurrentUser(this);

        // When no user is stored, login is launched with request code 112 and this screen closes:
        // initUI below needs the stored user, and login opens a new main screen.
        if (storedUser == null) {
            Intent intent1 = new Intent(MainActivity.this, LoginActivity.class);
            startActivityForResult(intent1, 112);
            finish();
            return;
        }
        // 初始化界面
        initUI();
        // 初始化Fragment
        initTab();

        userProxy = new UserProxy(this);
        // 检测更新
       checkUpdate();

    }

    private void initUI() {
        // Dereferences the stored user directly; onCreate calls this only when one is stored.
        state = SPUtils.getCurrentUser(context).getWork_status();
        rl_title = (RelativeLayout) findViewById(R.id.title_lay);

        mHomeTv = (TextView) findViewById(R.id.home_tv);
        mHomeIv = (ImageView) findViewById(R.id.home_iv);
        mHomeLay = (LinearLayout) findViewById(R.id.home_lay);
        mHomeLay.setOnClickListener(this);

        mMineTv = (TextView) findViewById(R.id.mine_tv);
        mMineIv = (ImageView) findViewById(R.id.mine_iv);
        mMineLay = (LinearLayout) findViewById(R.id.mine_lay);
        mMineLay.setOnClickListener(this);

        mAddressBookLay = (LinearLayout) findViewById(R.id.addressBook_lay);
        mAddressBookLay.setOnClickListener(this);

        mAddressBook = (LinearLayout) findViewById(R.id.AddressBook_lay);
        mCity = (LinearLayout) findViewById(R.id.city_choose);
        mCity.setOnClickListener(this);
        mCityTv = (TextView) findViewById(R.id.city_tv);
        mState = (SwitchView) findViewById(R.id.working_state_lay);
        mState.setClick(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Passes the display density factor, for example 2.0 on a 320 dpi screen, to the switch.
        mState.setDensity(metric.density);

        if(""+SPUtils.getCurrentUser(context).getWork_status() != null ){
            if  (u != null){
                // The switch starts on only when the cached user has work status 1; any other
                // status, or no cached user, starts it off.
                if(u.getWork_status() == 1){
                    mState.setStatus(true);
                } else {
                    mState.setStatus(false);
                }
            } else {
                mState.setStatus(false);

            }

        }

        mMessage = (ImageView) findViewById(R.id.message);
        mMessage.setOnClickListener(this);
        mCall = (TextView) findViewById(R.id.call_tv );
        // The contact button stays hidden until the address-book tab is chosen, and
        // clickTab3Layout makes it visible.
        mCall.setVisibility(View.INVISIBLE);
        mCall.setOnClickListener(this);

    }

    /** 初始化Fragment */
    private void initTab() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        // Uses replace so the container holds only the home fragment at the start; later tab
        // switches hide and show fragments instead.
        if (!mHomeFragment.isAdded()) {
            // 提交事务
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mHomeFragment).commit();
            // 记录当前Fragment
            currentFragment = mHomeFragment;
            // 设置图片和文字
            mHomeIv.setImageResource(R.drawable.tab_main_home_focus);
            mHomeTv.setTextColor(getResources().getColor(R.color.mainColor));

        }
    }


    @Override
    public void onClick(View v) {
        // Tab clicks switch fragments and the other targets open screens. The contact picker's
        // request code 9 and the city picker's result code 99 are handled in onActivityResult.
        switch (v.getId()) {
            case R.id.home_lay:
                clickTab1Layout();
                break;
            case R.id.mine_lay:
                clickTab2Layout();
                break;
            case R.id.addressBook_lay:
                clickTab3Layout();
                break;
            case R.id.city_choose:
                Intent intent2 = new Intent(MainActivity.this, LocationActivity.class);
                startActivityForResult(intent2, 111);
                break;
            case R.id.call_tv:
                Intent phone = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // 开始系统的Activity 用来选择联系人
                startActivityForResult(phone, 9);
                break;
            case R.id.message:
                Intent intent3 = new Intent(MainActivity.this,MessageActivity.class);
                startActivity(intent3);
                break;
        }
    }

    UserProxy userProxy;

    @Override
    public void onDownSuccess(String msg) {
        // Sets status 0 on the cached user and saves it, then re-reads state from storage so state
        // matches what was stored.
        PromptManager.closeProgressDialog();
        u.setWork_status(0);
        SPUtils.setCurrentUser(context, u);
        ToastFactory.getToast(context, msg).show();
        state = SPUtils.getCurrentUser(context).getWork_status();

    }

    @Override
    public void onDownFailer(String msg) {
        // On failure nothing is saved, so the stored status and state keep their previous values.
        PromptManager.closeProgressDialog();
        ToastFactory.getToast(context, msg).show();

    }

    @Override
    public void onUpSuccess(String msg) {
        PromptManager.closeProgressDialog();
        // Same steps as onDownSuccess, with status 1.
        u.setWork_status(1);
        SPUtils.setCurrentUser(context, u);
        ToastFactory.getToast(context, msg).show();
        state = SPUtils.getCurrentUser(context).getWork_status();
    }


    @Override
    public void onUpFailer(String msg) {
        PromptManager.closeProgressDialog();
        ToastFactory.getToast(context, msg).show();

    }

    /** 点击了首页 */
    private void clickTab1Layout() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        // The home tab shows the title, switch and message icon, hides the address-book header and
        // contact button, and highlights the home icon.
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mHomeFragment);
        rl_title.setVisibility(View.VISIBLE);
        mState.setVisibility(View.VISIBLE);
        mMessage.setVisibility(View.VISIBLE);
        mAddressBook.setVisibility(View.GONE);
        mCall.setVisibility(View.GONE);
        mHomeIv.setImageResource(R.drawable.tab_main_home_focus);
        mHomeTv.setTextColor(getResources().getColor(R.color.mainColor));
        mMineIv.setImageResource(R.drawable.tab_main_mine_normal);
        mMineTv.setTextColor(getResources().getColor(R.color.black));
    }

    /** 点击了我的 */
    private void clickTab2Layout() {
        if (mMineFragment == null) {
            mMineFragment = new MineFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mMineFragment);
        // The mine tab hides the whole title bar along with its switch, icon and contact button.
        rl_title.setVisibility(View.GONE);
        mState.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
        mAddressBook.setVisibility(View.GONE);
        mCall.setVisibility(View.GONE);
        mHomeIv.setImageResource(R.drawable.tab_main_home_normal);
        mHomeTv.setTextColor(getResources().getColor(R.color.black));
        mMineIv.setImageResource(R.drawable.tab_main_mine_focus);
        mMineTv.setTextColor(getResources().getColor(R.color.mainColor));
    }

    /** 点击了通讯录 */
    private void clickTab3Layout() {
        if (mAddressBookFragment == null) {
            mAddressBookFragment = new AddressBookFragment();
            // The contact button is handed over only when the fragment is first created.
            mAddressBookFragment.setmCall(mCall);
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mAddressBookFragment);
        // Keeps the title bar but swaps the switch and message icon for the address-book header
        // and contact button; only the home and mine icons exist, so both return to normal.
        rl_title.setVisibility(View.VISIBLE);
        mState.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
        mAddressBook.setVisibility(View.VISIBLE);
        mCall.setVisibility(View.VISIBLE);
        mHomeIv.setImageResource(R.drawable.tab_main_home_normal);
        mHomeTv.setTextColor(getResources().getColor(R.color.black));
        mMineIv.setImageResource(R.drawable.tab_main_mine_normal);
        mMineTv.setTextColor(getResources().getColor(R.color.black));
    }

    public void checkUpdate(){
        // On success the version JSON is parsed with Gson into AppUpdateInfo; the other callbacks
        // only call through to super.
        UpdateManager.checkFir(new VersionCheckCallback(){

            @Override
            public void onSuccess(String versionJson) {
                super.onSuccess(versionJson);
                Gson gson = new Gson();
                AppUpdateInfo updateInfo = gson.fromJson(versionJson, AppUpdateInfo.class);
                // Prompts only when the installed version code is lower than the published one.
                // For example, installed 3 and published 4 prompts, and for name "app" the file is
                // "app4.apk".
                if (ActivityUtil.getVersionCode(context) < updateInfo.getVersion()) {
                    PromptManager.showUpdateDialog(context, updateInfo.getChangelog(), updateInfo.getInstall_url(),updateInfo.getName()+updateInfo.getVersion()+".apk");
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /** 添加或者显示碎片 */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Returns early when the tapped tab is already shown, so the visible fragment is not
        // hidden and no empty transaction is committed.
        if (currentFragment == fragment)
            return;

        // The first visit adds the fragment to the container and later visits only show it, so
        // each fragment instance is kept between switches.
        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            transaction.hide(currentFragment).add(R.id.fragment_container, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // currentFragment must point to the visible fragment, because the next switch hides it.
        currentFragment = fragment;
    }

    private String userNumber;

    private String username;

    /**
     * Tag saved with every contact inserted from the picker.
     */
    public static String tag = "charge";

    private String contactId;

    private String mobile;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 carries the chosen city name in the "lngCityName" extra; the match is on
        // the result code, whatever the request was.
        switch (resultCode) {
            case 99:
                mCityTv.setText(data.getStringExtra("lngCityName"));
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 is the contact picker from onClick; a null intent means no contact came back.
        if (requestCode == 9) {
            if (data != null) {
                ContentResolver contentResolver = getContentResolver();
                // 得到数据的Uri
                Uri contactData = data.getData();
                // 查询
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                // The first row of the picked contact gives its display name and id, and the id
                // then selects that contact's phone rows.
                cursor.moveToFirst();
                // 得到用户名
                username = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // 得到ID
                contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // 得到用户电话
                Cursor phone = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},
                        null);
                // 清空用户号码
                userNumber = "";
                // Each phone row overwrites userNumber, so only the last number is kept; with no
                // rows it stays empty and an empty mobile is inserted.
                while (phone.moveToNext()) {
                    userNumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
                // 只保留号码中的数字
                mobile = "";
                // Keeps only digits, so "+86 138-0000" becomes "861380000".
                for (int i = 0; i < userNumber.length(); i++) {

                    if (Character.isDigit(userNumber.charAt(i))) {
                        mobile += userNumber.charAt(i);
                    }
                }
                helper = new DatabaseHelper(getApplicationContext());
                // Saves the name, the digits-only number and the "charge" tag through
                // DatabaseHelper.
                helper.insert(username, mobile, tag);

            }
        }
    }

    DatabaseHelper helper;

    /**
     * 再按一次退出
     */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // Only the first down event counts, so holding the key does not repeat the action.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // A second press within 2000 ms finishes the screen; otherwise the flag is set and a
            // Runnable clears it after 2000 ms. Presses at 0 ms and 1500 ms exit, while presses at
            // 0 ms and 2500 ms show the toast twice.
            if(backPressedOnce == true){
                finish();
            } else {
                backPressedOnce = true;
                ToastFactory.getToast(context,"再按一次返回键退出").show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
            // The back press is consumed here, so the default back handling does not run.
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void toUp() {
        // The dialog opened here is closed by whichever UserProxy callback fires; this activity is
        // passed as the listener.
        PromptManager.showProgressDialog(context);
        userProxy.UpWorkStatus(this);
    }

    @Override
    public void toDown() {
        PromptManager.showProgressDialog(context);
        userProxy.DownWorkStatus(this);
    }
}
