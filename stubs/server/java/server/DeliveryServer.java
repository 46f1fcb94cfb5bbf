// Replacement server standing in for the delivery app's API and its update service (not the real
// one). One port serves every host the app calls (the path decides, the Host header does not): the
// account calls under /api/v1deliveryUser and /api/v1/deliveryUser, the order calls under
// /api/v1/deliveryOrder and the update check /api/v1/latest_release. Couriers, codes, tokens and
// orders live in memory, seeded from stubs/server/seed.json (or the file in -Dserver.seed).
// Tests start it in-process and read the codes it "sends"; alone it runs with
// mvn -q test-compile exec:java -Dexec.mainClass=server.DeliveryServer -Dexec.classpathScope=test
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DeliveryServer {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static State state;
    private static File uploadDir;
    private static final Map<String, Object[]> ONCE = new HashMap<>();

    private DeliveryServer() {
    }

    /** Starts the server once (port 90, or -Dserver.port); later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (state == null) {
            state = loadSeed();
        }
        try {
            server = HttpServer.create(new InetSocketAddress(Integer.getInteger("server.port", 90)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", DeliveryServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Back to the seed data: seeded couriers and orders, no codes and no tokens. */
    public static synchronized void reset() {
        state = loadSeed();
        ONCE.clear();
    }

    /** The next call to this path gets this status and body as they are, as a broken proxy would send them. */
    public static synchronized void replyOnce(String path, int status, String body) {
        ONCE.put(path, new Object[] {status, body});
    }

    /** The last code sent to this number, as the phone's inbox would show it; null when none. */
    public static synchronized String lastCode(String mobile) {
        return state == null ? null : state.lastCodes.get(mobile);
    }

    /** Publishes a release for the update check. */
    public static synchronized void setLatestRelease(String name, int version, String changelog, String installUrl) {
        if (state == null) {
            state = loadSeed();
        }
        Release release = new Release();
        release.name = name;
        release.version = version;
        release.changelog = changelog;
        release.install_url = installUrl;
        state.latest_release = release;
    }

    /** How many product photos take_product stored for the order. */
    public static synchronized int uploadedPhotos(String orderId) {
        Order order = state == null ? null : state.orders.get(orderId);
        return order == null ? 0 : order.photos;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Delivery replacement server listening on port " + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object[] once;
        synchronized (DeliveryServer.class) {
            once = ONCE.remove(ex.getRequestURI().getPath());
        }
        if (once != null) {
            sendText(ex, (Integer) once[0], (String) once[1]);
            return;
        }
        Reply reply;
        try {
            Form form = Form.read(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            synchronized (DeliveryServer.class) {
                reply = route(ex.getRequestURI().getPath(), form);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, message(e.toString()));
        }
        send(ex, reply.status, reply.body);
    }

    private static Reply route(String path, Form form) throws IOException {
        switch (path) {
            case "/api/v1deliveryUser/get_register_verifycode":
                return sendCode(form, true);
            case "/api/v1deliveryUser/get_login_verifycode":
                return sendCode(form, false);
            case "/api/v1deliveryUser/register":
                return register(form);
            case "/api/v1deliveryUser/login":
                return login(form);
            case "/api/v1/latest_release":
                return new Reply(200, GSON.toJsonTree(state.latest_release));
            default:
                break;
        }
        String token = form.get("token");
        Courier courier = token == null ? null : state.couriers.get(state.tokens.get(token));
        if (courier == null) {
            return new Reply(401, message("token invalid"));
        }
        switch (path) {
            case "/api/v1/deliveryUser/update_work_status":
                courier.work_status = Integer.parseInt(form.get("work_status"));
                return flag(1, courier.work_status == 1 ? "已上班" : "已下班");
            case "/api/v1/deliveryUser/login_out":
                state.tokens.remove(token);
                return flag(1, "退出成功");
            case "/api/v1/deliveryOrder/order_detail":
                return orderDetail(courier, form);
            case "/api/v1/deliveryOrder/order_list":
                return orderList(form, null, "open");
            case "/api/v1/deliveryOrder/my_order_list":
                return orderList(form, courier, "take", "distribution");
            case "/api/v1/deliveryOrder/history_order_list":
                return orderList(form, courier, "completed", "cancelled");
            case "/api/v1/deliveryOrder/notice_number":
                return noticeNumber(courier);
            case "/api/v1/deliveryOrder/take_order":
                return takeOrder(courier, form);
            case "/api/v1/deliveryOrder/take_product":
                return takeProduct(courier, form);
            case "/api/v1/deliveryOrder/delivery_finished":
                return step(courier, form, "distribution", "completed", "订单已送达");
            case "/api/v1/deliveryOrder/cancel_order":
                return step(courier, form, "distribution", "cancelled", "订单已拒收");
            default:
                return new Reply(404, message("not found"));
        }
    }

    // 验证码：注册时号码须未注册，登录时号码须已注册；六位随机数字，打印出来并留给测试读取。
    private static Reply sendCode(Form form, boolean forRegister) {
        String mobile = form.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return flag(0, "请输入手机号");
        }
        boolean registered = state.couriers.containsKey(mobile);
        if (forRegister && registered) {
            return flag(0, "该手机号已注册");
        }
        if (!forRegister && !registered) {
            return flag(0, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.lastCodes.put(mobile, code);
        boolean voice = "voice".equals(form.get("type"));
        System.out.println("[delivery server] " + (voice ? "voice" : "sms") + " code for " + mobile + ": " + code);
        return flag(1, voice ? "语音验证码已拨出，请注意接听" : "验证码已发送，请注意查收");
    }

    private static Reply register(Form form) {
        String mobile = form.get("mobile");
        String realName = form.get("real_name");
        String code = form.get("verifycode");
        if (isEmpty(mobile) || isEmpty(realName) || isEmpty(code)) {
            return new Reply(200, message("手机号、姓名和验证码不能为空"));
        }
        if (state.couriers.containsKey(mobile)) {
            return new Reply(200, message("该手机号已注册"));
        }
        if (!code.equals(state.lastCodes.get(mobile))) {
            return new Reply(200, message("验证码错误"));
        }
        state.lastCodes.remove(mobile);
        Courier courier = new Courier();
        courier.mobile = mobile;
        courier.real_name = realName;
        courier.longitude = parseOrNull(form.get("longitude"));
        courier.latitude = parseOrNull(form.get("latitude"));
        courier.position = form.get("position");
        courier.city = form.get("city");
        courier.province = form.get("province");
        courier.district = form.get("district");
        courier.authentication_token = newToken(mobile);
        state.couriers.put(mobile, courier);
        return new Reply(200, GSON.toJsonTree(courier));
    }

    private static Reply login(Form form) {
        String mobile = form.get("mobile");
        String code = form.get("verifycode");
        Courier courier = mobile == null ? null : state.couriers.get(mobile);
        if (courier == null) {
            return new Reply(200, message("该手机号未注册"));
        }
        if (code == null || !code.equals(state.lastCodes.get(mobile))) {
            return new Reply(200, message("验证码错误"));
        }
        state.lastCodes.remove(mobile);
        courier.authentication_token = newToken(mobile);
        JsonObject body = new JsonObject();
        body.addProperty("work_status", courier.work_status);
        body.addProperty("mobile", courier.mobile);
        body.addProperty("real_name", courier.real_name);
        body.addProperty("authentication_token", courier.authentication_token);
        return new Reply(200, body);
    }

    private static Reply orderDetail(Courier courier, Form form) {
        Order order = state.orders.get(form.get("order_id"));
        if (order == null || !visibleTo(order, courier)) {
            return new Reply(404, message("订单不存在"));
        }
        Store store = state.stores.get(order.store_id);
        double lat = Double.parseDouble(form.get("latitude"));
        double lng = Double.parseDouble(form.get("longitude"));
        double goodsValue = 0;
        for (Good good : order.ordergoods) {
            goodsValue += good.price * good.quantity;
        }
        double total = round2(goodsValue + order.fright - order.useintegral_cost);
        JsonObject o = new JsonObject();
        o.addProperty("id", order.id);
        o.addProperty("orderno", order.orderno);
        o.addProperty("ordertype", order.ordertype);
        o.addProperty("consignee", order.consignee);
        o.addProperty("address", order.address);
        o.addProperty("telephone", order.telephone);
        o.addProperty("totalcost", total);
        o.addProperty("fright", order.fright);
        o.addProperty("paycost", order.online_paid == 1 ? total : 0);
        o.addProperty("goodsvalue", round2(goodsValue));
        o.addProperty("useintegral_cost", order.useintegral_cost);
        o.addProperty("temp_consignee", order.temp_consignee);
        o.addProperty("temp_telephone", order.temp_telephone);
        o.addProperty("paymode", order.paymode);
        o.addProperty("remarks", order.remarks);
        o.addProperty("current_distance", round2(km(lat, lng, store.latitude, store.longitude)));
        o.addProperty("distance", round2(km(store.latitude, store.longitude, order.consignee_latitude, order.consignee_longitude)));
        o.addProperty("store_address", storeAddress(store));
        o.addProperty("online_paid", order.online_paid);
        o.addProperty("store_latitude", store.latitude);
        o.addProperty("store_longitude", store.longitude);
        o.addProperty("consignee_latitude", order.consignee_latitude);
        o.addProperty("consignee_longitude", order.consignee_longitude);
        o.add("ordergoods", GSON.toJsonTree(order.ordergoods));
        return new Reply(200, o);
    }

    // courier 为 null 时列出所有该状态的订单（待抢单），否则只列出该配送员的。
    private static Reply orderList(Form form, Courier courier, String... states) {
        double lat = Double.parseDouble(form.get("latitude"));
        double lng = Double.parseDouble(form.get("longitude"));
        List<String> wanted = Arrays.asList(states);
        List<Order> found = new ArrayList<>();
        for (Order order : state.orders.values()) {
            if (wanted.contains(order.workflow_state) && (courier == null || courier.mobile.equals(order.courier))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> b.created_at.compareTo(a.created_at));
        JsonArray list = new JsonArray();
        for (Order order : found) {
            Store store = state.stores.get(order.store_id);
            JsonObject o = new JsonObject();
            o.addProperty("id", order.id);
            o.addProperty("orderno", order.orderno);
            o.addProperty("store_address", storeAddress(store));
            o.addProperty("address", order.address);
            o.addProperty("remarks", order.remarks);
            o.addProperty("created_at", order.created_at);
            o.addProperty("distance", round2(km(store.latitude, store.longitude, order.consignee_latitude, order.consignee_longitude)));
            o.addProperty("current_distance", round2(km(lat, lng, store.latitude, store.longitude)));
            o.addProperty("workflow_state", order.workflow_state);
            list.add(o);
        }
        return new Reply(200, list);
    }

    private static Reply noticeNumber(Courier courier) {
        int deal = 0;
        int mine = 0;
        int history = 0;
        for (Order order : state.orders.values()) {
            boolean own = courier.mobile.equals(order.courier);
            switch (order.workflow_state) {
                case "open":
                    deal++;
                    break;
                case "take":
                case "distribution":
                    mine += own ? 1 : 0;
                    break;
                case "completed":
                case "cancelled":
                    history += own ? 1 : 0;
                    break;
                default:
                    break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("deal_list", String.valueOf(deal));
        body.addProperty("my_list", String.valueOf(mine));
        body.addProperty("hi_list", String.valueOf(history));
        return new Reply(200, body);
    }

    private static Reply takeOrder(Courier courier, Form form) {
        Order order = state.orders.get(form.get("order_id"));
        if (order == null) {
            return flag(0, "订单不存在");
        }
        if (!"open".equals(order.workflow_state)) {
            return flag(0, "该订单已被抢");
        }
        order.workflow_state = "take";
        order.courier = courier.mobile;
        return flag(1, "抢单成功");
    }

    // 接货：须附商品照片（product_img[]），照片存入临时目录，订单进入配送中。
    private static Reply takeProduct(Courier courier, Form form) throws IOException {
        Order order = state.orders.get(form.get("order_id"));
        Reply refused = refuse(order, courier, "take");
        if (refused != null) {
            return refused;
        }
        List<byte[]> photos = form.files("product_img[]");
        if (photos.isEmpty()) {
            return flag(0, "请先拍摄商品照片");
        }
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("delivery-uploads").toFile();
        }
        for (byte[] photo : photos) {
            order.photos++;
            try (OutputStream out = new FileOutputStream(new File(uploadDir, order.id + "-" + order.photos + ".jpg"))) {
                out.write(photo);
            }
        }
        order.workflow_state = "distribution";
        return flag(1, "接货成功");
    }

    private static Reply step(Courier courier, Form form, String from, String to, String done) {
        Order order = state.orders.get(form.get("order_id"));
        Reply refused = refuse(order, courier, from);
        if (refused != null) {
            return refused;
        }
        order.workflow_state = to;
        return flag(1, done);
    }

    private static Reply refuse(Order order, Courier courier, String needed) {
        if (order == null || !courier.mobile.equals(order.courier)) {
            return flag(0, "不是您的订单");
        }
        if (!needed.equals(order.workflow_state)) {
            return flag(0, "take".equals(needed) ? "订单不在待接货状态" : "订单不在配送中状态");
        }
        return null;
    }

    private static boolean visibleTo(Order order, Courier courier) {
        return "open".equals(order.workflow_state) || courier.mobile.equals(order.courier);
    }

    private static String storeAddress(Store store) {
        return store.name + " " + store.address;
    }

    private static String newToken(String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, mobile);
        return token;
    }

    // 两点间大圆距离（km）。
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Double parseOrNull(String value) {
        return isEmpty(value) ? null : Double.valueOf(value);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Reply flag(int flag, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("flag", flag);
        body.addProperty("msg", msg);
        return new Reply(200, body);
    }

    private static JsonObject message(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        return body;
    }

    // 非 ASCII 字符写成 \\uXXXX：app 用平台默认字符集 new String(responseBody)，这样在任何默认字符集下都读得对。
    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        String json = GSON.toJson(body);
        StringBuilder ascii = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                ascii.append(c);
            } else {
                ascii.append(String.format("\\u%04x", (int) c));
            }
        }
        sendText(ex, status, ascii.toString());
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static State loadSeed() {
        File file = new File(System.getProperty("server.seed", "stubs/server/seed.json"));
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Seed seed = GSON.fromJson(reader, Seed.class);
            State loaded = new State();
            for (Courier courier : seed.couriers) {
                loaded.couriers.put(courier.mobile, courier);
            }
            for (Store store : seed.stores) {
                loaded.stores.put(store.id, store);
            }
            for (Order order : seed.orders) {
                if (order.age_hours != null) {
                    order.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(System.currentTimeMillis() - order.age_hours * 3600000L));
                }
                loaded.orders.put(order.id, order);
            }
            loaded.latest_release = seed.latest_release;
            return loaded;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class State {
        final Map<String, Courier> couriers = new HashMap<>();
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, String> lastCodes = new HashMap<>();
        final Map<String, Store> stores = new HashMap<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        Release latest_release;
    }

    private static final class Seed {
        List<Courier> couriers;
        List<Store> stores;
        List<Order> orders;
        Release latest_release;
    }

    private static final class Courier {
        String mobile;
        String real_name;
        int work_status;
        String authentication_token;
        Double latitude;
        Double longitude;
        String province;
        String city;
        String district;
        String position;
    }

    private static final class Store {
        String id;
        String name;
        String address;
        double latitude;
        double longitude;
    }

    private static final class Order {
        String id;
        String orderno;
        String ordertype;
        String store_id;
        String workflow_state;
        String courier;
        String created_at;
        /** In the seed, instead of created_at: how many hours before the server's start the order came in. */
        Integer age_hours;
        String consignee;
        String telephone;
        String address;
        double consignee_latitude;
        double consignee_longitude;
        String temp_consignee;
        String temp_telephone;
        String remarks;
        int paymode;
        int online_paid;
        double fright;
        double useintegral_cost;
        List<Good> ordergoods;
        transient int photos;
    }

    private static final class Good {
        String qrcode;
        String title;
        String specification;
        double price;
        int integral;
        int quantity;
        String avatar_url;
        boolean is_gift;
    }

    private static final class Release {
        String name;
        int version;
        String changelog;
        String install_url;
    }
}
