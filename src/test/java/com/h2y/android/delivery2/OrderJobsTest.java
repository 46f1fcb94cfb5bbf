/*
 * Runs the courier's order flows end to end against DeliveryServer: the Home tile counts, grabbing
 * from the open list or from a detail, pick-up with photo uploads, delivery and refusal, history
 * masking, map markers, dialing, and how detail fields and money are shown. A tile or row is
 * clicked, the intent the previous screen recorded is taken from its shadow, and next or start
 * builds the following screen from it. Each controller is kept in screens, so closeScreens
 * destroys them. Server answers arrive later, so checks wait on counts, visibility or toasts. Some
 * tests change the server first through reseed, replyOnce or a second courier's requests sent by
 * post.
 */
package com.h2y.android.delivery2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.h2y.android.delivery2.utils.DatabaseHelper;
import com.h2y.android.delivery2.view.BaiduMapActivity;
import com.h2y.android.delivery2.view.GetOrderActivity;
import com.h2y.android.delivery2.view.GetOrderDetailsActivity;
import com.h2y.android.delivery2.view.HistoryOrderActivity;
import com.h2y.android.delivery2.view.HistoryOrderDetailsActivity;
import com.h2y.android.delivery2.view.MainActivity;
import com.h2y.android.delivery2.view.MyOrderActivity;
import com.h2y.android.delivery2.view.MyOrderDetailsActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.h2y.android.delivery2.adapter.MyOrderAdapter;
import com.h2y.android.delivery2.model.OrderDetais;
import com.h2y.android.delivery2.model.OrderList;
import com.h2y.android.delivery2.view.widget.SelectPicPopupWindow2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import server.DeliveryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs, run as a courier runs them from the Home tab against stubs/server. */
public class OrderJobsTest extends AppHarness {
    /**
     * Every screen this test built, in build order. When home ran first, index 0 is MainActivity,
     * which is why homeTilesShowTheServersCountsAndHideZero pauses and resumes screens.get(0).
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by home and reused by list, so only the first list opened in a test signs in and starts
     * Home.
     */
    private MainActivity main;

    @After
    public void closeScreens() {
        // Clears the seed path that reseed may have set, so it is not used by later server resets.
        System.clearProperty("server.seed");
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    @Test
    public void homeTilesShowTheServersCountsAndHideZero() throws Exception {
        home();
        // The tiles fill in once the server answers. The seed has 3 open orders, 2 of this
        // courier's orders and 3 history orders.
        waitFor(() -> "3".equals(text(main, R.id.receive_order_notice)));
        assertEquals("2", text(main, R.id.my_order_notice));
        assertEquals("3", text(main, R.id.his_order_notice));
        // Another courier takes all three open orders, then Home is shown again by pausing and
        // resuming MainActivity, which must reload the counts. A count of zero hides both the
        // number and its badge background, while the non-zero count of the courier's own orders
        // stays visible.
        takenByAnotherCourier("1", "2", "3");
        screens.get(0).pause().resume(); // back to Home
        waitFor(() -> main.findViewById(R.id.receive_order_notice).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.receive_order_bg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_order_notice).getVisibility());
    }

    @Test
    public void grabFromTheRowOrTheDetailAndTheListsRefresh() throws Exception {
        // The courier's own list is opened first, with 2 orders, so its count can be watched
        // rising after the grab. The request codes are 103 for this list and 101 for the open
        // list.
        MyOrderActivity mine = list(R.id.my_order, MyOrderActivity.class, 103, 2);
        GetOrderActivity open = list(R.id.receive_order, GetOrderActivity.class, 101, 3);
        View row = row(open, 0);
        assertEquals("DD20261211104003", text(row, R.id.get_order_num));
        assertEquals("距离门店:9.06km", text(row, R.id.get_order_current_distance));
        assertEquals("距离用户:0.69km", text(row, R.id.get_order_distance));

        row.findViewById(R.id.order_btn).performClick();
        // A grab moves the order from the open list to the courier's own list, and both lists
        // refresh without being reopened: 2 to 3 and 3 to 2.
        waitFor(() -> count(mine) == 3 && count(open) == 2);
        assertEquals("抢单成功!", toast());
        // After a grab from a row, the grabbed order's detail opens with flag "0" and request code
        // 102, and its button already carries the pick-up label.
        GetOrderDetailsActivity grabbed = next(open, GetOrderDetailsActivity.class, 102);
        assertEquals("0", grabbed.getIntent().getStringExtra("flag"));
        assertEquals("3", grabbed.getIntent().getStringExtra("id"));
        assertEquals("接货", text(grabbed, R.id.receive_btn));

        // Tapping the row itself opens the detail with flag "1". There the same button grabs;
        // afterwards the label switches, a SelectPicPopupWindow2 is showing, and the lists move
        // again, to 4 and 1.
        row(open, 0).performClick();
        GetOrderDetailsActivity detail = next(open, GetOrderDetailsActivity.class, 102);
        assertEquals("1", detail.getIntent().getStringExtra("flag"));
        waitFor(() -> detail.findViewById(R.id.receive_btn).isShown());
        detail.findViewById(R.id.receive_btn).performClick();
        waitFor(() -> "接货".equals(text(detail, R.id.receive_btn)));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup instanceof SelectPicPopupWindow2 && popup.isShowing());
        waitFor(() -> count(mine) == 4 && count(open) == 1);
        // the taken order's button now picks up: it opens the camera
        detail.findViewById(R.id.receive_btn).performClick();
        // Once the order is taken, the same button starts the camera instead of grabbing again.
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void anOrderAnotherCourierTookIsRefused() throws Exception {
        GetOrderActivity open = list(R.id.receive_order, GetOrderActivity.class, 101, 3);
        // The first open row, order 3, is taken before the tap, so the server refuses the grab and
        // no detail is opened for a result.
        takenByAnotherCourier("3");
        row(open, 0).findViewById(R.id.order_btn).performClick();
        waitFor(() -> "该订单已被抢".equals(toast()));
        assertNull(shadowOf(open).getNextStartedActivityForResult());
    }

    @Test
    public void pickUpUploadsThePhotosAndPutsTheOrderInDistribution() throws Exception {
        GetOrderActivity open = list(R.id.receive_order, GetOrderActivity.class, 101, 3);
        row(open, 0).findViewById(R.id.order_btn).performClick();
        // The detail is opened only after the grab's answer arrives. peek waits without taking the
        // recorded start, which next then consumes.
        waitFor(() -> shadowOf(open).peekNextStartedActivityForResult() != null);
        GetOrderDetailsActivity detail = next(open, GetOrderDetailsActivity.class, 102);
        waitFor(() -> detail.findViewById(R.id.receive_btn).isShown());

        detail.findViewById(R.id.receive_btn).performClick();
        // The first photo comes back under request code 1, fills the main photo view and reveals
        // the row of extra slots. The three extra slots use codes 107, 108 and 109 in order, and
        // each must show the very bitmap returned.
        Bitmap photo = snap(detail, 1);
        assertSame(photo, shown(detail, R.id.iv_take_photo));
        assertTrue(detail.findViewById(R.id.ll_take_photo).isShown());
        int[] more = {R.id.iv_take_photo1, R.id.iv_take_photo2, R.id.iv_take_photo3};
        for (int i = 0; i < more.length; i++) {
            detail.findViewById(more[i]).performClick();
            assertSame(snap(detail, 107 + i), shown(detail, more[i]));
        }

        View button = detail.findViewById(R.id.receive_btn);
        // a refused upload may be sent again
        DeliveryServer.replyOnce("/api/v1/deliveryOrder/take_product", 200, "{\"flag\":0,\"msg\":\"照片不清晰\"}");
        button.performClick();
        waitFor(() -> "照片不清晰".equals(toast()));
        button.performClick();
        // The button's tag is set once the second upload is under way. The third tap while it is
        // set only shows a toast, and the count of 4 uploaded photos below shows no extra upload
        // was sent.
        waitFor(() -> button.getTag() != null);
        button.performClick();
        assertEquals("已请求服务器，请勿多次点击！", toast());
        waitFor(detail::isFinishing);
        // Pick-up ends with result code 56 and 4 photos stored for order 3. The photos are also
        // saved as .jpg files in the external files directory.
        assertEquals(56, shadowOf(detail).getResultCode());
        assertEquals(4, DeliveryServer.uploadedPhotos("3"));
        assertTrue(photosInFilesDir());
        // Reopening the courier's own list shows 3 orders, with order 3 first and now in the
        // distribution state.
        MyOrderActivity mine = list(R.id.my_order, MyOrderActivity.class, 103, 3);
        OrderList taken = (OrderList) ((ListView) mine.findViewById(R.id.order_lv)).getAdapter().getItem(0);
        assertEquals("3 distribution", taken.getId() + " " + taken.getWorkflow_state());
    }

    @Test
    public void aTakenOrderIsPickedUpFromMyOrders() throws Exception {
        MyOrderActivity mine = list(R.id.my_order, MyOrderActivity.class, 103, 2);
        row(mine, 0).performClick();
        // Row 0 of the courier's own list is order 4, which is already taken, so its detail opens
        // with code 105 and goes straight to the photo step.
        MyOrderDetailsActivity detail = next(mine, MyOrderDetailsActivity.class, 105);
        waitFor(() -> detail.findViewById(R.id.sv).isShown());
        View button = detail.findViewById(R.id.receive_btn);
        button.performClick();
        snap(detail, 1);
        // a camera that hands back no picture changes nothing
        detail.findViewById(R.id.iv_take_photo1).performClick();
        // This camera result carries no "data" bitmap, only an unrelated extra. The slot must stay
        // empty, so order 4 ends with exactly 1 uploaded photo.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("size", 0));
        button.performClick();
        waitFor(detail::isFinishing);
        // A pick-up from this screen ends with the same result code, 56, as from the grab detail.
        assertEquals(56, shadowOf(detail).getResultCode());
        assertEquals(1, DeliveryServer.uploadedPhotos("4"));
        assertTrue(photosInFilesDir());
    }

    /** A recycled row bound to an order in another state shows no state image of the last one. */
    @Test
    public void aRecycledMyOrderRowShowsOnlyItsOwnState() throws Exception {
        MyOrderActivity mine = list(R.id.my_order, MyOrderActivity.class, 103, 2);
        ListView view = (ListView) mine.findViewById(R.id.order_lv);
        List<OrderList> orders = new ArrayList<>();
        orders.add(new Gson().fromJson("{\"id\":\"4\",\"workflow_state\":\"take\"}", OrderList.class));
        // The adapter is built over a list the test owns, so item 0 can be swapped. Binding
        // position 0 again into the same row view then acts as recycling.
        MyOrderAdapter adapter = new MyOrderAdapter(mine, orders);
        View row = adapter.getView(0, null, view);
        orders.set(0, new Gson().fromJson("{\"id\":\"6\",\"workflow_state\":\"completed\"}", OrderList.class));
        adapter.getView(0, row, view);
        assertNull(((ImageView) row.findViewById(R.id.order_state_tv)).getDrawable());
    }

    @Test
    public void anOrderDetailWithItsGoodsCanBeSerialized() throws Exception {
        // The token from signIn is sent straight to the order_detail endpoint, and Gson maps the
        // JSON answer into OrderDetais.
        String token = signIn().getAuthentication_token();
        OrderDetais detail = new Gson().fromJson(post("/api/v1/deliveryOrder/order_detail", "token", token,
                "order_id", "1", "latitude", "30.2741", "longitude", "120.1551"), OrderDetais.class);
        assertFalse(detail.getOrdergoods().isEmpty());
        // writeObject throws NotSerializableException if the object or anything it reaches cannot
        // be serialized, so the goods list must serialize too.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(detail);
    }

    @Test
    public void aDistributionOrderIsDeliveredAndLeavesTheList() throws Exception {
        MyOrderActivity mine = list(R.id.my_order, MyOrderActivity.class, 103, 2);
        MyOrderDetailsActivity detail = distributionDetail(mine);
        // Delivery needs no confirmation: the screen finishes with the toast and result code 55.
        // back then hands that result to the list, which reloads down to the one remaining order.
        detail.findViewById(R.id.real_order).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单已送达", toast());
        assertEquals(55, shadowOf(detail).getResultCode());
        back(mine, detail);
        waitFor(() -> count(mine) == 1);
        assertEquals("DD20261211084004", text(row(mine, 0), R.id.my_order_num));
    }

    @Test
    public void aRefusalIsReportedOnlyAfterItsConfirmation() throws Exception {
        MyOrderActivity mine = list(R.id.my_order, MyOrderActivity.class, 103, 2);
        MyOrderDetailsActivity detail = distributionDetail(mine);
        // Refusal first asks in a dialog. Only the positive button reports it, after which the
        // screen finishes and the list drops to one order.
        detail.findViewById(R.id.exit_order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认该订单是否已被客户拒收？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单已拒收", toast());
        back(mine, detail);
        waitFor(() -> count(mine) == 1);
    }

    private MyOrderDetailsActivity distributionDetail(MyOrderActivity mine) throws Exception {
        // Row 1 of the courier's own list is the order in distribution. Its detail opens with code
        // 105, carries state "distribution" and shows the change_lay buttons once loaded.
        View row = row(mine, 1);
        assertEquals("DD20261211081005", text(row, R.id.my_order_num));
        row.performClick();
        MyOrderDetailsActivity detail = next(mine, MyOrderDetailsActivity.class, 105);
        assertEquals("distribution", detail.getIntent().getStringExtra("state"));
        waitFor(() -> detail.findViewById(R.id.sv).isShown());
        assertTrue(detail.findViewById(R.id.change_lay).isShown());
        return detail;
    }

    @Test
    public void historyMasksAnExpiredOrderAndRefusesItsMapAndCall() throws Exception {
        // Request code 104 opens the history list, which must reach 3 rows. Row 1 is cancelled,
        // and row 2 is expired, so its address is replaced by asterisks.
        HistoryOrderActivity history = list(R.id.history_order, HistoryOrderActivity.class, 104, 3);
        assertEquals("杭州市西湖区文一路115号", text(row(history, 0), R.id.address));
        assertEquals("cancelled", ((OrderList) ((ListView) history.findViewById(R.id.order_lv)).getAdapter().getItem(1)).getWorkflow_state());
        View row = row(history, 2);
        assertEquals("DD20200518120008", text(row, R.id.get_order_num));
        assertEquals("******", text(row, R.id.address));
        // an answer that is no 200 shows the network error
        DeliveryServer.replyOnce("/api/v1/deliveryOrder/order_detail", 201, "{}");
        row(history, 0).performClick();
        next(history, HistoryOrderDetailsActivity.class, -1);
        waitFor(() -> "网络错误，请稍后再试".equals(toast()));
        row.performClick();
        HistoryOrderDetailsActivity detail = next(history, HistoryOrderDetailsActivity.class, -1);
        waitFor(() -> detail.findViewById(R.id.sv).isShown());
        // The expired detail masks everything: the name keeps its first character, the phone keeps
        // its first three and last four digits, and the address is all asterisks.
        assertEquals("陈**", text(detail, R.id.tv_my_name));
        assertEquals("139****8888", text(detail, R.id.tv_my_phone));
        assertEquals("******", text(detail, R.id.tv_my_address));
        detail.findViewById(R.id.look_map_lay).performClick();
        assertEquals("该路线已失效，抱歉", toast());
        detail.findViewById(R.id.call_phone).performClick();
        assertEquals("该电话已失效，抱歉", toast());
        // Neither the map nor the call starts an activity, and nobody is stored in the customer
        // table.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(0, customers().size());
    }

    @Test
    public void theMapRowShowsTheStoreAndTheConsignee() throws Exception {
        MyOrderActivity mine = list(R.id.my_order, MyOrderActivity.class, 103, 2);
        MyOrderDetailsActivity detail = distributionDetail(mine);
        detail.findViewById(R.id.look_map_lay).performClick();
        // Request code 110 opens the map. It must hold two markers, first the store and then the
        // consignee, and be centred on the first marker.
        BaiduMapActivity map = next(detail, BaiduMapActivity.class, 110);
        List<Overlay> markers = ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays();
        assertEquals(2, markers.size());
        assertEquals(30.2755, ((Marker) markers.get(0)).getPosition().latitude, 1e-4);
        assertEquals(120.1653, ((Marker) markers.get(0)).getPosition().longitude, 1e-4);
        assertEquals(30.2560, ((Marker) markers.get(1)).getPosition().latitude, 1e-4);
        assertEquals(120.1700, ((Marker) markers.get(1)).getPosition().longitude, 1e-4);
        assertEquals(30.2755, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-4);
    }

    @Test
    public void thePhoneIconsDialAndStoreThePersonAsCustomer() throws Exception {
        GetOrderActivity open = list(R.id.receive_order, GetOrderActivity.class, 101, 3);
        // Row 1 of the open list is order 2. Its two phone views dial the buyer and the consignee,
        // and each dial stores that person in the customer table in dial order.
        row(open, 1).performClick();
        GetOrderDetailsActivity detail = next(open, GetOrderDetailsActivity.class, 102);
        waitFor(() -> detail.findViewById(R.id.sv).isShown());
        detail.findViewById(R.id.call_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900002222", call.getAction() + " " + call.getDataString());
        detail.findViewById(R.id.consig_phone).performClick();
        assertEquals("tel:13900002223", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals("[王五 13900002222, 赵六 13900002223]", customers().toString());
    }

    // 规则：临时收货人、支付方式、金额
    @Test
    public void theTemporaryConsigneeRowsShowWhatTheOrderHas() throws Exception {
        // Order 1 gets only a temporary name and order 3 only a temporary phone. In the table
        // below, a row and the line between the rows show only when their values exist, so order 2
        // shows all three and order 4 shows none.
        reseed("1", "temp_consignee", "钱多多", "3", "temp_telephone", "13900003334");
        home();
        // order -> name row, line, phone row shown | name | phone
        String[][] expected = {{"2", "true true true|赵六|13900002223"}, {"1", "true false false|钱多多|"},
                {"3", "false false true||13900003334"}, {"4", "false false false||"}};
        for (String[] order : expected) {
            // order[0] is also the assertion message, so a failure names the order.
            GetOrderDetailsActivity detail = detail(order[0]);
            assertEquals(order[0], order[1], detail.findViewById(R.id.consig_name_lay).isShown() + " "
                    + detail.findViewById(R.id.consig_line).isShown() + " " + detail.findViewById(R.id.consig_phone_lay).isShown()
                    + "|" + text(detail, R.id.tv_consig_name) + "|" + text(detail, R.id.tv_consig_phone));
        }
    }

    @Test
    public void theDetailNamesThePayModeAndRoundsMoneyToCents() throws Exception {
        // Order 4 gets points worth 2.456, which must show rounded to 2.46. Every expected row
        // fits total = goods + delivery − points; for order 4 that is 45.0 + 5.0 − 2.46 = 47.54.
        reseed("4", "useintegral_cost", 2.456);
        home();
        String[][] expected = {
                {"1", "支付宝", "69.9", "64.9", "0.0", "5.0"},
                {"2", "货到付款", "39.0", "36.0", "0.0", "3.0"},
                {"3", "酒库提酒", "1079.0", "1099.0", "20.0", "0.0"},
                {"4", "微信支付", "47.54", "45.0", "2.46", "5.0"}};
        for (String[] order : expected) {
            GetOrderDetailsActivity detail = detail(order[0]);
            assertEquals(order[1], text(detail, R.id.tv_state));
            assertEquals(order[2], text(detail, R.id.totle_money));
            assertEquals(order[3], text(detail, R.id.all_money));
            assertEquals(order[4], pointsMoney(detail));
            assertEquals(order[5], text(detail, R.id.tv_goto_money));
        }
    }

    /** The detail as a list row opens it (flag 1), after its data arrived. */
    private GetOrderDetailsActivity detail(String id) throws Exception {
        // The detail is opened directly with flag "1" and the given id, the same extras a list row
        // sends, and the method waits until its content is shown.
        Intent intent = new Intent(app(), GetOrderDetailsActivity.class).putExtra("flag", "1").putExtra("id", id);
        GetOrderDetailsActivity detail = start(GetOrderDetailsActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.sv).isShown());
        return detail;
    }

    /** Restarts the server from a copy of its seed with order fields changed: id, field, value, ... */
    private static void reseed(Object... changes) throws Exception {
        // The path is relative to the working directory. Each triple (id, field, value) sets that
        // field on the matching order through toJsonTree, so a number stays a JSON number;
        // reseed("4", "useintegral_cost", 2.456) gives order 4 the number 2.456.
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"), JsonObject.class);
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            for (int i = 0; i < changes.length; i += 3) {
                // The order's id string is compared with equals to the given object, so an id
                // passed as an int would never match.
                if (order.getAsJsonObject().get("id").getAsString().equals(changes[i])) {
                    order.getAsJsonObject().add((String) changes[i + 1], new Gson().toJsonTree(changes[i + 2]));
                }
            }
        }
        File copy = File.createTempFile("seed", ".json");
        Files.write(copy.toPath(), seed.toString().getBytes("UTF-8"));
        // The changed seed goes to a temp file, its path is put in the server.seed property, and
        // the server is reset. home must be called afterwards so the app reads the new data.
        System.setProperty("server.seed", copy.getPath());
        DeliveryServer.reset();
    }

    /** Signs in, puts the courier at his seeded place and opens MainActivity on its Home tab. */
    private void home() throws Exception {
        signIn();
        LocationManager manager = app().getSystemService(LocationManager.class);
        // GPS is enabled and a fix stamped with the current time is simulated before MainActivity
        // starts, so the location is already set when Home is built.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        main = start(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** From Home, taps a tile and waits for the list it opens to show the given number of orders. */
    private <T extends Activity> T list(int tile, Class<T> type, int requestCode, int orders) throws Exception {
        // Home is started at most once per test. The first list opened signs in and builds it, and
        // later lists reuse main.
        if (main == null) {
            home();
        }
        main.findViewById(tile).performClick();
        T list = next(main, type, requestCode);
        waitFor(() -> count(list) == orders);
        return list;
    }

    /** Builds the screen `from` started last, from the very intent it sent. */
    private <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        // Taking the for-result entry and then the plain entry removes the same start from both of
        // the shadow's queues, so later checks for a started activity do not see it again. A plain
        // startActivity is recorded with request code -1.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return start(type, started.intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume. Keeping the controller lets closeScreens destroy
        // the screen after the test.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The detail closes: its result reaches the list that started it. */
    private static void back(Activity list, Activity detail) {
        // The detail's own intent serves as the request intent, and its result code and data are
        // passed to the list's onActivityResult.
        ShadowActivity shadow = shadowOf(detail);
        shadowOf(list).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Answers the camera the detail opened last with a photo, as the camera app does. */
    private static Bitmap snap(Activity detail, int requestCode) {
        // peek reads the camera intent and get then consumes it to check the request code. The
        // 64×48 bitmap goes under "data", the key a camera thumbnail uses, and is returned so
        // callers can compare by identity.
        Intent camera = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals(requestCode, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return photo;
    }

    /** The photos lie in the app's external files directory, where the uploads read them. */
    private static boolean photosInFilesDir() {
        // True once any file directly in the external files directory ends in .jpg.
        return Arrays.stream(app().getExternalFilesDir(null).list()).anyMatch(name -> name.endsWith(".jpg"));
    }

    private static int count(Activity list) {
        return ((ListView) list.findViewById(R.id.order_lv)).getAdapter().getCount();
    }

    /** A row as its list's adapter binds it. */
    private static View row(Activity list, int position) {
        // Each call binds a fresh row view, so the row matches the adapter's data even when the
        // ListView has not laid it out.
        ListView view = (ListView) list.findViewById(R.id.order_lv);
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The money section's points row (the goods rows above it reuse the id order_point). */
    private static String pointsMoney(Activity detail) {
        // The money section is the grandparent of all_money. Scanning starts just after the goods
        // list, so order_point views inside the goods rows are skipped, and the first one found
        // after the list is the points row.
        ViewGroup section = (ViewGroup) detail.findViewById(R.id.all_money).getParent().getParent();
        int goods = section.indexOfChild(detail.findViewById(R.id.orderListView2));
        for (int i = goods + 1; ; i++) {
            View point = section.getChildAt(i).findViewById(R.id.order_point);
            if (point != null) {
                return ((TextView) point).getText().toString();
            }
        }
    }

    private static Bitmap shown(Activity activity, int id) {
        // The view must hold a BitmapDrawable; its bitmap is returned so it can be checked with
        // assertSame.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static List<String> customers() {
        List<String> found = new ArrayList<>();
        // Rows come back ordered by _id, which gives the order in which people were stored.
        // try-with-resources closes the cursor.
        try (Cursor cursor = new DatabaseHelper(app()).getAll("customer", "_id")) {
            while (cursor.moveToNext()) {
                found.add(cursor.getString(cursor.getColumnIndex("name")) + " " + cursor.getString(cursor.getColumnIndex("phone")));
            }
        }
        return found;
    }

    /** A second courier registers and takes the orders from his own phone. */
    private static void takenByAnotherCourier(String... orderIds) throws Exception {
        // The second courier asks for a code, then registers with the code the server last issued
        // for that mobile. His token is then used to take each order, so the app's courier sees
        // them as gone.
        String other = "13700137000";
        post("/api/v1deliveryUser/get_register_verifycode", "mobile", other);
        String token = new JSONObject(post("/api/v1deliveryUser/register", "mobile", other, "real_name", "李雷",
                "verifycode", DeliveryServer.lastCode(other))).getString("authentication_token");
        for (String id : orderIds) {
            post("/api/v1/deliveryOrder/take_order", "token", token, "order_id", id);
        }
    }

    private static String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are form-encoded: values are URL-encoded as UTF-8 and keys are sent as they are.
        // ("a","1","b","x y") becomes a=1&b=x+y, and an odd-length form throws at form[i + 1].
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.delivery.example:90" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the written body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes the whole body one token. getInputStream throws IOException for
        // an error status, and next throws NoSuchElementException on an empty body.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
