/*
 * Drives the jobs reached from MainActivity under Robolectric: the address book with its three
 * swipeable tabs and contact picker, the messages screen, the Mine tab's entries, the city picker
 * fed by a simulated location fix, the release check that queues a download, and the home banner.
 * Each test signs in and builds MainActivity through startMain, then drains the main looper with
 * idle before asserting. A contacts provider and a Geocoder shadow declared here give those
 * screens fixed answers, and DeliveryServer's release record is set before the app asks for it.
 * Activities the screen starts are read from its shadow and built by hand from the recorded
 * intent.
 */
package com.h2y.android.delivery2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.h2y.android.delivery2.service.DownloadService;
import com.h2y.android.delivery2.utils.DatabaseHelper;
import com.h2y.android.delivery2.view.AdviceFeedbackActivity;
import com.h2y.android.delivery2.view.GetOrderDetailsActivity;
import com.h2y.android.delivery2.view.LocationActivity;
import com.h2y.android.delivery2.view.MainActivity;
import com.h2y.android.delivery2.view.MessageActivity;
import com.h2y.android.delivery2.view.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import server.DeliveryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs reached from the main screen: address book, messages, Mine, city, update, banner. */
public class MainScreenJobsTest extends AppHarness {

    /** Stands in for the device's contacts: contact 7, "Wang Xiao", number "+86 139-0000-1234". */
    public static class Contacts extends ContentProvider {
        /**
         * A query for phone numbers is recognised by its URI prefix. Any other URI, such as the
         * picked contact's own URI, yields one row whose id is the URI's last segment and whose
         * name is fixed, so picking the URI ending in 7 reads back id 7.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The caller must pass the contact id as the first selection argument. Only id 7
                // has a number, so any other id gets an empty cursor and no number.
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[]{"+86 139-0000-1234"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[]{uri.getLastPathSegment(), "Wang Xiao"});
            return contact;
        }

        /**
         * The provider keeps no data, so the write methods change nothing and return null or zero.
         * onCreate returns true so that Robolectric can register the provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Stands in for the device's geocoder: every point is 北山街 in 杭州市. */
    @Implements(Geocoder.class)
    public static class Hangzhou {
        /**
         * Returning true lets code that checks Geocoder.isPresent go on to call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            address.setFeatureName("北山街");
            address.setAddressLine(0, "浙江省杭州市西湖区北山街");
            return Collections.singletonList(address);
        }
    }

    /**
     * Signs in before building the activity, so MainActivity starts with a signed-in courier.
     * setup runs create, start and resume, and idle then runs what those steps posted.
     */
    private static ActivityController<MainActivity> startMain() throws Exception {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        idle();
        return main;
    }

    private static void idle() {
        // Runs every task queued on the main looper whose time has come. Without this, view
        // updates that were posted, and results handed back to the main thread, are not yet
        // visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks contact 7 in the system picker; Android hands the result back as MainActivity resumes. */
    private static void pickContact(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.call_tv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main.get()).getNextStartedActivityForResult();
        // The pick must use request code 9 and an ACTION_PICK intent on the contacts URI; both are
        // checked before the result is faked.
        assertEquals(9, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        // Pausing before receiveResult and resuming afterwards follows the real lifecycle: the
        // result is delivered while the screen is paused and before onResume. The screen's resume
        // code therefore sees the new row.
        main.pause();
        // The returned URI ends in 7, which Contacts above resolves to the fixed name and, through
        // its phone query, to the one number.
        shadowOf(main.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        main.resume();
        idle();
    }

    private static String rows(ListView list) {
        // Each position is bound into a fresh row view (convertView null), so every item is read
        // even if the ListView has laid out fewer children. One contact gives "name number;".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.name_tv)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.phone_tv)).getText()).append(';');
        }
        return rows.toString();
    }

    /** Where the header cursor's slide ends. */
    private static float cursorEndX(ImageView cursor) {
        // The animation is initialised with the view's own size as both object and parent size, so
        // relative translations can resolve. It is then asked for its transformation just past
        // start plus duration, so the matrix holds the final translation; MTRANS_X is that end
        // offset.
        Animation animation = cursor.getAnimation();
        animation.initialize(cursor.getWidth(), cursor.getHeight(), cursor.getWidth(), cursor.getHeight());
        Transformation end = new Transformation();
        animation.getTransformation(animation.getStartTime() + animation.getDuration() + 1, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    private static void swipe(View pager, float fromX, float toX) {
        // Sends a DOWN, then five MOVEs 20 ms apart, each covering another fifth of the distance,
        // then an UP at 120 ms, all at mid-height. On a 1000 px pager going from 900 to 100, the
        // moves land at 740, 580, 420, 260 and 100. idle then lets the pager settle.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void addressBookTabsPickerDeleteAndCall() throws Exception {
        // The provider is registered under the contacts authority before the activity starts, so
        // both the picked-contact query and the phone query reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityController<MainActivity> main = startMain();
        // The courier first looks at an order (that screen used to put the order id in MainActivity.tag).
        main.pause();
        // The order detail screen is opened and torn down while main is paused. The address book
        // must still take picks on the charge tab after that screen has run.
        Robolectric.buildActivity(GetOrderDetailsActivity.class, new Intent(app(), GetOrderDetailsActivity.class)
                .putExtra("flag", "1").putExtra("id", "3")).setup().pause().stop().destroy();
        main.resume();
        MainActivity activity = main.get();
        activity.findViewById(R.id.addressBook_lay).performClick();
        idle();
        ListView charge = (ListView) activity.findViewById(R.id.lv1);
        ListView staff = (ListView) activity.findViewById(R.id.lv2);
        assertTrue(charge.isShown());

        // Picked on the charge tab: lands there, the number's digits only.
        pickContact(main);
        // Only digits of the picked number are stored: the plus sign, spaces and dashes are
        // dropped, leaving 13 digits. The charge tab holds only this one row.
        assertEquals("Wang Xiao 8613900001234;", rows(charge));

        // Header tap to the staff tab; a pick lands in staff.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        ImageView cursor = (ImageView) activity.findViewById(R.id.cursor);
        int green = activity.getResources().getColor(R.color.mainColor);
        int gray = activity.getResources().getColor(R.color.gray);
        // Each tab's cursor slot is one third of the window width. The cursor's end offset is
        // expected at one third for tab 1 and at two thirds for tab 2, within 2 px and 4 px.
        int third = activity.getWindow().getDecorView().getWidth() / 3;
        activity.findViewById(R.id.stores_lay).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(staff.isShown());
        assertEquals(green, ((TextView) activity.findViewById(R.id.stores_tv)).getCurrentTextColor());
        assertEquals(gray, ((TextView) activity.findViewById(R.id.director_tv)).getCurrentTextColor());
        assertEquals(third, cursorEndX(cursor), 2);
        pickContact(main);
        assertEquals("Wang Xiao 8613900001234;", rows(staff));

        // Swipe left to the customer tab (no picker there), and right back to staff.
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        // The swipe above runs right to left, from 90% to 10% of the pager's width, so the pager
        // moves forward one page to index 2. The reverse swipe below brings it back to 1.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.lv3).isShown());
        assertEquals(green, ((TextView) activity.findViewById(R.id.customer_tv)).getCurrentTextColor());
        assertEquals(2 * third, cursorEndX(cursor), 4);
        // The pick link is hidden on the customer tab, so no contact can be added there.
        assertEquals(View.GONE, activity.findViewById(R.id.call_tv).getVisibility());
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(staff.isShown());

        // The call icon dials the row's number.
        View row = staff.getChildAt(0);
        // getChildAt takes the row the ListView actually laid out, not a freshly bound one. The
        // click therefore reaches the listeners attached to the visible row.
        row.findViewById(R.id.call_iv).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8613900001234", call.getDataString());

        // A long press asks first; confirming deletes the row from the list and the database.
        row.findViewById(R.id.id_front).performLongClick();
        // The long press only opens a dialog; nothing is deleted until its positive button is
        // clicked.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, staff.getAdapter().getCount());
        // The staff table is checked as well: the confirmed delete must remove the stored record,
        // not only the adapter item.
        assertEquals(0, new DatabaseHelper(app()).getAll("staff", null).getCount());
    }

    @Test
    public void messagesShowTheEmptyStateAndClearKeepsIt() throws Exception {
        MainActivity main = startMain().get();
        main.findViewById(R.id.message).performClick();
        // The messages screen is built from the very intent main recorded when the message entry
        // was clicked.
        Activity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(messages.findViewById(R.id.empty_lay).isShown());
        assertEquals(View.GONE, messages.findViewById(R.id.message_list).getVisibility());
        // The clear text is invisible while the list is empty but can still be clicked; tapping it
        // must leave the empty state as it was.
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.empty_tv).getVisibility());
        messages.findViewById(R.id.empty_tv).performClick();
        assertTrue(messages.findViewById(R.id.empty_lay).isShown());
        assertEquals(View.GONE, messages.findViewById(R.id.message_list).getVisibility());
    }

    @Test
    public void mineShowsTheCourierAndOpensSettingsAndFeedback() throws Exception {
        MainActivity main = startMain().get();
        main.findViewById(R.id.mine_lay).performClick();
        idle();
        assertEquals("张三", text(main, R.id.userName_tv));
        main.findViewById(R.id.setting_img).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("设置", text(settings, R.id.title_name));
        main.findViewById(R.id.rl_myfragment_advice).performClick();
        Activity advice = Robolectric.buildActivity(AdviceFeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("意见反馈", text(advice, R.id.title_name));

        // Each of these five entries must show the same toast and start no activity. Resetting
        // toasts first makes each check see only the toast from its own click.
        for (int id : new int[]{R.id.user_photo_iv, R.id.rl_myfragment_join, R.id.rl_myfragment_balance,
                R.id.rl_myfragment_integral, R.id.rl_myfragment_question}) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("暂未开通此服务", toast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    @Config(shadows = Hangzhou.class)
    public void cityPickerListsTheLocatedPlaceAndSetsTheTitleCity() throws Exception {
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.city_choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
        // Request code 111 marks the city pick. The main screen is paused while LocationActivity
        // is in front, as it would be on a device.
        assertEquals(111, pick.requestCode);
        main.pause();
        LocationActivity city = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        // The fix is simulated only after LocationActivity is set up, so it reaches the listener
        // that screen registered. Its coordinates do not change the shadow's answer.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        ListView places = (ListView) city.findViewById(R.id.location_lv);
        assertEquals(1, places.getAdapter().getCount());
        View row = places.getAdapter().getView(0, null, places);
        assertEquals("北山街", ((TextView) row.findViewById(R.id.address)).getText().toString());
        assertEquals("浙江省杭州市西湖区北山街", ((TextView) row.findViewById(R.id.address_detail)).getText().toString());
        assertEquals("0m", ((TextView) row.findViewById(R.id.range)).getText().toString());

        // Clicking the single place must finish the picker with result code 99. That result is
        // then handed to main under the same pick intent, and after resume the title shows the
        // place's locality.
        places.performItemClick(row, 0, 0);
        assertTrue(city.isFinishing());
        assertEquals(99, shadowOf(city).getResultCode());
        shadowOf(main.get()).receiveResult(pick.intent, 99, shadowOf(city).getResultIntent());
        main.resume();
        assertEquals("杭州市", text(main.get(), R.id.city_tv));
    }

    @Test
    public void newerReleaseShowsTheDialogAndConfirmingQueuesTheDownload() throws Exception {
        String url = "http://update.delivery.example:90/download/delivery-2.apk";
        // The server's release record is set before MainActivity starts, so the app's release
        // check finds it.
        DeliveryServer.setLatestRelease("delivery", 2, "修复了订单列表", url);
        startMain();
        // Android creates the service MainActivity starts.
        Robolectric.buildService(DownloadService.class, shadowOf(app()).getNextStartedService()).create();
        // The dialog appears only after the release answer has come back, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了订单列表", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager downloads = app().getSystemService(DownloadManager.class);
        // Confirming must queue exactly one request, for the release URL, whose destination file
        // ends in the fixed APK name.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/delivery2.apk"));
        // The device's DownloadManager reports the end, which stops the service's watch.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // The failed status is read by the service's watch, which sets its private static flag
        // finish. The field is opened by reflection, and getBoolean(null) reads it because the
        // field is static.
        Field watchEnded = DownloadService.class.getDeclaredField("finish");
        watchEnded.setAccessible(true);
        waitFor(() -> watchEnded.getBoolean(null));

        // A second try, cancelled from its notification (its record removed), ends its watch too.
        long second = shadowOf(downloads).getRequestCount();
        // Robolectric's DownloadManager shadow numbers requests from zero in the order they are
        // queued. After one download the count is 1, which is the id this second request gets and
        // the id remove cancels; the third request is then id 2.
        DownloadService.downNewFile(url, "delivery2.apk");
        downloads.remove(second);
        waitFor(() -> watchEnded.getBoolean(null));

        // A third that completes opens the installer.
        DownloadService.downNewFile(url, "delivery2.apk");
        // The APK is written under the app's external files directory before success is reported,
        // so the file exists when the service reacts. A single byte is enough because only the
        // file's URI is compared.
        File apk = new File(app().getExternalFilesDir(null), "jyd-running/download/delivery2.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1});
        shadowOf(shadowOf(downloads).getRequest(second + 1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // peek leaves the installer intent queued, so the next line can take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        // Action and data are compared as one string, so a failure shows both values.
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(apk), install.getAction() + " " + install.getData());
    }

    @Test
    public void homeBannerShowsTheThreeAdsAndTurnsOnTheTimer() throws Exception {
        MainActivity main = startMain().get();
        ConvenientBanner<?> banner = (ConvenientBanner<?>) main.findViewById(R.id.convenientBanner);
        // Child 0 of the banner holds the ad pages and child 1 holds the indicator dots; both must
        // have exactly three children.
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        ViewGroup indicators = (ViewGroup) banner.getChildAt(1);
        int[] ads = {R.drawable.ad1, R.drawable.ad2, R.drawable.ad3};
        assertEquals(3, pages.getChildCount());
        assertEquals(3, indicators.getChildCount());
        // Four turns with three pages means turn 3 wraps back to page 0 (3 % 3 = 0). In each turn
        // only the current page is visible and only its dot uses the focused drawable.
        for (int turn = 0; turn < 4; turn++) {
            for (int i = 0; i < 3; i++) {
                ImageView page = (ImageView) pages.getChildAt(i);
                assertEquals(ads[i], shadowOf(page.getDrawable()).getCreatedFromResId());
                assertEquals(i == turn % 3, page.getVisibility() == View.VISIBLE);
                assertEquals(i == turn % 3 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
                        shadowOf(((ImageView) indicators.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
            // Advancing the looper clock 5 s per turn lets the banner's timer fire; the asserts
            // expect exactly one page step per turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The Home view made again, as when it comes back from the back stack, keeps three pages.
        android.app.Fragment home = main.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Detaching and then attaching with commitNow rebuilds the fragment's view at once. The
        // new banner must again hold three pages, not more.
        main.getFragmentManager().beginTransaction().detach(home).commitNow();
        main.getFragmentManager().beginTransaction().attach(home).commitNow();
        ConvenientBanner<?> again = (ConvenientBanner<?>) main.findViewById(R.id.convenientBanner);
        assertEquals(3, ((ViewGroup) again.getChildAt(0)).getChildCount());
    }
}
