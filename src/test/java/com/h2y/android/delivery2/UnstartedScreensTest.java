/*
 * Drives activities that are opened directly by explicit intent, through their views, dialogs,
 * camera results, location fixes and touch gestures, then asserts on texts, list rows, drawn
 * pixels and map overlays. Each test builds its screen with open and reads labels with text. The
 * map checks use marker and circle to pick overlays out of the BaiduMap list, and dragTo feeds a
 * synthetic gesture to a seek bar before idling the main looper. app, signIn and waitFor come from
 * AppHarness.
 */
package com.h2y.android.delivery2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.h2y.android.delivery2.customview.MySeekBar;
import com.h2y.android.delivery2.view.JoinTalentShowActivity;
import com.h2y.android.delivery2.view.MyMeritActivity;
import com.h2y.android.delivery2.view.MyPointActivity;
import com.h2y.android.delivery2.view.RecentCallActivity;
import com.h2y.android.delivery2.view.RegisteredActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts, each opened by an intent. */
public class UnstartedScreensTest extends AppHarness {

    /**
     * Builds the activity with an explicit intent to its own class and runs setup, so it is
     * created, started, resumed and visible before the test touches it.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * layout has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void joinTalentShowPickersFillTheirFields() {
        JoinTalentShowActivity join = open(JoinTalentShowActivity.class);
        // Each row holds the clickable layout, the text view it fills and the string array the
        // dialog lists.
        int[][] pickers = {{R.id.xueLi_lay, R.id.xueli_tv, R.array.xueli},
                {R.id.professional_lay, R.id.professional_tv, R.array.Professional},
                {R.id.trafficTools_lay, R.id.trafficTools_tv, R.array.trafficTools}};
        for (int[] picker : pickers) {
            join.findViewById(picker[0]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // Choosing index 2 must copy element 2 of that array into the text view, so each array
            // needs at least three entries.
            shadowOf(dialog).clickOnItem(2);
            assertEquals(join.getResources().getStringArray(picker[2])[2], text(join, picker[1]));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myMeritShowsTheCourierAndFillsTheRing() throws Exception {
        // The courier name asserted below is expected only after signIn.
        signIn();
        MyMeritActivity merit = open(MyMeritActivity.class);
        assertEquals("我的功绩", text(merit, R.id.title_name));
        assertEquals("张三", text(merit, R.id.tv_merit_name));
        View ring = merit.findViewById(R.id.rpb);
        int green = merit.getResources().getColor(R.color.mainColor);
        int gray = merit.getResources().getColor(R.color.gray);
        // Filled clockwise from the top: just above 3 o'clock fills, 9 o'clock stays gray (27 %).
        waitFor(() -> ringColour(ring, -10) == green);
        // The extra half second lets the fill run further, so a gray 9 o'clock shows the ring
        // stops short of it rather than being caught mid-fill.
        Thread.sleep(500);
        assertEquals(gray, ringColour(ring, 180));
    }

    /** The colour drawn in the middle of the ring at the given angle (0 = 3 o'clock, clockwise). */
    private static int ringColour(View ring, double degrees) {
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        int size = Math.min(ring.getWidth(), ring.getHeight());
        // The sample sits on a circle at 90 % of the half-size. Because screen y grows downward,
        // negative angles point up. For a 200 px square ring the radius is 90, and -10° samples
        // pixel (188, 84), just above 3 o'clock.
        double radius = size / 2.0 - size / 20.0;
        double a = Math.toRadians(degrees);
        return bitmap.getPixel((int) (ring.getWidth() / 2.0 + radius * Math.cos(a)),
                (int) (ring.getHeight() / 2.0 + radius * Math.sin(a)));
    }

    @Test
    public void myPointListsTenRowsAndRecentCallIsEmpty() {
        MyPointActivity points = open(MyPointActivity.class);
        assertEquals("我的积分", text(points, R.id.title1_tv));
        ListView list = (ListView) points.findViewById(R.id.point_lv);
        // Row 9 is the last of the ten; passing null as the convert view makes the adapter inflate
        // the row fresh.
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(9, null, list);
        assertEquals("+10", ((TextView) row.findViewById(R.id.point_num_tv)).getText().toString());
        assertEquals("13:26:08", ((TextView) row.findViewById(R.id.point_time_tv)).getText().toString());

        RecentCallActivity calls = open(RecentCallActivity.class);
        assertEquals("最近拨打", text(calls, R.id.title_name));
        ListView callList = (ListView) calls.findViewById(R.id.Call_lv);
        // isShown is true only if the view and every ancestor up to the window are visible, so
        // these check the whole chain.
        assertTrue(calls.findViewById(R.id.Call_Empty_Lay).isShown());
        assertFalse(callList.isShown());
    }

    @Test
    public void registeredActivity2StepsLocatesDrawsTheRadiusAndTakesPhotos() {
        RegisteredActivity2 register = open(RegisteredActivity2.class);
        assertTrue(register.findViewById(R.id.regist1).isShown());
        // The bar made in code draws as the inflated one does.
        for (MySeekBar bar : new MySeekBar[] {new MySeekBar(register), new MySeekBar(register, null, 0)}) {
            // Nothing is asserted here: the loop only requires that laying out and drawing a bar
            // from either constructor throws nothing.
            bar.layout(0, 0, 600, 80);
            bar.draw(new Canvas(Bitmap.createBitmap(600, 80, Bitmap.Config.ARGB_8888)));
        }

        // A camera that hands back no picture changes nothing.
        register.findViewById(R.id.up_hand_img).performClick();
        // getNextStartedActivityForResult removes the intent from the queue, so each later click
        // reads its own request.
        Intent noPicture = shadowOf(register).getNextStartedActivityForResult().intent;
        // receiveResult matches the intent back to the request code it was started with, so the
        // activity's onActivityResult sees the code the click used.
        shadowOf(register).receiveResult(noPicture, Activity.RESULT_OK, new Intent().putExtra("size", 0));
        assertEquals(View.GONE, register.findViewById(R.id.hand_img).getVisibility());

        // Photos: each slot's camera result shows in its own image.
        int[][] slots = {{R.id.up_hand_img, R.id.hand_img, 114}, {R.id.up_front_img, R.id.front_img, 115},
                {R.id.up_con_img, R.id.con_img, 116}};
        for (int[] slot : slots) {
            register.findViewById(slot[0]).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(register).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            assertEquals(slot[2], camera.requestCode);
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // The bitmap goes in the data extra, where a camera without an output URI returns its
            // thumbnail; assertSame then demands that this exact Bitmap object ends up in the
            // ImageView.
            shadowOf(register).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            ImageView image = (ImageView) register.findViewById(slot[1]);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertSame(photo, ((BitmapDrawable) image.getDrawable()).getBitmap());
        }

        // The photos stay in the app's files directory, where the upload reads them; none goes to shared storage.
        assertTrue(Arrays.stream(register.getExternalFilesDir(null).list()).anyMatch(name -> name.endsWith(".jpg")));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mymy").exists());

        register.findViewById(R.id.btn_next1).performClick();
        assertTrue(register.findViewById(R.id.regist2).isShown());
        assertEquals(View.GONE, register.findViewById(R.id.regist1).getVisibility());

        // Locating marks the point and draws the 100 m circle around it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        // simulateLocation hands the fix to the registered listeners; idling the main looper runs
        // what they posted, so the marker and circle exist before the checks.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = ((MapView) register.findViewById(R.id.map)).getMap();
        assertEquals(30.2741, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(30.2741, marker(map.getOverlays()).getPosition().latitude, 1e-9);
        assertEquals(120.1551, marker(map.getOverlays()).getPosition().longitude, 1e-9);
        assertEquals(100, circle(map.getOverlays()).getRadius());

        // Dragging the seek bar to 3: zoom 17 - 3, a 1500 m circle (500 m a step).
        SeekBar seekBar = (SeekBar) register.findViewById(R.id.seekbar);
        dragTo(seekBar, 3);
        assertEquals(3, seekBar.getProgress());
        // 14 comes from 17 − 3, and a delta of 0 demands the exact float.
        assertEquals(14f, map.getMapStatus().zoom, 0);
        // circle fails on two circles, so the 100 m circle must have been removed rather than left
        // beside the new 1500 m one.
        Circle circle = circle(map.getOverlays());
        assertEquals(1500, circle.getRadius());
        assertEquals(30.2741, circle.getCenter().latitude, 1e-9);
        assertEquals(120.1551, marker(map.getOverlays()).getPosition().longitude, 1e-9);

        // The value bubble is placed where the bar is, wherever the thumb was before the touch.
        PopupWindow bubble = shadowOf(app()).getLatestPopupWindow();
        // This is the bubble window's x after the first drag. The second drag starts from the same
        // point with the thumb already at 3, so an equal x shows the placement ignores the earlier
        // thumb position.
        int firstX = windowX(bubble);
        // Advancing the looper clock by a second lets a delayed dismiss run, which the next
        // assertion requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(bubble.isShowing());
        dragTo(seekBar, 3);
        assertEquals(firstX, windowX(bubble));

        register.findViewById(R.id.btn_next2).performClick();
        assertTrue(register.findViewById(R.id.regist3).isShown());
        register.findViewById(R.id.btn_ok).performClick();
        assertTrue(register.isFinishing());
    }

    /**
     * Reads the x offset given to the popup's window, from the layout params on the root of its
     * content view. For a shown popup these are WindowManager.LayoutParams; otherwise the cast
     * throws.
     */
    private static int windowX(PopupWindow popup) {
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x;
    }

    /**
     * Returns the first Marker in the list and fails the test if there is none.
     */
    private static Marker marker(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                return (Marker) overlay;
            }
        }
        throw new AssertionError("no marker on the map");
    }

    /**
     * Returns the only Circle and fails on a second one. With none it returns null, so a caller's
     * next call throws NullPointerException.
     */
    private static Circle circle(List<Overlay> overlays) {
        Circle found = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Circle) {
                assertNull("one circle only", found);
                found = (Circle) overlay;
            }
        }
        return found;
    }

    /** A finger put on the bar's start and drawn to the given step. */
    private static void dragTo(SeekBar bar, int step) {
        // The finger travels along the track between the paddings. A 600 px bar with 20 px padding
        // each side and max 5 has a 560 px track, so step 3 ends at 20 + 560·3/5 = 356.
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft();
        float to = bar.getPaddingLeft() + track * step / bar.getMax();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four moves 20 ms apart each add a quarter of the distance; the up at 100 ms lands on the
        // target.
        for (int i = 1; i <= 4; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Idling runs whatever the gesture posted to the main looper before the caller reads
        // progress, zoom or overlays.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
