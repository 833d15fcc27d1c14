/*
 * Stand-in for the booking API server that the app calls at http://testapi.booking.example:43643/api/
 * (the real server cannot be had). It listens on 127.0.0.1:43643, keeps its state in memory, starts
 * from data.json beside this file and computes every reply from the request and that state. An SMS
 * that a real server would send is written to this server's log instead.
 */
package bookingstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BookingServer {
    public static final int PORT = 43643;
    public static final String BASE = "http://testapi.booking.example:" + PORT + "/";
    private static final String DATA = "stubs/server/bookingstub/data.json";
    private static final long PAY_MINUTES = 15;

    private static HttpServer server;
    private static JSONObject db;
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> smsLog = new HashMap<>();
    private static final Random random = new Random();
    private static String merchantPrivateKey;
    private static String providerPublicKey;
    private static int seq;

    /** A refused request: its message goes back as resultMessage with a negative resultCode. */
    static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    /** Starts the server once; later calls leave it running. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair merchant = gen.generateKeyPair();
        KeyPair provider = gen.generateKeyPair();
        merchantPrivateKey = Base64.getEncoder().encodeToString(merchant.getPrivate().getEncoded());
        // Both key pairs are generated afresh on each start, and the provider's private half is
        // kept nowhere, so the key published as Pay.a.PublicKey differs from the payment
        // provider's own key and changes with every run.
        providerPublicKey = Base64.getEncoder().encodeToString(provider.getPublic().getEncoded());
        reset();
        // The server binds only to the loopback address, although BASE names another host, so the
        // app reaches it only when that host name resolves to this machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.createContext("/", BookingServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Back to the state of the data file. */
    public static synchronized void reset() throws Exception {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        codes.clear();
        smsLog.clear();
        seq = 5000;
    }

    /** The live state, for a test that sets the stage. */
    public static synchronized JSONObject data() {
        return db;
    }

    /** The last SMS that went to a mobile number. */
    public static synchronized String lastSms(String mobile) {
        return smsLog.get(mobile);
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/api/")) {
                Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject reply;
                synchronized (BookingServer.class) {
                    try {
                        reply = api(path.substring(5).toLowerCase(Locale.ROOT), params);
                        reply.put("resultCode", 0).put("resultMessage", "成功");
                    } catch (Refusal r) {
                        reply = new JSONObject().put("resultCode", -1).put("resultMessage", r.getMessage());
                    }
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                body = png(path);
                type = "image/png";
            } else if (path.startsWith("/download/")) {
                // The body is a short text naming the requested path, sent under the Android
                // package type, so an update downloaded from App.updateUrl cannot be installed.
                body = ("update package " + path).getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the answer was already on its way
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static JSONObject api(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "dict/list": return dictList(p);
            case "dict/locationandzone": return locationAndZone(p);
            case "dict/hotelfilterlist": return new JSONObject().put("list", db.getJSONArray("filters"));
            case "hotel/search": return placeSearch(p);
            case "hotel/list": return new JSONObject().put("hotelList", hotelList(p));
            case "hotel/detail": return hotelDetail(hotel(p.get("hotelid")), p);
            case "hotel/promotionlist": return promotions();
            case "favorite/add": return favoriteAdd(p);
            case "favorite/hotellist": return favoriteList(p);
            case "order/add": return orderAdd(new JSONObject(arg(p, "requestjson")));
            case "order/detail": return orderJSON(order(p));
            case "order/list": return orderList(p);
            case "order/cancel": return orderCancel(p);
            case "order/startpay": return startPay(p);
            case "order/pay": return orderPay(p);
            case "order/finish": return orderFinish(p);
            case "user/login": return login(p);
            case "user/sendmobilevalidateno": return sendCode(p);
            case "user/register": return register(p);
            case "user/getdynamicpassword": return newPassword(p);
            case "user/changepassword": return changePassword(p);
            case "user/account": return memberJSON(member(p), new JSONObject());
            case "user/changeoption": return changeOption(p);
            case "user/recharge": return recharge(p);
            case "user/transaction": return transactions(p);
            case "user/voucherlist": return voucherList(p);
            case "user/getvoucher": return getVoucher(p);
            case "constellation/detail": return constellation(p);
            default: throw new Refusal("未知的接口：" + name);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int intArg(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(arg(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<JSONObject> list(String table) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray arr = db.getJSONArray(table);
        for (int i = 0; i < arr.length(); i++) {
            rows.add(arr.getJSONObject(i));
        }
        return rows;
    }

    private static JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : list(table)) {
            if (!value.isEmpty() && value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    private static Object num(double v) {
        return v == Math.rint(v) ? (Object) Long.valueOf((long) v) : (Object) Double.valueOf(v);
    }

    private static String fmt(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static Date parse(String str) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String hm(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    private static Date startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static void sms(String mobile, String text) {
        smsLog.put(mobile, text);
        System.out.println("[SMS to " + mobile + "] " + text);
    }

    // ---------------------------------------------------------------- dictionaries and places

    private static JSONObject dict(String code, String value, String desc) throws JSONException {
        return new JSONObject().put("dictCode", code).put("dictValue", value).put("dictDesc", desc);
    }

    private static JSONObject dictList(Map<String, String> p) throws Exception {
        JSONArray out = new JSONArray();
        String type = arg(p, "dicttype");
        if ("appconfig".equalsIgnoreCase(type)) {
            JSONObject app = db.getJSONObject("app");
            StringBuilder cities = new StringBuilder();
            for (JSONObject c : list("cities")) {
                cities.append(cities.length() > 0 ? "," : "").append(c.getString("id")).append('|')
                        .append(c.getString("name")).append('|').append(c.get("lon")).append('|').append(c.get("lat"));
            }
            out.put(dict("App.updateUrl", "", BASE + "download/hourroom.apk"))
                    .put(dict("App.allowVersion", "", app.getString("allowVersion")))
                    .put(dict("App.versionCode", "", app.getString("versionCode")))
                    .put(dict("App.versionName", "", app.getString("versionName")))
                    .put(dict("App.updateDesc", "", app.getString("updateDesc")))
                    .put(dict("App.cityList", "", cities.toString()))
                    .put(dict("Pay.Partner", "", app.getString("partner")))
                    .put(dict("Pay.Seller", "", app.getString("seller")))
                    .put(dict("Pay.a.PublicKey", "", providerPublicKey))
                    .put(dict("Pay.h.Privatekey", "", merchantPrivateKey))
                    .put(dict("Pay.notify", "", BASE + app.getString("notifyPath")));
        } else if ("城市".equals(type)) {
            String part = arg(p, "dictsubtype");
            for (JSONObject c : list("cities")) {
                if (c.getString("name").contains(part)) {
                    out.put(dict(c.getString("id"), c.getString("name"), c.get("lon") + "|" + c.get("lat")));
                }
            }
        }
        return new JSONObject().put("dictList", out);
    }

    private static JSONObject cityByName(String name) throws JSONException {
        for (JSONObject c : list("cities")) {
            if (!name.isEmpty() && c.getString("name").startsWith(name)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject locationAndZone(Map<String, String> p) throws Exception {
        JSONObject city = cityByName(arg(p, "cityname"));
        JSONObject out = new JSONObject();
        for (String table : new String[] { "zones", "locations" }) {
            JSONArray arr = new JSONArray();
            String field = table.equals("zones") ? "zone" : "location";
            for (JSONObject z : list(table)) {
                if (city != null && city.getString("id").equals(z.getString("cityID"))) {
                    int count = 0;
                    for (JSONObject h : list("hotels")) {
                        count += h.getString(field).equals(z.getString("id")) ? 1 : 0;
                    }
                    arr.put(new JSONObject(z.toString()).put("hotelCount", count));
                }
            }
            out.put(table.equals("zones") ? "zoneList" : "locationList", arr);
        }
        return out;
    }

    private static JSONObject placeSearch(Map<String, String> p) throws Exception {
        String name = arg(p, "placename");
        if (name.isEmpty()) {
            throw new Refusal("请输入要查询的内容");
        }
        String cityID = arg(p, "cityid");
        JSONArray arr = new JSONArray();
        for (JSONObject place : list("places")) {
            if (place.getString("name").contains(name) && (cityID.isEmpty() || cityID.equals(place.getString("cityID")))) {
                double[] at = { place.getDouble("lat"), place.getDouble("lon") };
                int count = 0;
                JSONObject nearest = null;
                double best = Double.MAX_VALUE;
                for (JSONObject h : list("hotels")) {
                    double d = distance(at, h);
                    count += d <= 3000 ? 1 : 0;
                    if (d < best) {
                        best = d;
                        nearest = h;
                    }
                }
                arr.put(new JSONObject(place.toString()).put("hotelID", nearest == null ? 0 : nearest.getInt("hotelID"))
                        .put("hotelCount", count));
            }
        }
        return new JSONObject().put("list", arr);
    }

    // ---------------------------------------------------------------- hotels

    private static double[] point(Map<String, String> p) {
        try {
            return new double[] { Double.parseDouble(arg(p, "lat")), Double.parseDouble(arg(p, "lon")) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres between a point and a hotel. */
    private static double distance(double[] from, JSONObject h) throws JSONException {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(h.getDouble("lat"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(h.getDouble("lon") - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject hotel(String id) throws Exception {
        JSONObject h = find("hotels", "hotelID", id == null ? "" : id.trim());
        if (h == null) {
            throw new Refusal("酒店不存在");
        }
        return h;
    }

    private static JSONObject cheapestRoom(JSONObject h) throws JSONException {
        JSONObject best = null;
        JSONArray rooms = h.getJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (best == null || rooms.getJSONObject(i).getDouble("price") < best.getDouble("price")) {
                best = rooms.getJSONObject(i);
            }
        }
        return best;
    }

    private static boolean bookable(JSONObject h) throws JSONException {
        JSONArray rooms = h.getJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getInt("numbers") > 0) {
                return true;
            }
        }
        return false;
    }

    private static String priceText(JSONObject room) throws JSONException {
        return room.get("price") + "元/" + room.getInt("hours") + "小时";
    }

    private static JSONObject hotelJSON(JSONObject h, double[] from) throws JSONException {
        JSONObject room = cheapestRoom(h);
        int id = h.getInt("hotelID");
        return new JSONObject().put("hotelID", id).put("hotelName", h.getString("name")).put("star", h.getInt("star"))
                .put("imgPath", BASE + "img/hotel_" + id + ".png").put("price", room.get("price"))
                .put("rating", h.getJSONArray("rates").getDouble(0)).put("hotelKind", h.getString("kind"))
                .put("distance", from == null ? "" : String.valueOf(Math.round(distance(from, h))))
                .put("remainintTime", h.getInt("remainHours") + "小时").put("priceText", priceText(room))
                .put("checkinTime", "随时入住").put("lat", h.get("lat")).put("lon", h.get("lon"))
                .put("canBooking", bookable(h) ? "1" : "0");
    }

    private static boolean matchesFilters(JSONObject h, Map<String, String> p) throws JSONException {
        List<String> codes = new ArrayList<>();
        for (String table : new String[] { "tags", "services" }) {
            JSONArray arr = h.getJSONArray(table);
            for (int i = 0; i < arr.length(); i++) {
                codes.add(arr.getString(i));
            }
        }
        for (JSONObject group : list("filters")) {
            String chosen = arg(p, group.getString("groupCode").toLowerCase(Locale.ROOT));
            if (chosen.isEmpty()) {
                continue;
            }
            boolean any = false;
            for (String code : chosen.split(",")) {
                any |= codes.contains(code);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static JSONArray hotelList(Map<String, String> p) throws Exception {
        String city = arg(p, "cityid"), zone = arg(p, "zone"), location = arg(p, "location"), name = arg(p, "hotelname");
        final double[] from = point(p);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject h : list("hotels")) {
            if ((city.isEmpty() || city.equals(h.getString("cityID"))) && (zone.isEmpty() || zone.equals(h.getString("zone")))
                    && (location.isEmpty() || location.equals(h.getString("location")))
                    && h.getString("name").contains(name) && matchesFilters(h, p)) {
                hits.add(h);
            }
        }
        final int order = intArg(p, "order", 1);
        Comparator<JSONObject> by = Comparator.comparingDouble(h -> {
            try {
                switch (Math.abs(order)) {
                    case 2: return cheapestRoom(h).getDouble("price");
                    case 3: return h.getInt("remainHours");
                    default: return from == null ? 0 : distance(from, h);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        hits.sort(order < 0 ? by.reversed() : by);
        int size = Math.max(1, intArg(p, "pagesize", 10));
        int first = (Math.max(1, intArg(p, "pageindex", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = first; i < Math.min(hits.size(), first + size); i++) {
            out.put(hotelJSON(hits.get(i), from));
        }
        return out;
    }

    private static JSONObject roomJSON(JSONObject h, JSONObject r) throws JSONException {
        String latest = fmt(latestCheckout(h));
        String image = BASE + "img/room_" + h.getInt("hotelID") + "_" + r.getString("roomTypeID");
        return new JSONObject().put("roomTypeID", r.getString("roomTypeID")).put("name", r.getString("name"))
                .put("confirmType", r.getString("confirmType")).put("price", r.get("price")).put("priceText", priceText(r))
                .put("checkinTime", "可住" + r.getInt("hours") + "小时").put("numbers", r.getInt("numbers"))
                .put("image_path", image + "_r.png").put("e_CheckinTime", fmt(startOfToday())).put("l_CheckoutTime", latest)
                .put("rsvStart", fmt(startOfToday())).put("rsvEnd", latest)
                .put("canBooking", r.getInt("numbers") > 0 ? "1" : "0").put("ppAmount", r.get("ppAmount"));
    }

    /** The latest check-out that the hotel's rooms allow from now. */
    private static Date latestCheckout(JSONObject h) throws JSONException {
        return new Date(System.currentTimeMillis() / 60000 * 60000 + h.getInt("remainHours") * 3600000L);
    }

    private static JSONObject hotelDetail(JSONObject h, Map<String, String> p) throws Exception {
        int id = h.getInt("hotelID");
        JSONArray rates = h.getJSONArray("rates");
        JSONObject out = hotelJSON(h, point(p)).put("address", h.getString("address"))
                .put("rate_Health", String.valueOf(rates.getDouble(0))).put("rate_Service", String.valueOf(rates.getDouble(1)))
                .put("rate_Facility", String.valueOf(rates.getDouble(2)))
                .put("rate_Environment", String.valueOf(rates.getDouble(3)));
        JSONArray photos = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            photos.put(new JSONObject().put("url", BASE + "img/hotel_" + id + "_" + i + ".png"));
        }
        JSONArray services = new JSONArray();
        JSONArray codes = h.getJSONArray("services");
        for (int i = 0; i < codes.length(); i++) {
            services.put(new JSONObject().put("icon", codes.getString(i))
                    .put("name", db.getJSONObject("services").getString(codes.getString(i))));
        }
        JSONArray rooms = new JSONArray();
        JSONArray data = h.getJSONArray("rooms");
        for (int i = 0; i < data.length(); i++) {
            rooms.put(roomJSON(h, data.getJSONObject(i)));
        }
        return out.put("photos", photos).put("services", services).put("roomTypes", rooms);
    }

    private static JSONObject promotions() throws Exception {
        JSONArray arr = new JSONArray();
        for (JSONObject pr : list("promotions")) {
            JSONObject o = new JSONObject(pr.toString());
            for (int i = 1; i <= 3; i++) {
                o.put("promotionImage" + i, BASE + "img/promo_" + pr.getString("promotionCode") + "_" + i + ".png");
            }
            arr.put(o);
        }
        return new JSONObject().put("promotionList", arr);
    }

    private static JSONObject favoriteAdd(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        int id = hotel(arg(p, "hotelid")).getInt("hotelID");
        JSONArray favorites = m.getJSONArray("favorites");
        for (int i = 0; i < favorites.length(); i++) {
            if (favorites.getInt(i) == id) {
                throw new Refusal("您已经收藏过该酒店");
            }
        }
        favorites.put(id);
        return new JSONObject();
    }

    private static JSONObject favoriteList(Map<String, String> p) throws Exception {
        List<String> ids = new ArrayList<>();
        if ("M".equalsIgnoreCase(arg(p, "type"))) {
            JSONObject m = find("members", "memberID", arg(p, "id"));
            if (m == null) {
                throw new Refusal("请先登录");
            }
            JSONArray favorites = m.getJSONArray("favorites");
            for (int i = 0; i < favorites.length(); i++) {
                ids.add(String.valueOf(favorites.getInt(i)));
            }
        } else if (!arg(p, "id").isEmpty()) {
            Collections.addAll(ids, arg(p, "id").split(","));
        }
        JSONArray arr = new JSONArray();
        for (String id : ids) {
            JSONObject h = find("hotels", "hotelID", id.trim());
            if (h != null) {
                arr.put(hotelJSON(h, point(p)));
            }
        }
        return new JSONObject().put("list", arr);
    }

    // ---------------------------------------------------------------- members

    private static JSONObject member(Map<String, String> p) throws Exception {
        JSONObject m = find("members", "memberID", arg(p, "memberid"));
        if (m == null) {
            throw new Refusal("请先登录");
        }
        return m;
    }

    private static JSONObject memberJSON(JSONObject m, JSONObject out) throws Exception {
        double vouchers = 0;
        int first = 0;
        for (JSONObject v : list("vouchers")) {
            if (v.getString("memberID").equals(m.getString("memberID")) && "0".equals(voucherStatus(v))) {
                vouchers += v.getDouble("voucherAmount");
                first += "03".equals(v.getString("voucherType")) ? 1 : 0;
            }
        }
        return out.put("memberID", m.getString("memberID")).put("mobileNo", m.getString("mobileNo"))
                .put("sessionID", m.getString("sessionID")).put("voucherAmount", num(vouchers))
                .put("accountAmount", num(m.getDouble("accountAmount"))).put("promotionPush", m.getInt("promotionPush"))
                .put("orderNotiy", m.getInt("orderNotify")).put("firstVoucherCount", first);
    }

    private static JSONObject login(Map<String, String> p) throws Exception {
        String mobile = arg(p, "mobileno"), password = arg(p, "password");
        JSONObject m;
        if (mobile.isEmpty() && password.isEmpty()) {
            m = find("members", "sessionID", arg(p, "sessionid"));
            if (m == null) {
                throw new Refusal("登录已失效，请重新登录");
            }
        } else {
            m = find("members", "mobileNo", mobile);
            if (m == null || !m.getString("password").equals(password)) {
                throw new Refusal("手机号或密码错误");
            }
            m.put("sessionID", UUID.randomUUID().toString());
        }
        return new JSONObject().put("member", memberJSON(m, new JSONObject()));
    }

    private static JSONObject sendCode(Map<String, String> p) throws Exception {
        String mobile = arg(p, "mobileno");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        if (find("members", "mobileNo", mobile) != null) {
            throw new Refusal("该手机号已注册");
        }
        String code = digits(6);
        codes.put(mobile, code);
        sms(mobile, "您的注册验证码是" + code);
        return new JSONObject();
    }

    private static JSONObject register(Map<String, String> p) throws Exception {
        String mobile = arg(p, "mobileno"), password = arg(p, "password");
        if (find("members", "mobileNo", mobile) != null) {
            throw new Refusal("该手机号已注册");
        }
        if (!arg(p, "validateno").equals(codes.get(mobile))) {
            throw new Refusal("验证码不正确");
        }
        if (password.isEmpty()) {
            throw new Refusal("请输入密码");
        }
        codes.remove(mobile);
        JSONObject m = new JSONObject().put("memberID", "M" + (++seq)).put("mobileNo", mobile).put("password", password)
                .put("sessionID", UUID.randomUUID().toString()).put("accountAmount", 0).put("promotionPush", 1)
                .put("orderNotify", 1).put("favorites", new JSONArray());
        db.getJSONArray("members").put(m);
        return new JSONObject().put("member", memberJSON(m, new JSONObject()));
    }

    private static JSONObject newPassword(Map<String, String> p) throws Exception {
        String mobile = arg(p, "mobileno");
        JSONObject m = find("members", "mobileNo", mobile);
        if (m == null) {
            throw new Refusal("该手机号尚未注册");
        }
        String password = digits(6);
        m.put("password", password);
        sms(mobile, "您的新密码是" + password);
        return new JSONObject();
    }

    private static JSONObject changePassword(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        if (!m.getString("sessionID").equals(arg(p, "sessionid"))) {
            throw new Refusal("登录已失效，请重新登录");
        }
        if (arg(p, "newpassword").isEmpty()) {
            throw new Refusal("新密码不能为空");
        }
        m.put("password", arg(p, "newpassword"));
        return new JSONObject();
    }

    private static JSONObject changeOption(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        for (String[] option : new String[][] { { "promotionpush", "promotionPush" }, { "ordernotify", "orderNotify" } }) {
            String v = arg(p, option[0]);
            if (v.equals("1") || v.equals("0")) {
                m.put(option[1], Integer.parseInt(v));
            }
        }
        return new JSONObject();
    }

    private static JSONObject recharge(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        int amount = intArg(p, "amount", 0);
        if (amount <= 0) {
            throw new Refusal("充值金额不正确");
        }
        String tradeNo = "C" + (++seq);
        db.getJSONArray("recharges").put(new JSONObject().put("tradeNo", tradeNo).put("memberID", m.getString("memberID"))
                .put("amount", amount).put("status", "wait"));
        return new JSONObject().put("tradeNo", tradeNo).put("amount", amount);
    }

    private static void transaction(JSONObject m, String type, String name, String desc, double amount) throws Exception {
        db.getJSONArray("transactions").put(new JSONObject().put("memberID", m.getString("memberID")).put("type", type)
                .put("date", fmt(new Date())).put("name", name).put("desc", desc).put("amount", num(amount)));
    }

    private static JSONObject transactions(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        List<JSONObject> rows = new ArrayList<>();
        double dr = 0, cr = 0;
        for (JSONObject t : list("transactions")) {
            if (t.getString("memberID").equals(m.getString("memberID"))) {
                rows.add(t);
                dr += "DR".equals(t.getString("type")) ? t.getDouble("amount") : 0;
                cr += "CR".equals(t.getString("type")) ? t.getDouble("amount") : 0;
            }
        }
        rows.sort(Comparator.comparing((JSONObject t) -> t.optString("date")).reversed());
        return new JSONObject().put("list", new JSONArray(rows)).put("leftAmount", num(m.getDouble("accountAmount")))
                .put("drAmount", num(dr)).put("crAmount", num(cr));
    }

    // ---------------------------------------------------------------- vouchers

    private static String voucherStatus(JSONObject v) throws JSONException {
        if (v.getBoolean("used")) {
            return "1";
        }
        return v.getString("expiredDate").compareTo(LocalDate.now().toString()) < 0 ? "2" : "0";
    }

    private static boolean usableAt(JSONObject v, String hotelID) throws JSONException {
        JSONArray hotels = v.getJSONArray("hotels");
        boolean here = hotels.length() == 0;
        for (int i = 0; i < hotels.length(); i++) {
            here |= String.valueOf(hotels.getInt(i)).equals(hotelID);
        }
        return "0".equals(voucherStatus(v)) && here;
    }

    private static JSONObject voucherJSON(JSONObject v, String hotelID) throws Exception {
        StringBuilder names = new StringBuilder();
        JSONArray hotels = v.getJSONArray("hotels");
        for (int i = 0; i < hotels.length(); i++) {
            names.append(i > 0 ? "," : "").append(hotel(String.valueOf(hotels.getInt(i))).getString("name"));
        }
        return new JSONObject().put("memberID", v.getString("memberID")).put("voucherNo", v.getString("voucherNo"))
                .put("voucherName", v.getString("voucherName")).put("voucherDesc", v.getString("voucherDesc"))
                .put("usedDateTime", v.getString("usedDateTime")).put("getDateTime", v.getString("getDateTime"))
                .put("expiredDate", v.getString("expiredDate")).put("voucherType", v.getString("voucherType"))
                .put("voucherStatus", voucherStatus(v)).put("hotels", names.toString())
                .put("voucherAmount", num(v.getDouble("voucherAmount"))).put("canUse", usableAt(v, hotelID) ? 1 : 0);
    }

    private static JSONObject voucherList(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        String status = arg(p, "voucherstatus"), hotelID = arg(p, "checkhotelid");
        JSONArray arr = new JSONArray();
        for (JSONObject v : list("vouchers")) {
            boolean mine = v.getString("memberID").equals(m.getString("memberID"));
            boolean wanted = "first".equalsIgnoreCase(status)
                    ? "03".equals(v.getString("voucherType")) && "0".equals(voucherStatus(v))
                    : !"notused".equalsIgnoreCase(status) || "0".equals(voucherStatus(v));
            if (mine && wanted) {
                arr.put(voucherJSON(v, hotelID));
            }
        }
        return new JSONObject().put("voucherList", arr);
    }

    private static JSONObject getVoucher(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        String hotelID = arg(p, "checkhotelid");
        JSONObject v = find("vouchers", "voucherNo", arg(p, "voucherno"));
        if (v == null) {
            throw new Refusal("券号不存在");
        }
        String owner = v.getString("memberID");
        if (!owner.isEmpty() && !owner.equals(m.getString("memberID"))) {
            throw new Refusal("该券已被他人领取");
        }
        if (!"0".equals(voucherStatus(v))) {
            throw new Refusal("该券已使用或已过期");
        }
        if (!hotelID.isEmpty() && !usableAt(v, hotelID)) {
            throw new Refusal("该券不能在此酒店使用");
        }
        if (owner.isEmpty()) {
            v.put("memberID", m.getString("memberID")).put("getDateTime", fmt(new Date()));
        }
        return new JSONObject().put("voucher", voucherJSON(v, hotelID));
    }

    // ---------------------------------------------------------------- orders

    private static JSONObject order(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        JSONObject o = find("orders", "rsvNo", arg(p, "orderno"));
        if (o == null || !o.getString("memberID").equals(m.getString("memberID"))) {
            throw new Refusal("订单不存在");
        }
        expire(o);
        return o;
    }

    /** An order not paid by its deadline is cancelled. */
    private static void expire(JSONObject o) throws Exception {
        if ("P".equals(o.getString("rsvStatus")) && parse(o.getString("remainintTime")).before(new Date())) {
            cancel(o, "X", "已取消(超时未支付)", true);
        }
    }

    private static void cancel(JSONObject o, String status, String statusName, boolean returnVoucher) throws Exception {
        o.put("rsvStatus", status).put("rsvStatusName", statusName);
        JSONObject room = roomOf(hotel(o.getString("hotelID")), o.getString("roomTypeID"));
        room.put("numbers", room.getInt("numbers") + o.getInt("roomNum"));
        JSONObject v = find("vouchers", "voucherNo", o.getString("voucherNo"));
        if (returnVoucher && v != null) {
            v.put("used", false).put("usedDateTime", "");
        }
    }

    private static JSONObject roomOf(JSONObject h, String roomTypeID) throws Exception {
        JSONArray rooms = h.getJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("roomTypeID").equals(roomTypeID)) {
                return rooms.getJSONObject(i);
            }
        }
        throw new Refusal("房型不存在");
    }

    private static JSONObject orderJSON(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject(o.toString());
        out.remove("voucherNo");
        return out;
    }

    private static JSONObject orderAdd(JSONObject rq) throws Exception {
        JSONObject m = find("members", "memberID", rq.optString("memberID"));
        if (m == null) {
            throw new Refusal("请先登录");
        }
        JSONObject h = hotel(rq.optString("hotelID"));
        JSONObject room = roomOf(h, rq.optString("roomTypeID"));
        int rooms;
        try {
            rooms = Integer.parseInt(rq.optString("roomNum"));
        } catch (NumberFormatException e) {
            rooms = 0;
        }
        if (rooms < 1 || rooms > 3) {
            throw new Refusal("房间数不正确");
        }
        if (room.getInt("numbers") < rooms) {
            throw new Refusal("该房型已满房");
        }
        if (rq.optString("checkinName").trim().isEmpty() || rq.optString("mobileNo").trim().isEmpty()) {
            throw new Refusal("请填写入住人姓名和手机号");
        }
        Date arrive = parse(rq.optString("e_arrTime")), arriveBy = parse(rq.optString("l_arrTime"));
        if (arrive == null || arriveBy == null) {
            throw new Refusal("到店时间不正确");
        }
        double total = room.getDouble("price") * rooms, deposit = room.getDouble("ppAmount") * rooms, used = 0;
        String voucherNo = rq.optString("voucherNo");
        if (!voucherNo.isEmpty()) {
            JSONObject v = find("vouchers", "voucherNo", voucherNo);
            if (v == null || !v.getString("memberID").equals(m.getString("memberID"))
                    || !usableAt(v, String.valueOf(h.getInt("hotelID")))) {
                throw new Refusal("优惠券不可用");
            }
            used = "03".equals(v.getString("voucherType")) ? deposit : Math.min(v.getDouble("voucherAmount"), deposit);
            v.put("used", true).put("usedDateTime", fmt(new Date()));
        }
        room.put("numbers", room.getInt("numbers") - rooms);
        Date leave = new Date(Math.min(arrive.getTime() + room.getInt("hours") * 3600000L, latestCheckout(h).getTime()));
        Date now = new Date();
        JSONObject o = new JSONObject().put("rsvNo", "R" + (++seq)).put("rsvStatus", "P").put("rsvStatusName", "待支付")
                .put("memberID", m.getString("memberID")).put("hotelID", String.valueOf(h.getInt("hotelID")))
                .put("hotelName", h.getString("name")).put("roomTypeID", room.getString("roomTypeID"))
                .put("roomName", room.getString("name")).put("roomNum", rooms).put("price", room.get("price"))
                .put("totalPrice", num(total)).put("ppAmount", num(deposit)).put("discountAmount", 0)
                .put("voucherNo", voucherNo).put("voucherUsedAmount", num(used)).put("actPayAmount", num(deposit - used))
                .put("arrPay", num(total - deposit)).put("arrDate", fmt(arrive)).put("dptDate", fmt(leave))
                .put("arrTime", hm(arrive)).put("dptTime", hm(leave)).put("arrTime2", hm(arrive) + "-" + hm(arriveBy))
                .put("checkinName", rq.optString("checkinName")).put("mobileNo", rq.optString("mobileNo"))
                .put("rsvDateTime", fmt(now)).put("remainintTime", fmt(new Date(now.getTime() + PAY_MINUTES * 60000)));
        db.getJSONArray("orders").put(o);
        return orderJSON(o);
    }

    private static JSONObject orderList(Map<String, String> p) throws Exception {
        JSONObject m = member(p);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : list("orders")) {
            if (o.getString("memberID").equals(m.getString("memberID"))) {
                expire(o);
                rows.add(orderJSON(o));
            }
        }
        Collections.reverse(rows);
        return new JSONObject().put("list", new JSONArray(rows));
    }

    private static JSONObject unpaid(Map<String, String> p) throws Exception {
        JSONObject o = order(p);
        if (!"P".equals(o.getString("rsvStatus"))) {
            throw new Refusal("订单状态已变更：" + o.getString("rsvStatusName"));
        }
        return o;
    }

    private static JSONObject orderCancel(Map<String, String> p) throws Exception {
        cancel(unpaid(p), "X", "已取消", "1".equals(arg(p, "isreturnvoucher")));
        return new JSONObject();
    }

    private static JSONObject startPay(Map<String, String> p) throws Exception {
        JSONObject o = unpaid(p);
        if (o.getDouble("actPayAmount") <= 0) {
            throw new Refusal("该订单无需支付");
        }
        return new JSONObject().put("productName", o.getString("hotelName") + " " + o.getString("roomName"))
                .put("productDescription", "钟点房订单" + o.getString("rsvNo")).put("tradeNo", o.getString("rsvNo"))
                .put("amount", o.get("actPayAmount"));
    }

    private static JSONObject orderPay(Map<String, String> p) throws Exception {
        JSONObject o = unpaid(p);
        JSONObject m = member(p);
        double amount = o.getDouble("actPayAmount");
        if (m.getDouble("accountAmount") < amount) {
            throw new Refusal("账户余额不足");
        }
        m.put("accountAmount", num(m.getDouble("accountAmount") - amount));
        transaction(m, "CR", "订单支付", o.getString("hotelName") + " " + o.getString("roomName"), amount);
        o.put("rsvStatus", "O").put("rsvStatusName", "已支付");
        return new JSONObject();
    }

    private static JSONObject orderFinish(Map<String, String> p) throws Exception {
        JSONObject o = unpaid(p);
        if (o.getDouble("actPayAmount") > 0) {
            throw new Refusal("订单尚未支付");
        }
        o.put("rsvStatus", "O").put("rsvStatusName", "已确认");
        return new JSONObject();
    }

    // ---------------------------------------------------------------- horoscope

    private static JSONObject constellation(Map<String, String> p) throws Exception {
        int sign = intArg(p, "constellation", 0);
        if (sign < 1 || sign > 12) {
            throw new Refusal("星座不正确");
        }
        boolean day = "1".equals(arg(p, "datetype")), second = "1".equals(arg(p, "typecode"));
        LocalDate today = LocalDate.now(), start, end;
        String word;
        if (day) {
            start = end = second ? today.plusDays(1) : today;
            word = second ? "明日" : "今日";
        } else if (!second) {
            start = today.with(DayOfWeek.MONDAY);
            end = start.plusDays(6);
            word = "本周";
        } else {
            start = today.withDayOfMonth(1);
            end = today.withDayOfMonth(today.lengthOfMonth());
            word = "本月";
        }
        JSONObject words = db.getJSONObject("constellation");
        Random r = new Random(sign * 1000003L + start.toEpochDay() * 31 + (day ? 0 : 7));
        JSONObject out = new JSONObject().put("constellationCode", sign)
                .put("constellation", words.getJSONArray("names").getString(sign - 1)).put("typeCode", word)
                .put("startDate", start.format(DateTimeFormatter.ISO_LOCAL_DATE))
                .put("endDate", end.format(DateTimeFormatter.ISO_LOCAL_DATE));
        for (String key : new String[] { "love", "work", "job", "health", "fortune", "guide", "outline" }) {
            JSONArray choices = words.getJSONArray(key);
            out.put(key, choices.getString(r.nextInt(choices.length())));
        }
        for (String key : new String[] { "compositeIndex", "loveIndex", "jobIndex", "wealthIndex", "healthIndex" }) {
            out.put(key, 50 + r.nextInt(51));
        }
        JSONArray colors = words.getJSONArray("colors");
        return out.put("luckyColor", colors.getString(r.nextInt(colors.length()))).put("luckyNumbers", 1 + r.nextInt(9))
                .put("matchConstellation", words.getJSONArray("names").getString(r.nextInt(12)));
    }

    // ---------------------------------------------------------------- images

    /** A plain placeholder picture, one colour per path. */
    private static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
