package mallstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stub mall server: a small in-memory stand-in for the mall server that the app talks to, for
 * tests and local runs only. It serves the game data files under stubs/data (a folder there is
 * served zipped as folder.zip) and answers the mall endpoints that the app calls from its own
 * state, seeded from stubs/data/seed.json. It sets the system property "mall.server" that the
 * app's ServerConfig reads.
 */
public class MallStubServer {
    public static final String PROPERTY = "mall.server";
    private static final String MALL_PREFIX = "/mall/index.php/";
    private static final String UPLOAD_PREFIX = "/uploads/";
    private File uploads;
    private static MallStubServer running;

    private final File dataDir = new File("stubs/data");
    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Notices of mall_message2: msg_id, scope, title, message. */
    public final List<JSONObject> notices = new ArrayList<>();
    /** Users: account, password, uuid, phone, temporary, worker, avatar, balance, roles. */
    public final List<JSONObject> users = new ArrayList<>();
    /** Posted orders: pjno, owner and taker (uuids), state (0 unpaid, 1 open, 2 taken, 3 deposit paid), ... */
    public final List<JSONObject> paodan = new ArrayList<>();
    /** Red packets: benefit_no, owner (uuid), orderno, title, amount, send_name, msg, createdate, state (1 claimed). */
    public final List<JSONObject> benefits = new ArrayList<>();
    /** Deposit records: owner (uuid), createdate, amount, remark. */
    public final List<JSONObject> deposits = new ArrayList<>();
    /** Bank cards: bank_id, owner (uuid), bank_name, card_no, is_default. */
    public final List<JSONObject> banks = new ArrayList<>();
    /** Model match entries: mmno, owner (uuid), role_name, explain, like_count, likers, pictures. */
    public final List<JSONObject> matches = new ArrayList<>();
    /** Players' orders: orderno, owner (uuid), category, title, price, paid, ... */
    public final List<JSONObject> playerOrders = new ArrayList<>();
    private final Set<String> needSignIn = new HashSet<>();
    /** Users (uuids) whose pay password was just checked: their next payment is from the balance. */
    private final Set<String> passwordChecked = new HashSet<>();
    private double openWorkerMoney;
    private int payNumbers;
    private int danNumbers = 4000;

    interface Endpoint {
        /** user: the signed-in user that the "uuid" parameter names, or null. */
        JSONObject answer(Map<String, String> params, JSONObject user) throws JSONException;
    }

    /**
     * The running server, started on the given port (0: a free one) when there is none yet.
     */
    public static synchronized MallStubServer start(int port) throws IOException {
        if (running == null) {
            running = new MallStubServer(port);
            System.setProperty(PROPERTY, running.baseUrl);
        }
        return running;
    }

    private MallStubServer(int port) throws IOException {
        reset();
        // no "items" at all when there is no notice
        endpoints.put("mall/mall_message2", (params, user) -> notices.isEmpty() ? ok() : ok().put("items", new JSONArray(notices)));
        endpoints.put("user/login", (params, user) -> {
            JSONObject found = find(users, "account", params.get("account"));
            if (found == null || !found.getString("password").equals(params.get("password"))) {
                return fail("账号或密码错误");
            }
            return userInfo(found);
        });
        signedIn("user/get_user_info", (params, user) -> userInfo(user));
        signedIn("user/check_password", (params, user) -> {
            if (!user.getString("password").equals(params.get("password"))) {
                return fail("密码错误");
            }
            passwordChecked.add(user.getString("uuid"));
            return ok();
        });
        signedIn("money/get_balance", (params, user) -> ok().put("balance", money(user.getDouble("balance"))));
        signedIn("pay/get_pay_no", this::payNo);
        signedIn("Paojiedan/change_dan_state", (params, user) -> {
            JSONObject order = find(paodan, "pjno", params.get(""));
            if (order == null) {
                return fail("订单不存在");
            }
            order.put("state", Integer.parseInt(params.get("state")));
            if (order.getInt("state") <= 1) {
                order.remove("taker");
            }
            return ok();
        });
        signedIn("order/list_my_orders", (params, user) -> {
            JSONArray items = new JSONArray();
            for (JSONObject order : playerOrders) {
                boolean seller = "3".equals(params.get("pagetype"));
                if (order.optString(seller ? "seller" : "owner").equals(user.getString("uuid"))
                        && (!"2".equals(params.get("pagetype")) || order.getString("category").equals("cdkey"))
                        && (!params.containsKey("game") || order.getString("game").equals(params.get("game")))) {
                    items.put(order);
                }
            }
            return ok().put("items", items);
        });
        signedIn("benefit/get_receive_benefits", (params, user) -> {
            JSONArray items = new JSONArray();
            double claimed = 0;
            for (JSONObject benefit : benefits) {
                if (benefit.getString("owner").equals(user.getString("uuid"))) {
                    boolean open = benefit.getInt("state") == 1;
                    claimed += open ? benefit.getDouble("amount") : 0;
                    // what an unclaimed packet holds is not told
                    items.put(new JSONObject(benefit.toString()).put("amount", open ? benefit.getDouble("amount") : 0));
                }
            }
            return ok().put("items", items).put("total_claim", money(claimed));
        });
        signedIn("benefit/claim_receive_benefit", (params, user) -> {
            JSONObject benefit = find(benefits, "benefit_no", params.get("benefit_no"));
            if (benefit == null || !benefit.getString("owner").equals(user.getString("uuid"))) {
                return fail("红包不存在");
            }
            if (benefit.getInt("state") == 1) {
                return fail("红包已领取");
            }
            benefit.put("state", 1);
            user.put("balance", (cents(user.getDouble("balance")) + cents(benefit.getDouble("amount"))) / 100.0);
            return ok().put("status", 1).put("amount", money(benefit.getDouble("amount")));
        });
        signedIn("money/get_deposit_detail", (params, user) -> ok().put("items", new JSONArray(mine(deposits, user))));
        signedIn("bank/get_banks", (params, user) -> ok().put("items", new JSONArray(mine(banks, user))));
        signedIn("bank/set_default", (params, user) -> {
            JSONObject card = find(mine(banks, user), "bank_id", params.get("bank_id"));
            if (card == null) {
                return fail("银行卡不存在");
            }
            for (JSONObject other : mine(banks, user)) {
                other.put("is_default", other == card);
            }
            return ok();
        });
        signedIn("bank/delete", (params, user) -> {
            JSONObject card = find(mine(banks, user), "bank_id", params.get("bank_id"));
            return card != null && banks.remove(card) ? ok() : fail("银行卡不存在");
        });
        signedIn("order/refund", (params, user) -> {
            JSONObject order = find(playerOrders, "orderno", params.get("orderno"));
            // the buyer (apply_role 1) or the seller (2) asks
            if (order == null || !order.getString("owner").equals(user.getString("uuid"))
                    && !order.optString("seller").equals(user.getString("uuid"))) {
                return fail("订单不存在");
            }
            JSONObject refund = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                refund.put(param.getKey(), param.getValue());
            }
            order.put("refund", refund.put("createdate", now()));
            return ok().put("msg", "退款申请已提交");
        });
        // what a seller tells about a taken order is kept on it: account_error, exception, report, ...
        for (String kind : new String[]{"account_error", "exception", "notify_password", "report", "require_add_money"}) {
            signedIn("order/" + kind, (params, user) -> {
                JSONObject order = find(playerOrders, "orderno", params.get("orderno"));
                if (order == null || !order.optString("seller").equals(user.getString("uuid"))) {
                    return fail("订单不存在");
                }
                JSONObject record = new JSONObject().put("kind", kind).put("createdate", now());
                for (Map.Entry<String, String> param : params.entrySet()) {
                    record.put(param.getKey(), param.getValue());
                }
                if (!order.has("exceptions")) {
                    order.put("exceptions", new JSONArray());
                }
                order.getJSONArray("exceptions").put(record);
                return ok().put("msg", "已提交");
            });
        }
        signedIn("order/seller_cancel", (params, user) -> {
            JSONObject order = find(playerOrders, "orderno", params.get("orderno"));
            if (order == null || !order.optString("seller").equals(user.getString("uuid"))) {
                return fail("订单不存在");
            }
            order.remove("seller");
            return ok();
        });
        signedIn("order/list_exceptions", (params, user) -> {
            JSONArray items = new JSONArray();
            for (JSONObject order : playerOrders) {
                JSONArray records = order.optJSONArray("exceptions");
                for (int i = 0; records != null && i < records.length(); ++i) {
                    if (records.getJSONObject(i).getString("kind").equals("exception")
                            && records.getJSONObject(i).getString("uuid").equals(user.getString("uuid"))) {
                        items.put(new JSONObject(records.getJSONObject(i).toString()).put("title", order.getString("title")));
                    }
                }
            }
            return ok().put("items", items);
        });
        signedIn("order/get_cdkey", (params, user) -> {
            JSONObject order = find(playerOrders, "orderno", params.get("orderno"));
            if (order == null || !order.getString("owner").equals(user.getString("uuid"))) {
                return fail("订单不存在");
            }
            return ok().put("cdkey", order.optBoolean("paid") ? order.optString("cdkey") : "");
        });
        signedIn("Modelmatch/list", (params, user) -> ok().put("items", new JSONArray(matches)));
        signedIn("Modelmatch/like", (params, user) -> {
            JSONObject entry = find(matches, "mmno", params.get("mmno"));
            if (entry == null) {
                return fail("参赛作品不存在");
            }
            JSONArray likers = entry.getJSONArray("likers");
            for (int i = 0; i < likers.length(); ++i) {
                if (likers.getString(i).equals(user.getString("uuid"))) {
                    return fail("已经赞过了");
                }
            }
            likers.put(user.getString("uuid"));
            entry.put("like_count", entry.getInt("like_count") + 1);
            return ok();
        });
        signedIn("Modelmatch/join_model_match", (params, user) -> {
            if (find(matches, "owner", user.getString("uuid")) != null) {
                return fail("已经参赛了");
            }
            JSONObject info = new JSONObject(params.get("jsondata"));
            JSONObject entry = new JSONObject().put("mmno", "MM" + (++danNumbers)).put("owner", user.getString("uuid"))
                    .put("role_name", info.optString("role_name")).put("explain", info.optString("explain"))
                    .put("phone", info.optString("phone")).put("like_count", 0).put("likers", new JSONArray())
                    .put("pictures", new JSONArray());
            matches.add(entry);
            return ok().put("mmno", entry.getString("mmno"));
        });
        endpoints.put("common/get_current_time", (params, user) -> ok().put("cur_time", now()));
        endpoints.put("user/get_open_worker_money", (params, user) -> ok().put("amount", money(openWorkerMoney))
                .put("detail_info", "开通接单功能需支付" + money(openWorkerMoney) + "元"));
        signedIn("Paojiedan/list_all_dan", (params, user) -> listDan(params, order ->
                "1".equals(params.get("is_close")) ? order.getInt("state") >= 2 : order.getInt("state") == 1));
        signedIn("Paojiedan/list_my_paodan", (params, user) -> listDan(params, order ->
                order.getString("owner").equals(user.getString("uuid"))));
        signedIn("Paojiedan/get_my_paodan_detail", (params, user) -> {
            for (JSONObject order : paodan) {
                if (order.getString("owner").equals(user.getString("uuid"))
                        && (order.getString("pjno").equals(params.get("pjno"))
                        || !order.getString("orderno").isEmpty() && order.getString("orderno").equals(params.get("orderno")))) {
                    return shown(order).put("error", 0);
                }
            }
            return fail("抛单不存在");
        });
        signedIn("Paojiedan/add", (params, user) -> addDan(new JSONObject(params.get("jsondata")), user, 0));
        signedIn("Paojiedan/order2add", (params, user) -> {
            JSONObject data = new JSONObject(params.get("jsondata"));
            JSONObject from = find(playerOrders, "orderno", data.optString("orderno"));
            if (from == null || !from.getString("owner").equals(user.getString("uuid"))) {
                return fail("订单不存在");
            }
            // the form sends no region, server or role for a conversion: they are the player's order's
            data.put("buyer_region", from.getString("region")).put("buyer_server", from.getString("server"))
                    .put("buyer_role", from.getString("role_name"));
            return addDan(data, user, 1);
        });
        signedIn("Paojiedan/edit", (params, user) -> {
            JSONObject data = new JSONObject(params.get("jsondata"));
            JSONObject order = find(paodan, "pjno", data.optString("pjno"));
            if (order == null || !order.getString("owner").equals(user.getString("uuid")) || order.getInt("state") > 1) {
                return fail("抛单不能修改");
            }
            if (order.getInt("source_type") == 1) {
                // a converted order keeps the player's order's region, server and role
                data.remove("buyer_region");
                data.remove("buyer_server");
                data.remove("buyer_role");
            }
            copyDan(data, order);
            return ok().put("", order.getString("pjno"));
        });
        signedIn("Paojiedan/jie_dan", (params, user) -> {
            JSONObject order = find(paodan, "pjno", params.get(""));
            if (order == null || order.getInt("state") != 1) {
                return fail("单子已被接");
            }
            if (order.getString("owner").equals(user.getString("uuid"))) {
                return fail("不能接自己的抛单");
            }
            order.put("taker", user.getString("uuid")).put("state", 2);
            return ok();
        });
        signedIn("Paojiedan/jiedan_cancel", (params, user) -> {
            JSONObject order = find(paodan, "pjno", params.get("pjno"));
            if (order == null || order.getInt("state") != 2 || !user.getString("uuid").equals(order.optString("taker"))) {
                return fail("不能取消");
            }
            order.put("state", 1).remove("taker");
            return ok();
        });
        signedIn("Paojiedan/dan_remove", (params, user) -> {
            JSONObject order = find(paodan, "pjno", params.get(""));
            if (order == null || !order.getString("owner").equals(user.getString("uuid")) || order.getInt("state") > 1) {
                return fail("抛单不能撤销");
            }
            if (order.getInt("state") == 1 && order.getInt("source_type") == 0) {
                // what was paid goes back to the balance
                user.put("balance", (cents(user.getDouble("balance")) + cents(order.getDouble("price"))) / 100.0);
            }
            paodan.remove(order);
            return ok();
        });

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Back to the seeded state.
     */
    public synchronized void reset() throws IOException {
        JSONObject seed = readJson(new File(dataDir, "seed.json"));
        for (List<JSONObject> list : List.of(notices, users, paodan, playerOrders, benefits, deposits, banks, matches)) {
            list.clear();
        }
        addAll(notices, seed.optJSONArray("notices"));
        addAll(users, seed.optJSONArray("users"));
        addAll(paodan, seed.optJSONArray("paodan"));
        addAll(playerOrders, seed.optJSONArray("player_orders"));
        addAll(benefits, seed.optJSONArray("benefits"));
        addAll(deposits, seed.optJSONArray("deposits"));
        addAll(banks, seed.optJSONArray("banks"));
        addAll(matches, seed.optJSONArray("matches"));
        openWorkerMoney = seed.optDouble("open_worker_money");
        passwordChecked.clear();
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", 0);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("error", 1).put("msg", message);
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static long cents(double value) {
        return Math.round(value * 100);
    }

    private void signedIn(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        needSignIn.add(name);
    }

    private static void addAll(List<JSONObject> to, JSONArray from) {
        for (int i = 0; from != null && i < from.length(); ++i) {
            to.add(from.optJSONObject(i));
        }
    }

    /** The first item whose key holds value, or null. */
    public static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    interface Filter {
        boolean keep(JSONObject order) throws JSONException;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A posted order as the app reads it: its number under the key "". */
    private static JSONObject shown(JSONObject order) throws JSONException {
        return new JSONObject(order.toString()).put("", order.getString("pjno"));
    }

    private JSONObject listDan(Map<String, String> params, Filter filter) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject order : paodan) {
            if (order.getString("game").equals(params.get("game")) && filter.keep(order)) {
                items.put(shown(order));
            }
        }
        return ok().put("items", items);
    }

    private static final String[] DAN_KEYS = {"orderno", "game", "category", "title", "buyer_role", "buyer_region",
            "buyer_server", "price", "finish", "game_account", "game_password", "deposit_complete", "deposit_ddsafe",
            "content", "require", "expire_date", "end_time"};

    /** Copies the posted data; an empty password keeps the one kept. */
    private static void copyDan(JSONObject data, JSONObject order) throws JSONException {
        for (String key : DAN_KEYS) {
            if (data.has(key) && !(key.equals("game_password") && data.getString(key).isEmpty())) {
                order.put(key, data.get(key));
            }
        }
    }

    /** A new posted order: unpaid (0), or open (1) when it is made from a player's order. */
    private JSONObject addDan(JSONObject data, JSONObject user, int sourceType) throws JSONException {
        JSONObject order = new JSONObject().put("pjno", "PJ" + (++danNumbers))
                .put("owner", user.getString("uuid")).put("buyer_uuid", user.getString("uuid"))
                .put("webname", user.getString("account")).put("state", sourceType == 1 ? 1 : 0)
                .put("source_type", sourceType).put("create_date", now()).put("game_password", "");
        for (String key : DAN_KEYS) {
            order.put(key, "");
        }
        copyDan(data, order);
        paodan.add(order);
        return ok().put("", order.getString("pjno"));
    }

    /** The user's own items. */
    private static List<JSONObject> mine(List<JSONObject> items, JSONObject user) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.getString("owner").equals(user.getString("uuid"))) {
                own.add(item);
            }
        }
        return own;
    }

    private static JSONObject userInfo(JSONObject user) throws JSONException {
        JSONObject info = ok();
        for (String key : new String[]{"uuid", "phone", "temporary", "worker", "avatar", "roles"}) {
            info.put(key, user.get(key));
        }
        return info;
    }

    /**
     * A payment number for the order and pay mode ("type", PayMode's ordinal). The amount is the
     * server's own: the order's price (1 buy, 6 posted order), its two deposits (7 taken order) or
     * the order-taking fee (9). Right after a successful pay-password check (the app's balance path,
     * and only that path, checks it just before), the balance pays at once (status 1) when it covers
     * the amount and what was paid for is marked paid; otherwise status 0 asks for an outside payment.
     */
    private JSONObject payNo(Map<String, String> params, JSONObject user) throws JSONException {
        String orderNo = params.getOrDefault("orderno", "");
        String uuid = user.getString("uuid");
        boolean byBalance = passwordChecked.remove(uuid);
        String type = params.getOrDefault("type", "");
        JSONObject order = null;
        double amount;
        if (type.equals("1")) {
            order = find(playerOrders, "orderno", orderNo);
            if (order == null || !order.getString("owner").equals(uuid) || order.optBoolean("paid")) {
                return fail("订单不存在");
            }
            amount = order.getDouble("price");
        } else if (type.equals("6") || type.equals("7")) {
            order = find(paodan, "pjno", orderNo);
            boolean posted = type.equals("6");
            if (order == null || order.getInt("state") != (posted ? 0 : 2)
                    || !order.optString(posted ? "owner" : "taker").equals(uuid)) {
                return fail("订单不存在");
            }
            amount = posted ? order.getDouble("price")
                    : order.getDouble("deposit_complete") + order.getDouble("deposit_ddsafe");
        } else if (type.equals("9")) {
            amount = openWorkerMoney;
        } else if (type.equals("2")) {
            // a recharge's amount is the one sent; it can't be paid from the balance
            return ok().put("payno", "PAY" + (++payNumbers)).put("orderno", orderNo)
                    .put("amount", params.getOrDefault("amount", "")).put("status", 0);
        } else {
            return fail("暂时不支持该支付");
        }
        JSONObject reply = ok().put("payno", "PAY" + (++payNumbers)).put("orderno", orderNo).put("amount", money(amount));
        if (!byBalance || cents(user.getDouble("balance")) < cents(amount)) {
            return reply.put("status", 0);
        }
        user.put("balance", (cents(user.getDouble("balance")) - cents(amount)) / 100.0);
        if (type.equals("1")) {
            order.put("paid", true);
        } else if (type.equals("6")) {
            order.put("state", 1);
        } else if (type.equals("7")) {
            order.put("state", 3);
        } else {
            user.put("worker", true);
        }
        return reply.put("status", 1);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        // the app builds some paths with an empty segment ("//"): they name the same file
        String clean = path.replaceAll("/{2,}", "/");
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (clean.equals(MALL_PREFIX + "Modelmatch/upload")) {
                body = upload(exchange).toString().getBytes(StandardCharsets.UTF_8);
            } else if (clean.startsWith(UPLOAD_PREFIX)) {
                File file = new File(uploadDir(), clean.substring(UPLOAD_PREFIX.length()));
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                type = "application/octet-stream";
            } else if (clean.startsWith(MALL_PREFIX)) {
                String name = clean.substring(MALL_PREFIX.length()).replaceAll("/$", "");
                Endpoint endpoint = endpoints.get(name);
                if (endpoint != null) {
                    Map<String, String> params = readParams(exchange);
                    JSONObject user = find(users, "uuid", params.getOrDefault("uuid", ""));
                    JSONObject reply = user == null && needSignIn.contains(name) ? fail("请先登录")
                            : endpoint.answer(params, user);
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            } else {
                File file = new File(dataDir, clean);
                File folder = new File(dataDir, clean.replaceAll("\\.zip$", ""));
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    if (clean.endsWith(".json")) {
                        body = new String(body, StandardCharsets.UTF_8).replace("${base}", baseUrl)
                                .getBytes(StandardCharsets.UTF_8);
                    } else {
                        type = "application/octet-stream";
                    }
                } else if (clean.endsWith(".zip") && folder.isDirectory()) {
                    body = zip(folder);
                    type = "application/zip";
                }
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Uploaded files are kept in a temporary folder. */
    private File uploadDir() throws IOException {
        if (uploads == null) {
            uploads = Files.createTempDirectory("mallstub-uploads").toFile();
            uploads.deleteOnExit();
        }
        return uploads;
    }

    /**
     * A picture of a match entry (multipart: uuid, mmno, type, is_main, file): kept, and its URL
     * added to the entry's pictures.
     */
    private JSONObject upload(HttpExchange exchange) throws IOException, JSONException {
        String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileName = "";
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            Matcher fileNamed = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (fileNamed.find()) {
                fileName = fileNamed.group(1);
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        JSONObject user = find(users, "uuid", fields.getOrDefault("uuid", ""));
        JSONObject entry = find(matches, "mmno", fields.get("mmno"));
        if (user == null || entry == null || !entry.getString("owner").equals(user.getString("uuid")) || file == null) {
            return fail("上传失败");
        }
        String stored = entry.getString("mmno") + "_" + entry.getJSONArray("pictures").length() + "_" + fileName;
        Files.write(new File(uploadDir(), stored).toPath(), file);
        String url = baseUrl + UPLOAD_PREFIX + stored;
        entry.getJSONArray("pictures").put(url);
        return ok().put("url", url);
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, form}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static JSONObject readJson(File file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }
}
