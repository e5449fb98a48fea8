/*
 * Stand-in for the game SDK's server, which cannot be reached here. It lives in stubs/ and is not
 * part of the SDK: a small HTTP server on 127.0.0.1 with all state in memory. It answers every path
 * of com.lanbefen.sdk.network.ApiService (form-encoded POSTs) in the KWBaseResponse shape
 * {"errno":0,"errmsg":"...","data":...}; a refused request gets a non-zero errno (HTTP status 200).
 * It also serves the small GET pages that its Alipay/WeChat H5 payment links point at.
 */
package com.lanbefen.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class KWServer {
    public static final String DEMO_APPKEY = "kw_demo_app";
    public static final String DEMO_SECRET = "kw_demo_secret";
    /** Rebate users pay (price - voucher) * REBATE_RATE; everybody else pays the full price. */
    public static final BigDecimal REBATE_RATE = new BigDecimal("0.8");
    /** errno of refused requests; 1006 is left out because the SDK uses it for a sub-account switch event. */
    public static final int E_PARAM = 1001, E_SIGN = 1002, E_AUTH = 1003, E_LOGIN = 1004, E_TAKEN = 1005,
            E_STATE = 1007, E_BALANCE = 1008, E_NOT_FOUND = 1009;

    private static final long DAY = 24L * 3600 * 1000;
    private static final String PHONE = "^1[3-9]\\d{9}$", NAME = "[A-Za-z0-9_@.]{4,32}";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Map<String, String> apps = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byUtoken = new HashMap<>(), byQtoken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final Map<String, Object> contact = new LinkedHashMap<>();
    private final List<Voucher> vouchers = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final Map<String, Integer> stock = new HashMap<>();     // voucher or gift id -> claims left
    private final Map<String, String> giftCodes = new HashMap<>();  // gift id + "/" + owner -> code
    private final Map<String, Order> orders = new HashMap<>();      // game order_id -> order
    private final Map<String, Payment> payments = new HashMap<>();  // pay_no -> pending Alipay/WeChat payment
    private boolean alipayAppPay;
    private int seq = 1000;

    private static final class Account {
        String uid, username, password, phone = "", source, tapOpenid, utoken, qtoken, realName, birthday = "";
        boolean rebate;
        int age = -1, heartbeats;
        long qtokenExpire;
        final Map<String, BigDecimal> money = new LinkedHashMap<>();  // balances in yuan, KWCoinInfo names
        final List<Sub> subs = new ArrayList<>();
        final List<UserVoucher> myVouchers = new ArrayList<>();
        final Map<String, Integer> claims = new HashMap<>();
    }

    private static final class Sub {
        String subuid, subname, gameToken;
        boolean autoLogin, lastLogin;
    }

    private record Voucher(String id, String name, int type, int amount, int minPurchase, int grantTimes, int days) {
    }

    private record Gift(String id, String name, String content, String condition, String expireTime, int total) {
    }

    private static final class UserVoucher {
        String id, expireTime;
        Voucher voucher;
        long expireAt;
        boolean used;
    }

    private static final class Order {
        String orderId, orderToken, payOrderId, productName;
        Account account;
        int priceFen;
        boolean paid;
    }

    private record Payment(String payNo, Order order, UserVoucher userVoucher, BigDecimal amount, BigDecimal saverUsed, int payId) {
    }

    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errno;

        Refused(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    private record Reply(String msg, Object data) {
    }

    private KWServer(int port) throws IOException {
        apps.put(DEMO_APPKEY, DEMO_SECRET);
        contact.putAll(map("contact_email", "service@kw-demo.example", "contact_qq", "800012345", "contact_wechat", "kw_demo_service"));
        String expire = LocalDate.now().plusYears(1).toString();
        vouchers.add(new Voucher("v1", "满30减5", 1, 500, 3000, 1, 7));
        vouchers.add(new Voucher("v2", "无门槛2元", 3, 200, 0, 1, 3));
        gifts.add(new Gift("g1", "新手礼包", "钻石x100，金币x5000", "", expire, 100));
        gifts.add(new Gift("g2", "VIP礼包", "钻石x500，高级招募令x2", "VIP等级≥1", expire, 3));
        stock.putAll(Map.of("v1", 100, "v2", 2, "g1", 100, "g2", 3));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    // ---- public API ----

    /** Starts a stand-in on 127.0.0.1; port 0 picks a free port. */
    public static KWServer start(int port) {
        try {
            KWServer server = new KWServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start KWServer on port " + port, e);
        }
    }

    /** Runs until killed; the HTTP dispatcher thread keeps the JVM alive. */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void registerApp(String appkey, String secret) {
        apps.put(appkey, secret);
    }

    /** The last SMS code sent to this phone (null if none). */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Every api/user/role form without the common parameters and utoken, plus "uid" and "username". */
    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    public synchronized int heartbeats(String username) {
        return account(username).heartbeats;
    }

    /** Balances in yuan under the KWCoinInfo names: coin, gold, saver_coin, voucher. */
    public synchronized Map<String, BigDecimal> balances(String username) {
        return new LinkedHashMap<>(account(username).money);
    }

    public synchronized void setBalance(String username, String field, double yuan) {
        if (account(username).money.replace(field, money(Double.toString(yuan))) == null) {
            throw new IllegalArgumentException("unknown balance " + field);
        }
    }

    public synchronized void setRebate(String username, boolean rebate) {
        account(username).rebate = rebate;
    }

    /** Marks the user real-named with this age, as api/user/identify would. */
    public synchronized void setAge(String username, int age) {
        Account a = account(username);
        a.realName = a.username;
        a.age = age;
        a.birthday = LocalDate.now().minusYears(age).toString();
    }

    /** Whether the game order (KWOrderInfo.order_id) is settled. */
    public synchronized boolean isPaid(String orderId) {
        Order o = orders.get(orderId);
        return o != null && o.paid;
    }

    /** Alipay (pay_id 1) answers pay_type "4" (app order string) when on, "1" (H5 link) when off (default). */
    public synchronized void setAlipayAppPay(boolean on) {
        alipayAppPay = on;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("pay/")) {
                String html = page(path, parseForm(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("Referer"));
                send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", html);
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            try {
                check("POST".equals(ex.getRequestMethod()), E_NOT_FOUND, "only form POSTs are served: " + path);
                Reply r = api(path, parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body.putAll(map("errno", 0, "errmsg", r.msg(), "data", r.data()));
            } catch (Refused e) {
                body.putAll(map("errno", e.errno, "errmsg", e.getMessage(), "data", null));
            }
            send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", gson.toJson(body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", "stand-in error: " + e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private synchronized Reply api(String path, Map<String, String> p) {
        String secret = apps.get(opt(p, "appkey")), ts = opt(p, "timestamp");
        check(secret != null, E_SIGN, "unknown appkey");
        check(!ts.isEmpty() && md5(md5(ts + secret).substring(5, 21)).equals(opt(p, "token")), E_SIGN, "bad request token");
        return switch (path) {
            case "api/app/init" -> new Reply("init ok", map("appkey", p.get("appkey"), "server_time", System.currentTimeMillis()));
            case "api/user/send_phone_code" -> sendCode(p);
            case "api/user/login/phone" -> loginPhone(p);
            case "api/user/login/account" -> loginAccount(p);
            case "api/user/login/reg" -> register(p);
            case "api/user/login/quick" -> loginQuick(p);
            case "api/user/login/taptap" -> loginTap(p);
            case "api/user/identify" -> identify(p);
            case "api/user/reg/sub_useradd" -> addSub(p);
            case "api/user/subuser/auto_login" -> autoLoginSub(p);
            case "api/user/subuser/edit" -> editSub(p);
            case "api/user/login/sub_login" -> subLogin(p);
            case "api/user/login/heart" -> {
                user(p).heartbeats++;
                yield new Reply("ok", null);
            }
            case "api/user/role" -> role(p);
            case "api/user/info/coin/get" -> new Reply("ok", new LinkedHashMap<>(user(p).money));
            case "api/user/phone/bind" -> bindPhone(p);
            case "api/user/phone/unbind" -> unbindPhone(p);
            case "api/user/password/edit" -> editPassword(p);
            case "api/contact/get" -> {
                user(p);
                yield new Reply("ok", new LinkedHashMap<>(contact));
            }
            case "api/voucher/list" -> listVouchers(p);
            case "api/voucher/get" -> claimVoucher(p);
            case "api/gift/list" -> listGifts(p);
            case "api/gift/code/get" -> claimGift(p);
            case "api/order/pay/data/get" -> payData(p);
            case "api/order/pay/v2" -> pay(p);
            default -> throw new Refused(E_NOT_FOUND, "unknown api: " + path);
        };
    }

    // ---- helpers ----

    private static void check(boolean ok, int errno, String message) {
        if (!ok) {
            throw new Refused(errno, message);
        }
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String req(Map<String, String> p, String key) {
        String v = opt(p, key);
        check(!v.isEmpty(), E_PARAM, "missing parameter " + key);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], (V) kv[i + 1]);
        }
        return m;
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.DOWN);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private Account account(String username) {
        Account a = first(accounts, x -> x.username.equals(username));
        if (a == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        return a;
    }

    private Account byName(String name) {
        return first(accounts, a -> a.username.equalsIgnoreCase(name));
    }

    private Account byPhone(String phone) {
        return first(accounts, a -> phone.equals(a.phone));
    }

    private Account user(Map<String, String> p) {
        Account a = byUtoken.get(opt(p, "utoken"));
        check(a != null, E_AUTH, "login expired, please log in again");
        return a;
    }

    private Sub sub(Account a, String subuid) {
        Sub s = first(a.subs, x -> x.subuid.equals(subuid));
        check(s != null, E_NOT_FOUND, "no such sub-account");
        return s;
    }

    /** Checks the SMS code last sent to this phone; a code works once and for 5 minutes. */
    private void checkCode(String phone, String code) {
        check(code.equals(codes.get(phone)) && codeExpiry.get(phone) > System.currentTimeMillis(), E_LOGIN, "wrong or expired verification code");
        codes.remove(phone);
    }

    // ---- accounts and login ----

    private Account newAccount(String username, String source) {
        Account a = new Account();
        a.uid = nextId();
        a.username = username;
        a.source = source;
        a.rebate = username.toLowerCase().startsWith("rebate");
        a.money.putAll(map("coin", money("100"), "gold", money("100"), "saver_coin", money("5"), "voucher", money("50")));
        Sub s = new Sub();
        s.subuid = nextId();
        s.subname = "小号1";
        a.subs.add(s);
        accounts.add(a);
        return a;
    }

    /** Issues a fresh utoken and qtoken (the old ones stop working) and answers a KWUser. */
    private Reply login(Account a, String msg) {
        byUtoken.remove(a.utoken);
        byQtoken.remove(a.qtoken);
        a.utoken = hex(16);
        a.qtoken = hex(16);
        a.qtokenExpire = System.currentTimeMillis() + 30 * DAY;
        byUtoken.put(a.utoken, a);
        byQtoken.put(a.qtoken, a);
        return new Reply(msg, map("rebate_identify", a.rebate ? 1 : 0, "avatar", "", "nickName", a.username,
                "birthday", a.birthday, "gender", "", "phone", a.phone, "qq", "", "qtoken", a.qtoken,
                "source", a.source, "username", a.username, "utoken", a.utoken,
                "sub_users", a.subs.stream().map(KWServer::subJson).toList(),
                "is_eighteen", a.realName != null && a.age >= 18, "is_real_user", a.realName != null,
                "qtoken_expire", a.qtokenExpire));
    }

    private static Map<String, Object> subJson(Sub s) {
        return map("is_auto_login", s.autoLogin, "is_last_login", s.lastLogin, "subname", s.subname, "subuid", s.subuid);
    }

    private Reply sendCode(Map<String, String> p) {
        String phone = req(p, "phone");
        check(phone.matches(PHONE), E_PARAM, "malformed phone number");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        codeExpiry.put(phone, System.currentTimeMillis() + 5 * 60_000);
        // No SMS is sent. The code only goes to standard output and to lastCode, where a real
        // deployment would deliver it to the phone through an SMS provider.
        System.out.println("[KWServer] SMS to " + phone + ": your code is " + code);
        return new Reply("verification code sent", null);
    }

    private Reply loginPhone(Map<String, String> p) {
        String phone = req(p, "phone");
        checkCode(phone, req(p, "code"));
        Account a = byPhone(phone) != null ? byPhone(phone) : byName(phone);
        if (a != null) {
            return login(a, "logged in");
        }
        a = newAccount(phone, "phone");
        a.phone = phone;
        return login(a, "account created, logged in");
    }

    private Reply loginAccount(Map<String, String> p) {
        String name = req(p, "username"), password = req(p, "password");
        Account a = byName(name) == null && name.matches(PHONE) ? byPhone(name) : byName(name);
        check(a != null && password.equals(a.password), E_LOGIN, "wrong account or password");
        return login(a, "logged in");
    }

    private Reply register(Map<String, String> p) {
        String name = req(p, "username"), password = req(p, "password");
        check(name.matches(NAME), E_PARAM, "account name must be 4-32 letters, digits or _@.");
        check(password.length() >= 6 && password.length() <= 32, E_PARAM, "password must be 6-32 characters");
        check(byName(name) == null && byPhone(name) == null, E_TAKEN, "account name already taken");
        Account a = newAccount(name, "account");
        a.password = password;
        return login(a, "registered");
    }

    private Reply loginQuick(Map<String, String> p) {
        Account a = byQtoken.get(req(p, "qtoken"));
        check(a != null && a.qtokenExpire > System.currentTimeMillis(), E_AUTH, "quick login expired, please log in again");
        return login(a, "welcome back");
    }

    private Reply loginTap(Map<String, String> p) {
        String openid = req(p, "openid");
        Account a = first(accounts, x -> openid.equals(x.tapOpenid));
        if (a != null) {
            return login(a, "logged in with TapTap");
        }
        a = newAccount("tap_" + (seq + 1), "tap");
        a.tapOpenid = openid;
        return login(a, "TapTap account created, logged in");
    }

    private Reply identify(Map<String, String> p) {
        Account a = user(p);
        String name = req(p, "name"), id = req(p, "id_card").toUpperCase();
        check(a.realName == null, E_STATE, "already verified");
        LocalDate birth = null;
        try {
            // Only the 18-character pattern and the birth date in characters 7 to 14 are checked.
            // The last character is not verified as the ISO 7064 check digit of a Chinese resident
            // ID number, and the name is matched against no registry, so any well-formed number
            // with a past date since 1900 passes. For example, 11010120000101001X gives
            // 2000-01-01.
            birth = id.matches("\\d{17}[\\dX]") ? LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) : null;
        } catch (RuntimeException e) {
            // stays null: not a date
        }
        check(birth != null && !birth.isAfter(LocalDate.now()) && birth.getYear() >= 1900, E_PARAM, "malformed ID number");
        a.realName = name;
        a.age = Period.between(birth, LocalDate.now()).getYears();
        a.birthday = birth.toString();
        return new Reply("verified", map("is_eighteen", a.age >= 18, "is_real_user", true));
    }

    // ---- sub-accounts, heartbeat and role ----

    private Reply addSub(Map<String, String> p) {
        Account a = user(p);
        String name = req(p, "subname");
        check(a.subs.size() < 20, E_STATE, "too many sub-accounts");
        check(first(a.subs, s -> s.subname.equals(name)) == null, E_TAKEN, "sub-account name already used");
        Sub s = new Sub();
        s.subuid = nextId();
        s.subname = name;
        a.subs.add(s);
        return new Reply("sub-account added", subJson(s));
    }

    private Reply autoLoginSub(Map<String, String> p) {
        Account a = user(p);
        Sub chosen = sub(a, req(p, "subuid"));
        a.subs.forEach(s -> s.autoLogin = s == chosen);
        return new Reply("auto login set to " + chosen.subname, null);
    }

    private Reply editSub(Map<String, String> p) {
        Account a = user(p);
        Sub s = sub(a, req(p, "subuid"));
        String name = opt(p, "subname");
        check(!name.isEmpty(), E_PARAM, "sub-account name must not be empty");
        check(first(a.subs, o -> o != s && o.subname.equals(name)) == null, E_TAKEN, "sub-account name already used");
        s.subname = name;
        return new Reply("sub-account renamed", null);
    }

    private Reply subLogin(Map<String, String> p) {
        Account a = user(p);
        String subuid = opt(p, "subuid"), name = subuid.isEmpty() ? req(p, "subname") : "";
        Sub chosen = subuid.isEmpty() ? first(a.subs, s -> s.subname.equals(name)) : sub(a, subuid);
        check(chosen != null, E_NOT_FOUND, "no such sub-account");
        a.subs.forEach(s -> s.lastLogin = s == chosen);
        chosen.gameToken = hex(16);
        return new Reply("logged in as " + chosen.subname, map("uid", chosen.subuid, "token", chosen.gameToken));
    }

    private Reply role(Map<String, String> p) {
        Account a = user(p);
        Map<String, String> report = new LinkedHashMap<>(p);
        report.keySet().removeIf(k -> k.matches("appkey|agent|timestamp|token|utoken|(sdk|app|device|os)_.*"));
        report.put("uid", a.uid);
        report.put("username", a.username);
        roleReports.add(report);
        return new Reply("role reported", null);
    }

    // ---- account settings ----

    private Reply bindPhone(Map<String, String> p) {
        Account a = user(p);
        String phone = req(p, "phone");
        check(phone.matches(PHONE), E_PARAM, "malformed phone number");
        check(a.phone.isEmpty(), E_STATE, "a phone is already bound, unbind it first");
        Account other = byPhone(phone) != null ? byPhone(phone) : byName(phone);
        check(other == null || other == a, E_TAKEN, "phone already used by another account");
        checkCode(phone, req(p, "code"));
        a.phone = phone;
        return new Reply("phone bound", null);
    }

    private Reply unbindPhone(Map<String, String> p) {
        Account a = user(p);
        check(!a.phone.isEmpty(), E_STATE, "no phone bound");
        String newName = opt(p, "username_new");
        boolean rename = a.username.matches(PHONE);
        if (rename) {
            check(newName.matches(NAME) && !newName.matches(PHONE), E_PARAM, "the account name is a phone number: give a new one in username_new");
            check(byName(newName) == null, E_TAKEN, "account name already taken");
        }
        checkCode(a.phone, req(p, "code"));
        a.username = rename ? newName : a.username;
        a.phone = "";
        return new Reply("phone unbound", map("username", a.username));
    }

    private Reply editPassword(Map<String, String> p) {
        Account a = user(p);
        String phone = req(p, "phone"), password = req(p, "password");
        check(!a.phone.isEmpty() && a.phone.equals(phone), E_STATE, "bind this phone first");
        check(password.length() >= 6 && password.length() <= 32, E_PARAM, "password must be 6-32 characters");
        checkCode(phone, req(p, "code"));
        a.password = password;
        return new Reply("password changed", null);
    }

    // ---- vouchers and gifts ----

    /** Claims this user can still make: the per-user limit (grant_times, 0 = none) capped by the stock. */
    private int remaining(Voucher v, Account a) {
        int mine = v.grantTimes() == 0 ? Integer.MAX_VALUE : v.grantTimes() - a.claims.getOrDefault(v.id(), 0);
        return Math.max(0, Math.min(stock.get(v.id()), mine));
    }

    private Reply listVouchers(Map<String, String> p) {
        Account a = user(p);
        return new Reply("ok", vouchers.stream().map(v -> map("voucher_id", v.id(), "voucher_type", v.type(),
                "amount", v.amount(), "min_purchase", v.minPurchase(), "grant_times_type", 0, "grant_times", v.grantTimes(),
                "voucher_name", v.name(), "is_vip", false, "remain_clainms", remaining(v, a),
                "get_lifespan", "领取后" + v.days() + "天内有效", "canClaim", remaining(v, a) > 0)).toList());
    }

    private Reply claimVoucher(Map<String, String> p) {
        Account a = user(p);
        String id = req(p, "voucher_id");
        Voucher v = first(vouchers, x -> x.id().equals(id));
        check(v != null, E_NOT_FOUND, "no such voucher");
        check(v.grantTimes() == 0 || a.claims.getOrDefault(id, 0) < v.grantTimes(), E_STATE, "voucher already claimed");
        check(stock.get(id) > 0, E_STATE, "no vouchers left");
        stock.merge(id, -1, Integer::sum);
        a.claims.merge(id, 1, Integer::sum);
        UserVoucher uv = new UserVoucher();
        uv.id = nextId();
        uv.voucher = v;
        uv.expireAt = System.currentTimeMillis() + v.days() * DAY;
        uv.expireTime = LocalDate.now().plusDays(v.days()) + " 23:59:59";
        a.myVouchers.add(uv);
        return new Reply("voucher claimed", map("user_voucher_id", uv.id, "voucher_id", id));
    }

    /** Gifts are received per sub-account (subuid), or per account when no subuid is sent. */
    private String giftOwner(Map<String, String> p) {
        Account a = user(p);
        return opt(p, "subuid").isEmpty() ? "u" + a.uid : sub(a, opt(p, "subuid")).subuid;
    }

    private Reply listGifts(Map<String, String> p) {
        String owner = giftOwner(p);
        return new Reply("ok", gifts.stream().map(g -> map("id", g.id(), "name", g.name(),
                "code", giftCodes.getOrDefault(g.id() + "/" + owner, ""), "content", g.content(), "expire_time", g.expireTime(),
                "rest_percentage", String.valueOf(stock.get(g.id()) * 100 / g.total()), "gift_condition", g.condition(),
                "use_method", "在游戏内 设置-兑换码 中输入兑换码", "is_receive", giftCodes.containsKey(g.id() + "/" + owner))).toList());
    }

    private Reply claimGift(Map<String, String> p) {
        String owner = giftOwner(p), id = req(p, "gift_id"), key = id + "/" + owner;
        check(first(gifts, g -> g.id().equals(id)) != null, E_NOT_FOUND, "no such gift");
        if (giftCodes.containsKey(key)) {
            return new Reply("gift already received", map("gift_id", id, "gift_code", giftCodes.get(key)));
        }
        check(stock.get(id) > 0, E_STATE, "no gifts left");
        stock.merge(id, -1, Integer::sum);
        giftCodes.put(key, (id + hex(5)).toUpperCase());
        return new Reply("gift received", map("gift_id", id, "gift_code", giftCodes.get(key)));
    }

    // ---- orders and payment ----

    private Reply payData(Map<String, String> p) {
        Account a = user(p);
        sub(a, req(p, "subuid"));
        String orderId = req(p, "order_id"), priceText = req(p, "product_price");
        check(priceText.matches("\\d{1,9}") && Integer.parseInt(priceText) > 0, E_PARAM, "product_price must be a positive amount in fen");
        Order o = orders.computeIfAbsent(orderId, k -> new Order());
        check(!o.paid, E_STATE, "order already paid");
        check(o.account == null || o.account == a, E_STATE, "order belongs to another account");
        if (o.account == null) {
            o.orderId = orderId;
            o.payOrderId = "KW" + System.currentTimeMillis() + nextId();
            o.account = a;
        }
        payments.values().removeIf(pm -> pm.order() == o);  // a re-fetched order drops its unfinished payments
        o.orderToken = opt(p, "order_token");
        o.priceFen = Integer.parseInt(priceText);
        o.productName = opt(p, "product_name");
        List<Object> types = new ArrayList<>(List.of(
                map("pay_id", 1, "pay_name", "支付宝", "pay_params", map("open_baseurl", baseUrl() + "pay/")),
                map("pay_id", 2, "pay_name", "微信支付", "pay_params", map("open_baseurl", baseUrl() + "pay/"))));
        if (a.rebate) {
            types.add(map("pay_id", 9, "pay_name", "金币支付", "pay_params", null));
        } else {
            types.add(map("pay_id", 3, "pay_name", "平台币支付", "pay_params", null));
            types.add(map("pay_id", 6, "pay_name", "代币支付", "pay_params", null));
        }
        List<Object> tickets = a.myVouchers.stream().filter(uv -> !uv.used && uv.expireAt > System.currentTimeMillis())
                .map(uv -> (Object) map("id", uv.id, "type", uv.voucher.type(), "amount", uv.voucher.amount(),
                        "min_purchase", uv.voucher.minPurchase(), "name", uv.voucher.name(), "expire_time", uv.expireTime)).toList();
        Map<String, Object> data = map("order_id", o.payOrderId, "price_origin", BigDecimal.valueOf(o.priceFen, 2),
                "game_paytypes", types, "voucher_ticket", tickets, "is_rebate_user", a.rebate,
                "rebate_value", rate(a), "saverd_open", true);
        data.putAll(a.money);
        return new Reply("ok", data);
    }

    private static BigDecimal rate(Account a) {
        return a.rebate ? REBATE_RATE : BigDecimal.ONE;
    }

    private Reply pay(Map<String, String> p) {
        Account a = user(p);
        sub(a, req(p, "subuid"));
        Order o = orders.get(req(p, "order_id"));
        check(o != null && o.account == a && o.orderToken.equals(opt(p, "order_token")), E_NOT_FOUND, "unknown order, fetch the pay data first");
        check(!o.paid, E_STATE, "order already paid");
        String payText = req(p, "pay_id");
        int payId = payText.matches("[12369]") ? Integer.parseInt(payText) : -1;
        check(payId > 0, E_PARAM, "unknown pay_id");
        check(payId < 3 || (payId == 9) == a.rebate, E_STATE, a.rebate ? "rebate users pay with gold" : "gold payment is for rebate users only");
        UserVoucher uv = null;
        String uvId = opt(p, "user_voucher_id");
        if (!uvId.isEmpty() && !uvId.equals("0")) {
            uv = first(a.myVouchers, x -> x.id.equals(uvId) && !x.used && x.expireAt > System.currentTimeMillis());
            check(uv != null, E_STATE, "voucher not available");
            check(uv.voucher.type() == 3 || o.priceFen >= uv.voucher.minPurchase(), E_STATE, "order below the voucher's minimum purchase");
        }
        // The arithmetic of KWPayCenterActivity.refreshAmounts: (price - voucher) * rate, then saver coins.
        BigDecimal price = BigDecimal.valueOf(o.priceFen, 2);
        BigDecimal discount = uv == null ? BigDecimal.ZERO : BigDecimal.valueOf(uv.voucher.amount(), 2).min(price);
        BigDecimal should = price.subtract(discount).multiply(rate(a));
        BigDecimal saverUsed = money("0"), amount = money("0");
        if (should.signum() > 0) {
            if ("1".equals(opt(p, "is_use_saver_coin")) && payId != 6) {
                saverUsed = should.min(a.money.get("saver_coin")).setScale(2, RoundingMode.DOWN);
            }
            amount = should.subtract(saverUsed).setScale(2, RoundingMode.DOWN);
        }
        Payment pm = new Payment("P" + nextId(), o, uv, amount, saverUsed, payId);
        Map<String, Object> data = map("pay_no", pm.payNo(), "order_id", o.payOrderId, "pay_amount", amount,
                "saver_coin_used", saverUsed, "is_allow_repay", false, "pay_type", "0");
        if (payId >= 3 || amount.signum() == 0) {
            settle(pm);
            return new Reply("paid", data);  // pay_type "0": settled, nothing left to pay
        }
        payments.put(pm.payNo(), pm);
        data.put("is_allow_repay", true);
        if (payId == 2) {
            // The WeChat link points at this server's own pay/wechat page rather than at a WeChat
            // Pay H5 address, so no WeChat app or account is involved.
            data.putAll(map("pay_type", "2", "wx_open_baseurl", baseUrl() + "pay/wechat?no=" + pm.payNo(), "wx_refere_url", baseUrl()));
        } else if (alipayAppPay) {
            // The Alipay fields here are only imitated. app_id carries the game appkey rather than
            // an Alipay app id, and notify_url points at the GET page pay/confirm. Real Alipay
            // instead sends its asynchronous result as a signed POST from its own servers.
            String order = "app_id=" + opt(p, "appkey") + "&method=alipay.trade.app.pay&out_trade_no=" + pm.payNo()
                    + "&total_amount=" + amount.toPlainString() + "&subject=" + o.productName
                    + "&notify_url=" + baseUrl() + "pay/confirm?no=" + pm.payNo();
            data.putAll(map("pay_type", "4", "ailpay_app_orderStr", order + "&sign=" + md5(order)));
        } else {
            data.putAll(map("pay_type", "1", "ailpay_open_baseurl", baseUrl() + "pay/alipay?no=" + pm.payNo()));
        }
        return new Reply("payment created", data);
    }

    /** Takes the balance (pay_id 3/6/9), the saver coins and the voucher, and marks the order paid. */
    private void settle(Payment pm) {
        Map<String, BigDecimal> money = pm.order().account.money;
        String balance = pm.payId() == 3 ? "coin" : pm.payId() == 6 ? "voucher" : pm.payId() == 9 ? "gold" : null;
        check(!pm.order().paid, E_STATE, "order already paid");
        check(pm.userVoucher() == null || !pm.userVoucher().used, E_STATE, "voucher not available");
        check(money.get("saver_coin").compareTo(pm.saverUsed()) >= 0, E_BALANCE, "not enough saver coins");
        check(balance == null || money.get(balance).compareTo(pm.amount()) >= 0, E_BALANCE,
                "balance too low: need " + pm.amount() + ", have " + (balance == null ? "" : money.get(balance)));
        if (balance != null) {
            money.merge(balance, pm.amount().negate(), BigDecimal::add);
        }
        money.merge("saver_coin", pm.saverUsed().negate(), BigDecimal::add);
        if (pm.userVoucher() != null) {
            pm.userVoucher().used = true;
        }
        pm.order().paid = true;
        payments.remove(pm.payNo());
        System.out.println("[KWServer] order " + pm.order().orderId + " paid " + pm.amount() + " with pay_id " + pm.payId());
    }

    // ---- payment pages (GET, plain HTML) ----

    private synchronized String page(String path, Map<String, String> q, String referer) {
        Payment pm = payments.get(opt(q, "no"));
        if (pm == null) {
            return html("Payment", "<p>Unknown or already finished payment " + esc(opt(q, "no")) + ".</p>");
        }
        String info = "<p>Order " + esc(pm.order().orderId) + " (" + esc(pm.order().productName) + "): &yen;" + pm.amount() + "</p>";
        String confirm = baseUrl() + "pay/confirm?no=" + pm.payNo();
        switch (path) {
            case "pay/alipay":
                return html("Alipay", info + "<p><a id=\"pay\" href=\"" + confirm + "\">Pay</a></p>");
            case "pay/wechat":
                // This stands in for WeChat Pay's H5 rule that the page must be opened with a
                // Referer from the merchant's registered domain. Here the only accepted prefix is
                // this server's own baseUrl, which the pay reply hands out as wx_refere_url.
                if (referer == null || !referer.startsWith(baseUrl())) {
                    return html("WeChat Pay", "<p>Referer check failed: load this page with the wx_refere_url referer.</p>");
                }
                return html("WeChat Pay", info + "<p><button id=\"pay\" onclick=\"fetch('" + confirm + "').then(function(){"
                        + " if (window.KWWXH5PayResult) KWWXH5PayResult.onPaymentResult('success'); })\">Pay</button></p>");
            case "pay/confirm":
                try {
                    // Merely loading the confirm URL settles the payment and moves no money. With
                    // real Alipay or WeChat Pay, a payment is known only from the provider's
                    // signed notification or query result.
                    settle(pm);
                    return html("Paid", "<p id=\"result\">success</p>" + info);
                } catch (Refused e) {
                    return html("Failed", "<p id=\"result\">fail: " + esc(e.getMessage()) + "</p>");
                }
            default:
                return html("Payment", "<p>Unknown page.</p>");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + " (stand-in)</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
