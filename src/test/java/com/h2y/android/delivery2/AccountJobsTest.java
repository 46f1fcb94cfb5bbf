/*
 * Robolectric tests that drive the account screens the way a user does, by typing, tapping,
 * receiving SMS broadcasts and pressing back, against DeliveryServer, which AppHarness starts and
 * resets. Replies are handled on the main looper, so each step that talks to the server is
 * followed by waitFor. Timed behaviour, such as the code countdown or the back-twice window, is
 * advanced with idleFor on the shadow main looper. The tests read issued codes with
 * DeliveryServer.lastCode and set one-off replies for a path with replyOnce. The helpers at the
 * end open screens from the intents the app itself sends.
 */
package com.h2y.android.delivery2;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.h2y.android.delivery2.model.User;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.view.GetOrderActivity;
import com.h2y.android.delivery2.view.LoginActivity;
import com.h2y.android.delivery2.view.MainActivity;
import com.h2y.android.delivery2.view.RegisteredActivity;
import com.h2y.android.delivery2.view.SettingActivity;
import com.h2y.android.delivery2.view.widget.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.DeliveryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs against the replacement server: login, registration, duty switch, logout, expired login, main screen. */
public class AccountJobsTest extends AppHarness {
    /**
     * A number not yet registered, used for the sign-up path.
     */
    private static final String NEW_COURIER = "13900139000";

    @Test
    public void courierLogsInWithTheCodeFromTheSms() throws Exception {
        LoginActivity login = openLogin();
        AutoCompleteTextView phone = login.findViewById(R.id.phone_et);
        Button smsBtn = login.findViewById(R.id.getCode_btn);
        TextView voice = login.findViewById(R.id.getCode_vioce);
        phone.setText(COURIER);
        tap(voice);
        waitFor(() -> "语音验证码已拨出，请注意接听".equals(toast()));
        String voiceCode = DeliveryServer.lastCode(COURIER);
        // Requesting either kind of code disables both the SMS button and the voice link.
        assertFalse(smsBtn.isEnabled() || voice.isEnabled());
        assertTrue(smsBtn.getText().toString().endsWith("秒后重新获取"));
        // The countdown is 60 s. After 59 s of idling, both are still disabled; one more second
        // re-enables them and restores the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(smsBtn.isEnabled() || voice.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(smsBtn.isEnabled() && voice.isEnabled());
        assertEquals("获取验证码", smsBtn.getText().toString());
        tap(smsBtn);
        waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        String code = DeliveryServer.lastCode(COURIER);
        // Each request issues a fresh code, so the SMS code must differ from the voice one.
        assertFalse(code.equals(voiceCode));
        assertFalse(smsBtn.isEnabled() || voice.isEnabled());

        // No typing here: the SMS receiver fills the code field from the message body.
        receiveSms("【配送】您的登录验证码是" + code);
        assertEquals(code, ((EditText) login.findViewById(R.id.code_et)).getText().toString());
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishing is the sign that the server's reply was handled.
        waitFor(login::isFinishing);
        assertEquals("恭喜您！登录成功", toast());
        User user = SPUtils.getCurrentUser(app());
        assertEquals(COURIER, user.getMobile());
        assertEquals("张三", user.getReal_name());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // work_status 1 is passed on to main, whose duty switch must then show on.
        assertEquals(1, next.getIntExtra("work_status", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(((SwitchView) main.findViewById(R.id.working_state_lay)).getStatus());
        // the stored token is the server's: the home counts arrive
        waitFor(() -> "3".equals(((TextView) main.findViewById(R.id.receive_order_notice)).getText().toString()));

        // A fresh login screen offers the number just used as the first entry of its history.
        LoginActivity again = openLogin();
        AutoCompleteTextView history = again.findViewById(R.id.phone_et);
        history.performClick();
        assertEquals(COURIER, history.getAdapter().getItem(0));
    }

    @Test
    public void loginRefusesAnEmptyPhoneAnEmptyCodeAndAMalformedPhone() throws Exception {
        LoginActivity login = openLogin();
        EditText phone = login.findViewById(R.id.phone_et);
        EditText code = login.findViewById(R.id.code_et);
        View getCode = login.findViewById(R.id.getCode_btn);
        View loginBtn = login.findViewById(R.id.login_btn);
        // The toasts show the order of checks. An empty phone is reported by both buttons. With
        // the ten-digit 1380013800, the code button reports the format, while the login button
        // reports the empty code first and the format only once a code is typed.
        tap(getCode);
        assertEquals("手机号不能为空", toast());
        loginBtn.performClick();
        assertEquals("手机号不能为空", toast());
        phone.setText("1380013800");
        tap(getCode);
        assertEquals("手机格式不正确", toast());
        loginBtn.performClick();
        assertEquals("验证码不能为空", toast());
        code.setText("123456");
        loginBtn.performClick();
        assertEquals("手机格式不正确", toast());
        // the code button still answers after a refusal
        phone.setText(COURIER);
        tap(getCode);
        waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        // Neither of these messages may appear anywhere in this flow.
        assertFalse(ShadowToast.showedToast("请输入手机号"));
        assertFalse(ShadowToast.showedToast("该手机号未注册"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void newCourierRegistersWithTheLocationAndReturnsToLogin() throws Exception {
        // A simulated GPS fix at 30.2741, 120.1551. The sign-up request read from the log below
        // must carry these values.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        RegisteredActivity reg = openRegistration();
        ((EditText) reg.findViewById(R.id.phone_et)).setText(NEW_COURIER);
        ((EditText) reg.findViewById(R.id.name_et)).setText("李四");
        tap(reg.findViewById(R.id.getCode_btn));
        waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        String code = DeliveryServer.lastCode(NEW_COURIER);
        EditText codeEt = reg.findViewById(R.id.code_et);
        // Flips the first digit so the entered code is wrong by one character: 482913 becomes
        // 082913, and 082913 would become 182913.
        codeEt.setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        View register = reg.findViewById(R.id.registered_btn);
        register.performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code keeps the form open for another try.
        assertFalse(reg.isFinishing());

        receiveSms("【配送】您的注册验证码是" + code);
        assertEquals(code, codeEt.getText().toString());
        register.performClick();
        waitFor(reg::isFinishing);
        assertEquals("注册成功", toast());
        // UserProxy.signUp logs the form it posts
        String request = ShadowLog.getLogsForTag("delivery").stream().filter(l -> l.msg.startsWith("params"))
                .reduce((first, last) -> last).get().msg;
        // The last log line starting with params is the form just posted, and both coordinates
        // must appear in it.
        assertTrue(request, request.contains("latitude=30.2741") && request.contains("longitude=120.1551"));
        Intent back = shadowOf(reg).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // the server keeps the new courier: it sends him a login code
        ((EditText) login.findViewById(R.id.phone_et)).setText(NEW_COURIER);
        tap(login.findViewById(R.id.getCode_btn));
        // The wait ends only once the server has issued a code for the new number.
        waitFor(() -> DeliveryServer.lastCode(NEW_COURIER) != null);
    }

    /** Replies that are no JSON, or lack a field, end the wait with a failure. */
    @Test
    public void unreadableLoginAndSignUpRepliesAreReportedAsFailures() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.phone_et)).setText(COURIER);
        ((EditText) login.findViewById(R.id.code_et)).setText("123456");
        // Both a non-JSON body and JSON holding only a token must end as 登录失败. The toast is reset
        // each round, so the wait sees the new one.
        for (String reply : new String[] {"<html>502 Bad Gateway</html>", "{\"authentication_token\":\"t\"}"}) {
            ShadowToast.reset();
            // The one-off reply is set before each click so that it answers that login request.
            DeliveryServer.replyOnce("/api/v1deliveryUser/login", 200, reply);
            login.findViewById(R.id.login_btn).performClick();
            waitFor(() -> "登录失败".equals(toast()));
        }
        assertFalse(login.isFinishing());

        RegisteredActivity reg = openRegistration();
        ((EditText) reg.findViewById(R.id.phone_et)).setText(NEW_COURIER);
        ((EditText) reg.findViewById(R.id.name_et)).setText("李四");
        ((EditText) reg.findViewById(R.id.code_et)).setText("123456");
        DeliveryServer.replyOnce("/api/v1deliveryUser/register", 200, "<html>502 Bad Gateway</html>");
        reg.findViewById(R.id.registered_btn).performClick();
        waitFor(() -> "注册失败".equals(toast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void registrationChecksPhoneCodeNameThenFormat() {
        RegisteredActivity reg = openRegistration();
        View register = reg.findViewById(R.id.registered_btn);
        // Each click reports only the first failing field, in the order phone, code, name, then
        // phone format. 1390013900 has ten digits, so it fails only at the last check.
        register.performClick();
        assertEquals("手机号不能为空", toast());
        ((EditText) reg.findViewById(R.id.phone_et)).setText("1390013900");
        register.performClick();
        assertEquals("验证码不能为空", toast());
        ((EditText) reg.findViewById(R.id.code_et)).setText("123456");
        register.performClick();
        assertEquals("真实姓名不能为空", toast());
        ((EditText) reg.findViewById(R.id.name_et)).setText("李四");
        register.performClick();
        assertEquals("手机格式不正确", toast());
    }

    @Test
    public void dutySwitchAsksTheServerAndHomeTilesWaitForDuty() throws Exception {
        signIn();
        MainActivity main = openMain();
        View duty = main.findViewById(R.id.working_state_lay);
        // The courier starts on duty, so the first click asks to go off duty. The stored status
        // then follows the server's answer.
        duty.performClick();
        waitFor(() -> "已下班".equals(toast()));
        assertEquals(0, SPUtils.getCurrentUser(app()).getWork_status());
        main.findViewById(R.id.receive_order).performClick();
        // Off duty, the order tile shows a toast and starts no activity.
        assertEquals("请立即上岗", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        duty.performClick();
        waitFor(() -> "已上班".equals(toast()));
        assertEquals(1, SPUtils.getCurrentUser(app()).getWork_status());
        main.findViewById(R.id.receive_order).performClick();
        assertEquals(GetOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrUnreadableDutySwitchLeavesTheCourierOnDuty() throws Exception {
        signIn();
        MainActivity main = openMain();
        View duty = main.findViewById(R.id.working_state_lay);
        String path = "/api/v1/deliveryUser/update_work_status";
        // A reply with flag 0 is a refusal: its msg is toasted and the stored status stays 1.
        DeliveryServer.replyOnce(path, 200, "{\"flag\":0,\"msg\":\"下班失败\"}");
        duty.performClick();
        waitFor(() -> "下班失败".equals(toast()));
        assertEquals(1, SPUtils.getCurrentUser(app()).getWork_status());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A body that is not JSON shows the generic 错误 toast and also leaves the courier on duty.
        DeliveryServer.replyOnce(path, 200, "<html>502 Bad Gateway</html>");
        duty.performClick();
        waitFor(() -> "错误".equals(toast()));
        assertEquals(1, SPUtils.getCurrentUser(app()).getWork_status());
    }

    @Test
    public void theMainScreenWithoutAStoredUserOpensLoginAndCloses() {
        // No signIn here, so no user is stored when main is created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertLoginStarted(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() throws Exception {
        signIn();
        MainActivity main = openMain();
        // The settings icon is on the mine tab; idling lets the tab switch finish before the
        // click.
        main.findViewById(R.id.mine_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_img).performClick();
        // Settings is built from the intent that main started, as the framework would do.
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.logout_btn).performClick();
        waitFor(() -> SPUtils.getCurrentUser(app()) == null);
        assertEquals("退出成功", toast());
        // The main screen also finishes, because it was pushed onto ActivityManager, which the
        // logout closes.
        assertTrue(main.isFinishing() && settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(LoginActivity.class, next).setup().get().findViewById(R.id.login_btn).isShown());
    }

    /** A 401 on the duty switch, on the home counts and on logout all end on the login screen with no stored user. */
    @Test
    public void anExpiredLoginSendsTheCourierBackToLogin() throws Exception {
        signIn();
        MainActivity main = openMain();
        waitFor(() -> "3".equals(((TextView) main.findViewById(R.id.receive_order_notice)).getText().toString()));
        // After reset, the server no longer accepts the stored token, so the next call gets a 401.
        DeliveryServer.reset();
        main.findViewById(R.id.working_state_lay).performClick();
        waitFor(() -> SPUtils.getCurrentUser(app()) == null);
        assertEquals("登录已过期，请重新登录", toast());
        assertTrue(main.isFinishing());
        // The login intent is looked up among activities started through the application, not
        // through main.
        assertLoginStarted(shadowOf(app()).getNextStartedActivity());

        signIn();
        DeliveryServer.reset();
        // Here no click is needed: the 401 comes from the home counts request made when main
        // opens.
        MainActivity expired = openMain();
        waitFor(() -> SPUtils.getCurrentUser(app()) == null);
        assertTrue(expired.isFinishing());
        assertLoginStarted(shadowOf(app()).getNextStartedActivity());

        signIn();
        DeliveryServer.reset();
        // Settings is opened directly. Its logout gets the 401, whose toast differs from the
        // duty-switch case.
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
        settings.findViewById(R.id.logout_btn).performClick();
        waitFor(() -> SPUtils.getCurrentUser(app()) == null);
        assertEquals("认证失败，即将跳转到登录页面", toast());
        assertLoginStarted(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void mainScreenTabsAndBackTwiceToLeave() throws Exception {
        signIn();
        MainActivity main = openMain();
        View title = main.findViewById(R.id.title_lay);
        View duty = main.findViewById(R.id.working_state_lay);
        View bookTitle = main.findViewById(R.id.AddressBook_lay);
        View add = main.findViewById(R.id.call_tv);
        assertTrue(title.isShown() && duty.isShown() && main.findViewById(R.id.message).isShown());
        assertFalse(bookTitle.isShown() || add.isShown());
        assertTrue(main.findViewById(R.id.receive_order).isShown());

        main.findViewById(R.id.addressBook_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(title.isShown() && bookTitle.isShown() && add.isShown());
        assertFalse(duty.isShown() || main.findViewById(R.id.receive_order).isShown());
        assertTrue(main.findViewById(R.id.customer_lay).isShown());

        main.findViewById(R.id.mine_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(title.isShown() || main.findViewById(R.id.customer_lay).isShown());
        assertEquals("张三", ((TextView) main.findViewById(R.id.userName_tv)).getText().toString());

        // First back press only warns.
        pressBack(main);
        assertEquals("再按一次返回键退出", toast());
        // 2.1 s passes, so the second press comes too late to exit and only warns again. The third
        // press follows at once and finishes main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theCodeIsTheLastSixCharactersOfTheSmsWhenAllDigits() throws Exception {
        LoginActivity login = openLogin();
        RegisteredActivity reg = openRegistration();
        EditText loginCode = login.findViewById(R.id.code_et);
        EditText regCode = reg.findViewById(R.id.code_et);
        // Both open screens receive the broadcast, so one SMS fills both code fields.
        receiveSms("验证码 654321 ");
        assertEquals("654321", loginCode.getText().toString());
        assertEquals("654321", regCode.getText().toString());
        // an SMS without a code leaves what is in the field
        receiveSms("12345");
        receiveSms("验证码：12a456");
        assertEquals("654321", loginCode.getText().toString());
        assertEquals("654321", regCode.getText().toString());
    }

    @Test
    public void historyOffersTheTenNewestNumbers() {
        LoginActivity login = openLogin();
        AutoCompleteTextView phone = login.findViewById(R.id.phone_et);
        // Twelve numbers, 13900000001 to 13900000012, are each remembered by a login click, even
        // with no code. The history keeps the ten newest, newest first: item 0 is …012 and item 9
        // is …003.
        for (int i = 1; i <= 12; i++) {
            phone.setText(String.format("139000000%02d", i));
            login.findViewById(R.id.login_btn).performClick();
        }
        phone.performClick();
        ListAdapter offered = phone.getAdapter();
        assertEquals(10, offered.getCount());
        assertEquals("13900000012", offered.getItem(0));
        assertEquals("13900000003", offered.getItem(9));
    }

    private static LoginActivity openLogin() {
        // Launched with the MAIN/LAUNCHER intent, as from the home screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, main).setup().get();
    }

    private static RegisteredActivity openRegistration() {
        // Registration is reached as the user reaches it, through the login screen's link, so it
        // gets the intent login sends.
        LoginActivity login = openLogin();
        login.findViewById(R.id.registered_tv).performClick();
        return Robolectric.buildActivity(RegisteredActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** MainActivity from the intent LoginActivity sends after the seeded courier (on duty) logs in. */
    private static MainActivity openMain() {
        Intent intent = new Intent(app(), MainActivity.class).putExtra("work_status", 1);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void assertLoginStarted(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** A finger's tap: unlike performClick it does nothing on a disabled or unclickable view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // (1, 1) lies inside the view. A View posts its click after ACTION_UP, so the looper is
        // idled to run it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(Activity activity) {
        // Both down and up are sent, because an activity acts on back when the tracked press is
        // released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** An SMS arriving as the platform delivers it: a 3GPP SMS-DELIVER PDU (UCS-2 text) in an SMS_RECEIVED broadcast. */
    private static void receiveSms(String body) throws Exception {
        // Two bytes per character, e.g. 12345 gives 10 bytes. The header's last byte holds this
        // count, so the body must be short enough for one byte.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC, SMS-DELIVER, sender 10690000, PID 0, UCS-2, time stamp, text length
        pdu.write(new byte[] {0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x11, (byte) 0x90, 0x03, 0x00, 0x23, (byte) text.length});
        pdu.write(text);
        // pdus and format are the extras a platform SMS_RECEIVED broadcast carries, so the app's
        // receiver parses this like a real message.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new byte[][] {pdu.toByteArray()})
                .putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        // Receivers run on the main looper; idling delivers the SMS before the caller checks the
        // fields.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
