// Stands in for the app's backend server: every API the app calls, with in-memory state seeded from stubs/server/data.json.
package com.gz.inital.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The API on ports 80 (http) and 443 (https) of the address the app's API hosts resolve to (127.0.0.1 by stubs/server/hosts),
 * routed by path; both ports share one state. Replies are {"data": ...} or
 * {"error": {"type", "code", "message", "detail"}}, always with HTTP 200 so that the app reads the error.
 * <p>
 * SMS codes: the SMS provider is a stand-in outside this server, so login accepts any code of 4 to 6
 * digits and refuses anything else.
 * <p>
 * Session: login sets the cookie "sid" with Domain=example, the parent of every API host, and no expiry
 * (httpclient 4.5's default cookie spec refuses its Expires format).
 * <p>
 * Party status per user: ActivityEnd after the activity date, else the user's registration
 * (Paid, Used, Paying while its hold lasts), else RegistrationEnd outside the sign-up dates, else WaitingForPay.
 * Lists page with lastNumber: the index the next page starts at ("" for the first page); comment pages hold
 * commentPageSize, more than the five a detail screen shows of the first page.
 */
public final class BackendServer {
    private static boolean started;

    /** Starts both listeners once per JVM. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            BackendServer server = new BackendServer(JsonParser.parseString(new String(
                    Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject());
            ExecutorService executor = Executors.newCachedThreadPool();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"), 80), 0);
            http.createContext("/", ex -> server.handle(ex, "http"));
            http.setExecutor(executor);

            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            https.createContext("/", ex -> server.handle(ex, "https"));
            https.setExecutor(executor);

            http.start();
            https.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("backend server failed to start", e);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern SMS_CODE = Pattern.compile("\\d{4,6}");
    private static final String[] DATE_KEYS = {"activityDate", "registerDateStart", "registerDateEnd", "expireAt"};

    private final JsonObject seed;
    private final int pageSize;
    private final Map<String, Api> routes = new HashMap<>();
    private final List<JsonObject> parties = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final List<JsonObject> registrations = new ArrayList<>();
    private final List<JsonObject> items = new ArrayList<>();
    private final Map<String, JsonObject> coupons = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private int sequence = 1000;

    private interface Api {
        JsonElement call(Req r) throws Fail;
    }

    private static final class Fail extends Exception {
        final String type;
        final String code;
        final String detail;

        Fail(String type, String code, String message, String detail) {
            super(message);
            this.type = type;
            this.code = code;
            this.detail = detail;
        }
    }

    private static Fail fail(String code, String message) {
        return new Fail("BadRequest", code, message, code);
    }

    /** One request: its parameters (query, form or multipart), its uploaded file and its session. */
    private final class Req {
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;
        final String base;
        byte[] file;
        String fileName = "";
        String plain;
        final JsonObject top = new JsonObject();

        Req(HttpExchange exchange, String scheme) throws IOException {
            this.exchange = exchange;
            this.base = scheme + "://" + exchange.getRequestHeaders().getFirst("Host");
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String type) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) {
                return;
            }
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + m.group(1);
            for (int at = text.indexOf(delimiter); at >= 0; ) {
                int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
                int headerEnd = text.indexOf("\r\n\r\n", at);
                if (next < 0 || headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = text.substring(at, headerEnd);
                byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    this.file = content;
                    fileName = file.group(1);
                } else if (name.find()) {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                at = next + 2;
            }
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        String need(String key) throws Fail {
            String value = get(key);
            if (value.isEmpty()) {
                throw fail("param.missing", "缺少参数：" + key);
            }
            return value;
        }

        JsonObject optUser() {
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String cookie : header.split(";")) {
                        String[] kv = cookie.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals("sid") && sessions.containsKey(kv[1])) {
                            return users.get(sessions.get(kv[1]));
                        }
                    }
                }
            }
            return null;
        }

        JsonObject user() throws Fail {
            JsonObject user = optUser();
            if (user == null) {
                throw new Fail("Unauthorized", "user.not_login", "请先登录", "no session");
            }
            return user;
        }
    }

    private BackendServer(JsonObject seed) throws Fail {
        this.seed = seed;
        this.pageSize = seed.get("pageSize").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("parties")) {
            parties.add(withDates(e.getAsJsonObject()));
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            videos.add(withDates(e.getAsJsonObject()));
        }
        // The images the seed names are served like uploaded blobs: each a plain solid picture.
        Matcher image = Pattern.compile("/app/blob/([\\w-]+\\.jpg)").matcher(seed.toString());
        while (image.find()) {
            blobs.put(image.group(1), solidJpeg());
        }
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            coupons.put(s(e.getAsJsonObject(), "code"), withDates(e.getAsJsonObject()));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            userFor(s(e.getAsJsonObject(), "mobile"), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("likes").entrySet()) {
            for (JsonElement mobile : e.getValue().getAsJsonArray()) {
                likers(e.getKey()).add(userFor(mobile.getAsString(), null).get("uid").getAsString());
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("comments").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                JsonObject o = c.getAsJsonObject();
                addComment(e.getKey(), userFor(s(o, "mobile"), null), s(o, "content"),
                        System.currentTimeMillis() - o.get("minutesAgo").getAsLong() * 60000);
            }
        }
        // Seeded registrations are paid: each gets its ticket; "used" ones are checked in already.
        for (JsonElement e : seed.getAsJsonArray("registrations")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject reg = registration(userFor(s(o, "mobile"), null), party(s(o, "activityId")), true);
            reg.add("form", o.get("form"));
            pay(reg);
            if (o.has("used") && o.get("used").getAsBoolean()) {
                item(s(reg, "itemId")).addProperty("used", true);
                reg.addProperty("payStatus", "Used");
            }
        }

        routes.put("/app/activity/list", r -> page(r, parties.stream().map(p -> partyView(p, r.optUser())).collect(Collectors.toList())));
        routes.put("/app/activity/getActivityById", r -> partyView(party(r.need("activityId")), r.optUser()));
        routes.put("/app/banner/get", r -> {
            JsonArray banners = new JsonArray();
            for (JsonElement b : seed.getAsJsonArray("banners")) {
                if (s(b.getAsJsonObject(), "bannerKey").equals(r.get("bannerKey"))) {
                    banners.add(b);
                }
            }
            return obj("items", banners);
        });
        routes.put("/app/setting/text", r -> {
            JsonElement text = seed.getAsJsonObject("texts").get(r.need("key"));
            if (text == null) {
                throw fail("setting.not_found", "没有该内容");
            }
            return obj("text", text);
        });
        routes.put("/app/setting/cityCode/baiduMap", r -> seed.get("cities"));
        routes.put("/app/appdownload/getLastVersion", r -> {
            JsonObject latest = seed.getAsJsonObject("version");
            boolean hasNew = latest.get("versionCode").getAsInt() > parseInt(r.get("appVersion"));
            JsonObject download = latest.deepCopy();
            download.addProperty("hasNew", hasNew);
            download.addProperty("info", (hasNew ? "发现新版本 " : "已是最新版本 ") + s(latest, "versionName"));
            r.top.add("appDownload", download);
            return download;
        });
        routes.put("/app/comment/list", r -> {
            List<JsonObject> list = new ArrayList<>(comments.getOrDefault(r.need("sourceId"), new ArrayList<>()));
            java.util.Collections.reverse(list);
            return page(r, list.stream().map(this::commentView).collect(Collectors.toList()), seed.get("commentPageSize").getAsInt());
        });
        routes.put("/app/comment/submit", r -> {
            JsonObject user = r.user();
            String sourceId = r.need("sourceId");
            source(sourceId);
            if (r.get("content").isEmpty()) {
                throw fail("comment.empty", "评论内容不能为空");
            }
            return commentView(addComment(sourceId, user, r.get("content"), System.currentTimeMillis()));
        });
        routes.put("/app/like/up", r -> like(r, true));
        routes.put("/app/like/down", r -> like(r, false));
        routes.put("/app/video/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : videos) {
                if (s(v, "videoType").equals(r.need("videoType"))) {
                    list.add(videoView(v, r.optUser()));
                }
            }
            return page(r, list);
        });
        routes.put("/app/user/login", r -> {
            String mobile = r.need("mobile");
            if (!MOBILE.matcher(mobile).matches()) {
                throw fail("user.mobile_invalid", "手机号格式不正确");
            }
            if (!SMS_CODE.matcher(r.get("verificationCode")).matches()) {
                throw fail("user.code_invalid", "验证码错误");
            }
            JsonObject user = userFor(mobile, null);
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, s(user, "uid"));
            r.exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Domain=example; Path=/");
            return obj("user", user);
        });
        routes.put("/app/user/updateUser", r -> {
            JsonObject user = r.user();
            String sex = r.get("sex");
            if (!sex.isEmpty() && !sex.equals("Male") && !sex.equals("Female")) {
                throw fail("user.sex_invalid", "性别无效");
            }
            for (String key : new String[] {"userName", "avatarUri", "sex", "describe", "city"}) {
                if (r.params.containsKey(key)) {
                    user.addProperty(key, r.get(key));
                }
            }
            user.addProperty("isRegister", false);
            return obj("user", user);
        });
        routes.put("/app/blob/upload", r -> {
            r.user();
            if (r.file == null) {
                throw fail("blob.no_file", "没有上传文件");
            }
            int dot = r.fileName.lastIndexOf('.');
            String id = "u" + (++sequence) + (dot < 0 ? "" : r.fileName.substring(dot));
            blobs.put(id, r.file);
            return obj("blobUri", r.base + "/app/blob/" + id);
        });
        routes.put("/app/activityRegister/get", r -> {
            JsonObject user = r.user();
            JsonObject party = party(r.need("activityId"));
            return submitView(registration(user, party, phase(party).equals("WaitingForPay")), party, user);
        });
        routes.put("/app/activityRegister/update", r -> {
            JsonObject user = r.user();
            JsonObject party = party(r.need("activityId"));
            if (!phase(party).equals("WaitingForPay")) {
                throw fail("register.closed", "报名已截止");
            }
            JsonObject reg = openRegistration(user, party);
            JsonObject form = reg.getAsJsonObject("form");
            for (String key : new String[] {"name", "emergencyContact", "emergencyContactPhone", "tshirtSize", "tshirtColor"}) {
                form.addProperty(key, r.need(key));
            }
            form.addProperty("mobile", r.get("mobile").isEmpty() ? s(user, "mobile") : r.get("mobile"));
            reg.addProperty("payStatus", "Paying");
            reg.addProperty("retainFrom", System.currentTimeMillis());
            return submitView(reg, party, user);
        });
        routes.put("/app/activityRegister/coupon/use", r -> {
            JsonObject user = r.user();
            JsonObject party = party(r.need("activityId"));
            JsonObject reg = openRegistration(user, party);
            useCoupon(reg, r.need("couponCode"));
            return obj("payAmount", s(costInfo(reg, party), "amount"));
        });
        routes.put("/app/activityRegister/pay/init", r -> {
            JsonObject user = r.user();
            JsonObject party = party(r.need("activityId"));
            JsonObject reg = openRegistration(user, party);
            if (!status(reg).equals("Paying")) {
                throw fail("pay.not_submitted", "请先提交报名信息");
            }
            if (!r.need("payType").equals("Alipay")) {
                throw fail("pay.type_invalid", "不支持该支付方式");
            }
            if (!r.get("couponCode").isEmpty()) {
                useCoupon(reg, r.get("couponCode"));
            }
            String tradeNo = "T" + System.currentTimeMillis() + (++sequence);
            reg.addProperty("tradeNo", tradeNo);
            JsonObject pay = costInfo(reg, party);
            pay.addProperty("payNo", tradeNo);
            pay.add("alipay", obj("out_trade_no", tradeNo, "notify_url", "http://api.eventapp.example/app/activityRegister/pay/notify"));
            return pay;
        });
        routes.put("/app/activityRegister/pay/notify", r -> {
            JsonObject reg = null;
            for (JsonObject o : registrations) {
                if (s(o, "tradeNo").equals(r.get("out_trade_no")) && !r.get("out_trade_no").isEmpty()) {
                    reg = o;
                }
            }
            if (reg != null && r.get("trade_status").equals("TRADE_SUCCESS") && s(reg, "itemId").isEmpty()) {
                pay(reg);
            }
            r.plain = reg == null ? "fail" : "success";
            return null;
        });
        routes.put("/app/activityRegister/clientPayCompleted", r -> {
            JsonObject user = r.user();
            JsonObject party = party(r.need("activityId"));
            JsonObject reg = registration(user, party, false);
            return obj("payStatus", statusFor(party, user), "itemId", reg == null ? "" : s(reg, "itemId"));
        });
        routes.put("/app/activityRegister/pay/cancel", r -> {
            JsonObject user = r.user();
            JsonObject party = party(r.need("activityId"));
            JsonObject reg = openRegistration(user, party);
            reg.addProperty("payStatus", "WaitingForPay");
            reg.remove("tradeNo");
            return submitView(reg, party, user);
        });
        routes.put("/app/activity/myItem/list", r -> {
            JsonObject user = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : items) {
                if (s(item, "uid").equals(s(user, "uid"))) {
                    JsonObject party = party(s(item, "activityId"));
                    list.add(obj("itemId", s(item, "itemId"), "itemStatus", itemStatus(item), "itemCount", "1",
                            "activityIcon", s(party, "titleBarImage"), "name", s(party, "subject")));
                }
            }
            return page(r, list);
        });
        routes.put("/app/activity/myItem/get", r -> itemView(ownItem(r)));
        routes.put("/app/activity/myItem/rescheduleActivities", r -> {
            JsonObject item = ownItem(r);
            JsonObject user = r.user();
            reschedulable(item);
            JsonArray list = new JsonArray();
            for (JsonObject party : parties) {
                if (canMoveTo(item, party, user)) {
                    list.add(obj("activityId", s(party, "activityId"), "activityDate", s(party, "activityDate"),
                            "name", s(party, "subject"), "activityIcon", s(party, "titleBarImage"),
                            "supported", likers(s(party, "activityId")).contains(s(user, "uid"))));
                }
            }
            return list;
        });
        routes.put("/app/activity/myItem/reschedule", r -> {
            JsonObject item = ownItem(r);
            JsonObject user = r.user();
            JsonObject target = party(r.need("rescheduleToActivityId"));
            reschedulable(item);
            if (!canMoveTo(item, target, user)) {
                throw fail("item.target_invalid", "不能改签到该活动");
            }
            registrations.remove(registration(user, target, false));
            item.addProperty("activityId", s(target, "activityId"));
            for (JsonObject reg : registrations) {
                if (s(reg, "itemId").equals(s(item, "itemId"))) {
                    reg.addProperty("activityId", s(target, "activityId"));
                }
            }
            return itemView(item);
        });
        routes.put("/app/activity/myActivity/list", r -> {
            JsonObject user = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject party : parties) {
                String id = s(party, "activityId");
                JsonObject reg = registration(user, party, false);
                String status = statusFor(party, user);
                boolean joined = reg != null && !s(reg, "itemId").isEmpty();
                boolean liked = likers(id).contains(s(user, "uid"));
                String mine = status.equals("ActivityEnd") ? (joined || liked ? "Expired" : null)
                        : joined ? "Paid" : status.equals("Paying") ? "Paying" : liked ? "Supported" : null;
                if (mine != null) {
                    list.add(obj("activityId", id, "activityIcon", s(party, "titleBarImage"), "name", s(party, "subject"),
                            "itemId", reg == null ? "" : s(reg, "itemId"), "descs", s(party, "descs"), "userActivityStatus", mine));
                }
            }
            return page(r, list);
        });
        routes.put("/app/activity/ticket/checkin/code", r -> checkin(r, "itemCode", r.need("code")));
        routes.put("/app/activity/ticket/checkin/qrcode", r -> checkin(r, "itemQrcode", r.need("qrcode")));
    }

    private void handle(HttpExchange ex, String scheme) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app/blob/") && !routes.containsKey(path)) {
                String id = path.substring("/app/blob/".length());
                byte[] blob;
                synchronized (this) {
                    blob = blobs.get(id);
                }
                send(ex, blob == null ? 404 : 200, "image/jpeg", blob == null ? new byte[0] : blob);
                return;
            }
            Req r = new Req(ex, scheme);
            Api api = routes.get(path);
            JsonObject reply = new JsonObject();
            if (api == null) {
                reply.add("error", error(new Fail("NotFound", "path.not_found", "接口不存在", path)));
            } else {
                synchronized (this) {
                    try {
                        reply.add("data", api.call(r));
                        for (Map.Entry<String, JsonElement> e : r.top.entrySet()) {
                            reply.add(e.getKey(), e.getValue());
                        }
                    } catch (Fail f) {
                        reply.add("error", error(f));
                    }
                }
            }
            if (r.plain != null) {
                send(ex, 200, "text/plain;charset=UTF-8", r.plain.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            JsonObject reply = obj("error", error(new Fail("ServerError", "server.error", "服务器错误", String.valueOf(e))));
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] solidJpeg() {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 90; y++) {
                picture.setRGB(x, y, 0x8b5a2b);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(picture, "jpg", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject error(Fail f) {
        return obj("type", f.type, "code", f.code, "message", f.getMessage(), "detail", f.detail);
    }

    // ---- state ----

    private JsonObject userFor(String mobile, JsonObject seeded) {
        for (JsonObject user : users.values()) {
            if (s(user, "mobile").equals(mobile)) {
                return user;
            }
        }
        JsonObject user = seeded == null ? new JsonObject() : seeded.deepCopy();
        user.addProperty("uid", "u" + (++sequence));
        user.addProperty("mobile", mobile);
        user.addProperty("isRegister", seeded == null);
        boolean admin = false;
        for (JsonElement m : seed.getAsJsonArray("adminMobiles")) {
            admin |= m.getAsString().equals(mobile);
        }
        user.addProperty("userType", admin ? "admin" : user.has("userType") ? s(user, "userType") : "normal");
        users.put(s(user, "uid"), user);
        return user;
    }

    private JsonObject party(String id) throws Fail {
        for (JsonObject party : parties) {
            if (s(party, "activityId").equals(id)) {
                return party;
            }
        }
        throw fail("activity.not_found", "活动不存在");
    }

    private void source(String id) throws Fail {
        for (JsonObject video : videos) {
            if (s(video, "videoId").equals(id)) {
                return;
            }
        }
        party(id);
    }

    private Set<String> likers(String sourceId) {
        return likes.computeIfAbsent(sourceId, k -> new HashSet<>());
    }

    private JsonObject addComment(String sourceId, JsonObject user, String content, long created) {
        List<JsonObject> list = comments.computeIfAbsent(sourceId, k -> new ArrayList<>());
        JsonObject comment = obj("uid", s(user, "uid"), "content", content,
                "created", created, "floor", list.size() + 1);
        list.add(comment);
        return comment;
    }

    private JsonObject like(Req r, boolean up) throws Fail {
        JsonObject user = r.user();
        String sourceId = r.need("sourceId");
        source(sourceId);
        if (up) {
            likers(sourceId).add(s(user, "uid"));
        } else {
            likers(sourceId).remove(s(user, "uid"));
        }
        return obj("totalCount", likers(sourceId).size());
    }

    /** The sign-up phase from the dates: ActivityEnd, RegistrationEnd or WaitingForPay (open). */
    private static String phase(JsonObject party) {
        long now = System.currentTimeMillis();
        if (now > party.get("activityDate").getAsLong()) {
            return "ActivityEnd";
        }
        boolean open = now >= party.get("registerDateStart").getAsLong() && now <= party.get("registerDateEnd").getAsLong();
        return open ? "WaitingForPay" : "RegistrationEnd";
    }

    /** A registration's own status; a Paying hold that ran out goes back to WaitingForPay. */
    private String status(JsonObject reg) {
        if (s(reg, "payStatus").equals("Paying") && System.currentTimeMillis() - reg.get("retainFrom").getAsLong()
                > seed.get("ticketRetainDurationSeconds").getAsLong() * 1000) {
            reg.addProperty("payStatus", "WaitingForPay");
            reg.remove("tradeNo");
        }
        return s(reg, "payStatus");
    }

    private String statusFor(JsonObject party, JsonObject user) {
        String phase = phase(party);
        JsonObject reg = user == null ? null : registration(user, party, false);
        String status = reg == null ? "WaitingForPay" : status(reg);
        if (phase.equals("ActivityEnd") || status.equals("WaitingForPay")) {
            return phase;
        }
        return status;
    }

    private JsonObject registration(JsonObject user, JsonObject party, boolean create) {
        for (JsonObject reg : registrations) {
            if (s(reg, "uid").equals(s(user, "uid")) && s(reg, "activityId").equals(s(party, "activityId"))) {
                return reg;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject form = obj("name", s(user, "userName"), "mobile", s(user, "mobile"));
        JsonObject reg = obj("uid", s(user, "uid"), "activityId", s(party, "activityId"), "payStatus", "WaitingForPay", "form", form);
        registrations.add(reg);
        return reg;
    }

    /** The user's registration for an open sign-up that is not paid yet. */
    private JsonObject openRegistration(JsonObject user, JsonObject party) throws Fail {
        JsonObject reg = registration(user, party, false);
        if (reg == null) {
            throw fail("register.not_found", "请先报名");
        }
        if (!s(reg, "itemId").isEmpty()) {
            throw fail("register.paid", "已完成支付");
        }
        return reg;
    }

    private void useCoupon(JsonObject reg, String code) throws Fail {
        JsonObject coupon = coupons.get(code);
        if (coupon == null) {
            throw fail("coupon.not_found", "优惠码无效");
        }
        if (coupon.get("expireAt").getAsLong() < System.currentTimeMillis()) {
            throw fail("coupon.expired", "优惠码已过期");
        }
        reg.addProperty("costReduce", s(coupon, "costReduce"));
    }

    /** What the registration costs: the party's price less its coupon's reduction, as pay/init charges. */
    private static JsonObject costInfo(JsonObject reg, JsonObject party) {
        BigDecimal cost = new BigDecimal(s(party, "cost"));
        BigDecimal reduce = new BigDecimal(reg.has("costReduce") ? s(reg, "costReduce") : "0");
        String due = cost.subtract(reduce).max(BigDecimal.ZERO).toPlainString();
        return obj("amount", due, "cost", due);
    }

    /** Payment received: the registration is paid, the ticket and its share coupon are made, a normal user becomes VIP. */
    private void pay(JsonObject reg) {
        int no = ++sequence;
        JsonObject share = seed.getAsJsonObject("shareCoupon");
        long days = share.get("expireDays").getAsLong();
        JsonObject coupon = obj("code", "S" + Integer.toString(no * 7919, 36).toUpperCase(), "costReduce", s(share, "costReduce"),
                "expireAt", String.valueOf(System.currentTimeMillis() + days * 86400000L));
        coupons.put(s(coupon, "code"), coupon);
        JsonObject item = obj("itemId", "i" + no, "uid", s(reg, "uid"), "activityId", s(reg, "activityId"),
                "itemCode", String.valueOf(100000 + no), "itemQrcode", "TICKET-" + UUID.randomUUID(), "used", false,
                "shareCoupon", coupon);
        items.add(item);
        reg.addProperty("payStatus", "Paid");
        reg.addProperty("itemId", s(item, "itemId"));
        JsonObject user = users.get(s(reg, "uid"));
        if (s(user, "userType").equals("normal")) {
            user.addProperty("userType", "vip");
        }
    }

    private JsonObject item(String id) {
        for (JsonObject item : items) {
            if (s(item, "itemId").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private JsonObject ownItem(Req r) throws Fail {
        JsonObject item = item(r.need("itemId"));
        if (item == null || !s(item, "uid").equals(s(r.user(), "uid"))) {
            throw fail("item.not_found", "门票不存在");
        }
        return item;
    }

    private String itemStatus(JsonObject item) throws Fail {
        return item.get("used").getAsBoolean() ? "Used" : phase(party(s(item, "activityId"))).equals("ActivityEnd") ? "Expired" : "Unuse";
    }

    private void reschedulable(JsonObject item) throws Fail {
        if (!itemStatus(item).equals("Unuse")) {
            throw fail("item.not_reschedulable", "该门票不能改签");
        }
    }

    private boolean canMoveTo(JsonObject item, JsonObject party, JsonObject user) {
        JsonObject reg = registration(user, party, false);
        return !s(party, "activityId").equals(s(item, "activityId")) && phase(party).equals("WaitingForPay")
                && (reg == null || s(reg, "itemId").isEmpty());
    }

    private JsonObject checkin(Req r, String field, String value) throws Fail {
        String type = s(r.user(), "userType");
        if (!type.equals("admin") && !type.equals("superAdmin")) {
            throw fail("checkin.forbidden", "没有签到权限");
        }
        for (JsonObject item : items) {
            if (s(item, field).equals(value)) {
                String status = itemStatus(item);
                if (!status.equals("Unuse")) {
                    throw fail("checkin.ticket_" + status.toLowerCase(), status.equals("Used") ? "门票已使用" : "门票已过期");
                }
                item.addProperty("used", true);
                JsonObject party = party(s(item, "activityId"));
                JsonObject owner = users.get(s(item, "uid"));
                JsonObject reg = registration(owner, party, false);
                reg.addProperty("payStatus", "Used");
                String name = s(reg.getAsJsonObject("form"), "name");
                return obj("info", "签到成功\n" + s(party, "subject") + "\n" + (name.isEmpty() ? s(owner, "mobile") : name)
                        + " 参赛码:" + s(item, "itemCode"));
            }
        }
        throw fail("checkin.ticket_not_found", "门票不存在");
    }

    // ---- views ----

    private JsonObject partyView(JsonObject party, JsonObject user) {
        JsonObject view = party.deepCopy();
        String id = s(party, "activityId");
        int joined = 0;
        for (JsonObject reg : registrations) {
            joined += s(reg, "activityId").equals(id) && !s(reg, "itemId").isEmpty() ? 1 : 0;
        }
        view.addProperty("participantCount", party.get("participantCount").getAsInt() + joined);
        view.addProperty("supportCount", likers(id).size());
        view.addProperty("commentCount", comments.getOrDefault(id, new ArrayList<>()).size());
        view.addProperty("supported", user != null && likers(id).contains(s(user, "uid")));
        view.addProperty("activityStatus", statusFor(party, user));
        return view;
    }

    private JsonObject videoView(JsonObject video, JsonObject user) {
        JsonObject view = video.deepCopy();
        String id = s(video, "videoId");
        view.addProperty("supportCount", likers(id).size());
        view.addProperty("commentCount", comments.getOrDefault(id, new ArrayList<>()).size());
        view.addProperty("supported", user != null && likers(id).contains(s(user, "uid")));
        return view;
    }

    private JsonObject commentView(JsonObject comment) {
        JsonObject user = users.get(s(comment, "uid"));
        String mobile = s(user, "mobile");
        String name = s(user, "userName").isEmpty() ? mobile.substring(0, 3) + "****" + mobile.substring(7) : s(user, "userName");
        long created = comment.get("created").getAsLong();
        return obj("username", name, "avatarUri", s(user, "avatarUri"), "floor",
                comment.get("floor"), "content", s(comment, "content"), "created", created,
                "agoMillis", System.currentTimeMillis() - created);
    }

    private JsonObject submitView(JsonObject reg, JsonObject party, JsonObject user) {
        long retain = seed.get("ticketRetainDurationSeconds").getAsLong();
        String status = statusFor(party, user);
        if (status.equals("Paying")) {
            retain -= (System.currentTimeMillis() - reg.get("retainFrom").getAsLong()) / 1000;
        }
        JsonObject form = reg == null ? obj("mobile", s(user, "mobile")) : reg.getAsJsonObject("form");
        return obj("costInfo", costInfo(reg == null ? new JsonObject() : reg, party), "form", form, "payStatus", status,
                "ticketRetainDurationSeconds", retain, "itemId", s(reg, "itemId"), "activityId", s(party, "activityId"));
    }

    private JsonObject itemView(JsonObject item) throws Fail {
        JsonObject party = party(s(item, "activityId"));
        return obj("itemId", s(item, "itemId"), "itemStatus", itemStatus(item), "itemQrcode", s(item, "itemQrcode"),
                "itemCode", s(item, "itemCode"), "activityIcon", s(party, "titleBarImage"),
                "activityDate", s(party, "activityDate"), "name", s(party, "subject"), "descs", s(party, "descs"),
                "place", s(party, "place"), "registerDateStart", s(party, "registerDateStart"),
                "registerDateEnd", s(party, "registerDateEnd"), "subject", s(party, "subject"),
                "shareCoupon", item.get("shareCoupon"));
    }

    /** One page of a list: {records, lastNumber}, lastNumber being where the next page starts. */
    private JsonObject page(Req r, List<JsonObject> all) throws Fail {
        return page(r, all, pageSize);
    }

    private JsonObject page(Req r, List<JsonObject> all, int pageSize) throws Fail {
        String last = r.get("lastNumber");
        int start = last.isEmpty() ? 0 : parseInt(last);
        if (start < 0) {
            throw fail("param.lastNumber", "参数错误：lastNumber");
        }
        int end = Math.min(all.size(), start + pageSize);
        JsonArray records = new JsonArray();
        for (int i = start; i < end; i++) {
            records.add(all.get(i));
        }
        return obj("records", records, "lastNumber", end > start ? String.valueOf(end) : last);
    }

    // ---- parsing and building ----

    /** Seed dates written as yyyy-MM-dd become epoch milliseconds (China time), as the app reads them. */
    private static JsonObject withDates(JsonObject o) {
        for (String key : DATE_KEYS) {
            if (o.has(key) && o.get(key).getAsString().contains("-")) {
                o.addProperty(key, String.valueOf(LocalDate.parse(o.get(key).getAsString())
                        .atStartOfDay(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli()));
            }
        }
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }
}
