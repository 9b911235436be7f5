/*
 * Stand-in of the app's HTTP server (stubs/, not part of the app): the endpoints under app/
 * and the state they keep for the run, in memory: accounts with the password MD5 the app
 * sends, login tokens, verification codes, profile fields, feedback. Each handler takes the
 * request's parameters (query, form or JSON body alike) and gives the reply's "data", or
 * throws Refused, which becomes a failure code with a message.
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Api {

    static final int OK = 8001;
    /** The request is refused: a wrong field, a wrong code, an unknown account. */
    static final int REFUSED = 8002;
    /** The token is missing, unknown or ended: log in again. */
    static final int BAD_TOKEN = 8003;

    /** Code purposes, the app's virifyType: 1 registration, 2 forgot password, 3 bind or cancel. */
    static final int CODE_REGISTER = 1;
    static final int CODE_FORGOT = 2;
    static final int CODE_BIND = 3;
    static final long CODE_TTL_MS = 5 * 60 * 1000L;

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern MD5 = Pattern.compile("^[0-9A-Fa-f]{32}$");

    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Map<String, String> p) throws Refused;
    }

    private static final class User {
        long id;
        String loginName;
        String password;
        String userName;
        String userTel;
        String userEmail;
        String country;
        String logo;
        String userSex;
        String userAge;
        String carNo;
        String purchaseStore;
        String city;
        String openKey;

        Map<String, Object> fields() {
            return Json.obj("id", String.valueOf(id), "loginName", loginName, "userName", userName,
                    "userTel", userTel, "userEmail", userEmail, "country", country, "logo", logo,
                    "userSex", userSex, "userAge", userAge, "carNo", carNo,
                    "purchaseStore", purchaseStore, "city", city);
        }
    }

    private static final class Code {
        String code;
        int type;
        long sentAt;
        boolean used;
    }

    private static final class Session {
        long userId;
        String loginType;
    }

    private final File data;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private long nextId = 10001;

    Api(File data) {
        this.data = data;
    }

    /** The app/ paths this stand-in answers, each with its handler. */
    Map<String, Handler> routes() {
        Map<String, Handler> r = new LinkedHashMap<>();
        r.put("/app/getVerifyCode", p -> sendCode(p, false));
        r.put("/app/getEmailVerifyCode", p -> sendCode(p, true));
        r.put("/app/registerChina", p -> register(p, false));
        r.put("/app/registerAbroad", p -> register(p, true));
        r.put("/app/login", this::login);
        r.put("/app/loginthree", this::loginThree);
        r.put("/app/loginthree/setPassword", this::setPassword);
        r.put("/app/virifyToken", this::verifyToken);
        r.put("/app/logout", this::logout);
        r.put("/app/me", this::me);
        r.put("/app/forgetPwdInland", this::forgetPassword);
        r.put("/app/forgetPwd", this::forgetPassword);
        r.put("/app/modifyPwd", this::modifyPassword);
        r.put("/app/motifyUserName", this::modifyUserName);
        r.put("/app/motifyUserInfo", this::modifyUserInfo);
        r.put("/app/motifyUserTel", p -> bind(p, false));
        r.put("/app/motifyUserEmail", p -> bind(p, true));
        r.put("/app/motifyUserCar", this::modifyCar);
        r.put("/app/revokeUser", this::revoke);
        r.put("/app/user/citySet", this::citySet);
        r.put("/app/queryStoreInfo", this::stores);
        r.put("/app/addFeebackInfo", this::addFeedback);
        r.put("/app/searchAdvet", this::advert);
        r.put("/app/checkAppVersion", this::appVersion);
        r.put("/app/checkFirmVersion", this::firmwareVersion);
        return r;
    }

    // ---- verification codes ------------------------------------------------------------------

    private synchronized Object sendCode(Map<String, String> p, boolean email) throws Refused {
        String account = required(p, "registerName");
        checkAccountFormat(account, email);
        int type = parseInt(p.get("virifyType"));
        if (type != CODE_REGISTER && type != CODE_FORGOT && type != CODE_BIND) {
            throw refused("Unknown virifyType: " + p.get("virifyType"));
        }
        User owner = find(account);
        if (type == CODE_REGISTER && owner != null) {
            throw refused("This account is already registered");
        }
        if (type == CODE_FORGOT && owner == null) {
            throw refused("This account is not registered");
        }
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.type = type;
        c.sentAt = System.currentTimeMillis();
        codes.put(key(account), c);
        System.out.println("[stand-in server] verification code " + c.code + " sent to " + account
                + " (virifyType " + type + ")");
        return null;
    }

    /** Checks a code sent to account for this purpose and uses it up. */
    private void useCode(String account, String code, int type) throws Refused {
        Code c = codes.get(key(account));
        if (code == null || code.isEmpty()) {
            throw refused("Please enter the verification code");
        }
        if (c == null || c.type != type || !c.code.equals(code)) {
            throw refused("Wrong verification code");
        }
        if (c.used) {
            throw refused("The verification code has already been used");
        }
        if (System.currentTimeMillis() - c.sentAt > CODE_TTL_MS) {
            throw refused("The verification code has expired");
        }
        c.used = true;
    }

    // ---- accounts ----------------------------------------------------------------------------

    private synchronized Object register(Map<String, String> p, boolean email) throws Refused {
        String account = firstOf(p, "loginName", "registerName");
        if (account == null) {
            throw refused("Missing loginName");
        }
        checkAccountFormat(account, email);
        String password = password(p, "password");
        if (find(account) != null) {
            throw refused("This account is already registered");
        }
        useCode(account, p.get("virifyCode"), CODE_REGISTER);
        User u = new User();
        u.id = nextId++;
        u.loginName = account;
        u.password = password;
        u.userName = firstOrElse(p, "userName", account);
        if (email) {
            u.userEmail = account;
            u.country = p.get("country");
        } else {
            u.userTel = account;
            u.country = firstOrElse(p, "country", "中国");
        }
        users.put(u.id, u);
        return null;
    }

    private synchronized Object login(Map<String, String> p) throws Refused {
        String account = firstOf(p, "loginName", "registerName");
        if (account == null) {
            throw refused("Missing loginName");
        }
        String password = password(p, "password");
        User u = find(account);
        if (u == null) {
            throw refused("This account is not registered");
        }
        if (u.password == null || !u.password.equalsIgnoreCase(password)) {
            throw refused("Wrong account or password");
        }
        return newSession(u, "1");
    }

    /** Third-party login: finds or creates the account of (platform, openId). */
    private synchronized Object loginThree(Map<String, String> p) throws Refused {
        String openId = firstOf(p, "openId", "uid");
        String platform = firstOf(p, "platform", "type");
        if (openId == null || platform == null) {
            throw refused("Missing openId or platform");
        }
        String openKey = platform.toUpperCase() + ":" + openId;
        User u = null;
        for (User each : users.values()) {
            if (openKey.equals(each.openKey)) {
                u = each;
            }
        }
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.openKey = openKey;
            u.loginName = platform.toLowerCase() + "_" + openId;
            u.userName = firstOrElse(p, "userName", u.loginName);
            u.logo = p.get("logo");
            users.put(u.id, u);
        }
        return newSession(u, "2");
    }

    private synchronized Object setPassword(Map<String, String> p) throws Refused {
        User u = user(p);
        u.password = password(p, "password");
        endSessions(u.id);
        return null;
    }

    private synchronized Object verifyToken(Map<String, String> p) throws Refused {
        User u = user(p);
        Session s = sessions.get(p.get("token"));
        return loginData(u, p.get("token"), s.loginType);
    }

    private synchronized Object logout(Map<String, String> p) throws Refused {
        user(p);
        sessions.remove(p.get("token"));
        return null;
    }

    private synchronized Object me(Map<String, String> p) throws Refused {
        return Json.obj("user", user(p).fields());
    }

    private synchronized Object forgetPassword(Map<String, String> p) throws Refused {
        String account = required(p, "loginName");
        String password = password(p, "newPwd");
        User u = find(account);
        if (u == null) {
            throw refused("This account is not registered");
        }
        useCode(account, p.get("virifyCode"), CODE_FORGOT);
        u.password = password;
        endSessions(u.id);
        return null;
    }

    private synchronized Object modifyPassword(Map<String, String> p) throws Refused {
        User u = user(p);
        String userId = p.get("userId");
        if (userId != null && !userId.isEmpty() && !userId.equals(String.valueOf(u.id))) {
            throw refused("userId does not match the logged-in account");
        }
        String oldPwd = password(p, "oldPwd");
        String newPwd = password(p, "newPwd");
        if (u.password == null || !u.password.equalsIgnoreCase(oldPwd)) {
            throw refused("The current password is wrong");
        }
        u.password = newPwd;
        endSessions(u.id);
        return null;
    }

    private synchronized Object modifyUserName(Map<String, String> p) throws Refused {
        User u = user(p);
        u.userName = required(p, "userName");
        return null;
    }

    private synchronized Object modifyUserInfo(Map<String, String> p) throws Refused {
        User u = user(p);
        String sex = p.get("userSex");
        String age = p.get("userAge");
        String store = p.get("purchaseStore");
        String logo = p.get("logo");
        if (sex == null && age == null && store == null && logo == null) {
            throw refused("Nothing to change");
        }
        if (sex != null && !"0".equals(sex) && !"1".equals(sex)) {
            throw refused("userSex must be 0 or 1");
        }
        if (age != null && !age.matches("^-?[0-9]{1,15}$")) {
            throw refused("userAge must be a time stamp in milliseconds");
        }
        if (sex != null) {
            u.userSex = sex;
        }
        if (age != null) {
            u.userAge = age;
        }
        if (store != null) {
            u.purchaseStore = store;
        }
        if (logo != null) {
            u.logo = logo;
        }
        return null;
    }

    private synchronized Object bind(Map<String, String> p, boolean email) throws Refused {
        User u = user(p);
        String account = required(p, email ? "userEmail" : "userTel");
        checkAccountFormat(account, email);
        User owner = find(account);
        if (owner != null && owner != u) {
            throw refused("This " + (email ? "email" : "phone number") + " belongs to another account");
        }
        useCode(account, p.get("virifyCode"), CODE_BIND);
        if (email) {
            u.userEmail = account;
        } else {
            u.userTel = account;
        }
        return null;
    }

    private synchronized Object modifyCar(Map<String, String> p) throws Refused {
        User u = user(p);
        u.carNo = required(p, "carNo");
        return null;
    }

    /** Cancels the account: its loginName and a bind code sent to one of its own numbers. */
    private synchronized Object revoke(Map<String, String> p) throws Refused {
        User u = user(p);
        String loginName = required(p, "loginName");
        if (!loginName.equalsIgnoreCase(u.loginName)) {
            throw refused("loginName does not match the logged-in account");
        }
        Refused last = refused("Wrong verification code");
        for (String own : Arrays.asList(u.userTel, u.userEmail, u.loginName)) {
            if (own != null && codes.containsKey(key(own))) {
                try {
                    useCode(own, p.get("virifyCode"), CODE_BIND);
                    last = null;
                    break;
                } catch (Refused e) {
                    last = e;
                }
            }
        }
        if (last != null) {
            throw last;
        }
        endSessions(u.id);
        users.remove(u.id);
        System.out.println("[stand-in server] account " + u.loginName + " cancelled");
        return null;
    }

    private synchronized Object citySet(Map<String, String> p) throws Refused {
        User u = user(p);
        u.city = required(p, "city");
        return null;
    }

    // ---- stores, feedback, advert, versions --------------------------------------------------

    private synchronized Object stores(Map<String, String> p) throws Refused {
        user(p);
        return new Json.Raw(readData("stores.json"));
    }

    private synchronized Object addFeedback(Map<String, String> p) throws Refused {
        User u = user(p);
        String type = required(p, "feebackType");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw refused("feebackType must be 1 or 2");
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("userId", String.valueOf(u.id));
        f.put("loginName", u.loginName);
        f.put("userTel", required(p, "userTel"));
        f.put("feebackType", type);
        f.put("remark", required(p, "remark"));
        f.put("language", p.get("language"));
        feedback.add(Collections.unmodifiableMap(f));
        System.out.println("[stand-in server] feedback " + f);
        return null;
    }

    /** The advert to show: the first file name in data/advet/, or "" when there is none. */
    private Object advert(Map<String, String> p) throws Refused {
        optionalToken(p);
        String[] names = new File(data, "advet").list();
        if (names == null || names.length == 0) {
            return "";
        }
        Arrays.sort(names);
        return names[0];
    }

    private Object appVersion(Map<String, String> p) throws Refused {
        optionalToken(p);
        return new Json.Raw(readData("app/version.json"));
    }

    /** The firmware for the model's carType: data/firmware/<carType>.json, else default.json. */
    private Object firmwareVersion(Map<String, String> p) throws Refused {
        optionalToken(p);
        String carType = p.get("carType");
        String name = "default";
        if (carType != null && carType.matches("^[0-9A-Za-z._-]{1,20}$")
                && new File(data, "firmware/" + carType + ".json").isFile()) {
            name = carType;
        }
        return new Json.Raw(readData("firmware/" + name + ".json"));
    }

    // ---- accessors for the start and the tests -----------------------------------------------

    synchronized String lastCode(String account) {
        Code c = account == null ? null : codes.get(key(account));
        return c == null ? null : c.code;
    }

    synchronized boolean isTokenValid(String token) {
        return token != null && sessions.containsKey(token);
    }

    synchronized Map<String, String> userFields(String account) {
        User u = find(account);
        if (u == null) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : u.fields().entrySet()) {
            out.put(e.getKey(), (String) e.getValue());
        }
        out.put("password", u.password);
        return Collections.unmodifiableMap(out);
    }

    synchronized List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private Map<String, Object> newSession(User u, String loginType) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        Session s = new Session();
        s.userId = u.id;
        s.loginType = loginType;
        sessions.put(token.toString(), s);
        return loginData(u, token.toString(), loginType);
    }

    private static Map<String, Object> loginData(User u, String token, String loginType) {
        return Json.obj("token", token, "id", String.valueOf(u.id), "loginName", u.loginName,
                "userName", u.userName, "logo", u.logo, "loginType", loginType);
    }

    private void endSessions(long userId) {
        Iterator<Session> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (it.next().userId == userId) {
                it.remove();
            }
        }
    }

    /** The account of the request's token; a missing or ended token is refused. */
    private User user(Map<String, String> p) throws Refused {
        String token = p.get("token");
        Session s = token == null ? null : sessions.get(token);
        User u = s == null ? null : users.get(s.userId);
        if (u == null) {
            throw new Refused(BAD_TOKEN, "Please log in again (token invalid)");
        }
        return u;
    }

    /** Calls that work without login still check a token when they carry one. */
    private synchronized void optionalToken(Map<String, String> p) throws Refused {
        String token = p.get("token");
        if (token != null && !token.isEmpty()) {
            user(p);
        }
    }

    private User find(String account) {
        for (User u : users.values()) {
            if (account.equalsIgnoreCase(u.loginName) || account.equalsIgnoreCase(u.userTel)
                    || account.equalsIgnoreCase(u.userEmail)) {
                return u;
            }
        }
        return null;
    }

    private static void checkAccountFormat(String account, boolean email) throws Refused {
        if (email ? !EMAIL.matcher(account).matches() : !PHONE.matcher(account).matches()) {
            throw refused(email ? "Please enter a valid email" : "Please enter a valid phone number");
        }
    }

    private static String password(Map<String, String> p, String name) throws Refused {
        String value = name.equals("password") ? firstOf(p, "password", "pwd") : p.get(name);
        if (value == null || !MD5.matcher(value).matches()) {
            throw refused(name + " must be the MD5 hex of the password");
        }
        return value;
    }

    private static String required(Map<String, String> p, String name) throws Refused {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw refused("Missing " + name);
        }
        return value.trim();
    }

    private static String firstOf(Map<String, String> p, String... names) {
        for (String name : names) {
            String value = p.get(name);
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return null;
    }

    private static String firstOrElse(Map<String, String> p, String name, String otherwise) {
        String value = firstOf(p, name);
        return value == null ? otherwise : value;
    }

    private static int parseInt(String text) {
        try {
            return text == null ? -1 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String key(String account) {
        return account.trim().toLowerCase();
    }

    private static Refused refused(String message) {
        return new Refused(REFUSED, message);
    }

    private String readData(String name) throws Refused {
        try {
            return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw refused("Missing data file " + name);
        }
    }
}
