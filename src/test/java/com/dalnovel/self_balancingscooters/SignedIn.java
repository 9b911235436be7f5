package com.dalnovel.self_balancingscooters;

import android.content.Context;

import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;

import stub.server.StandInServer;

/**
 * An account made and logged in straight on the stand-in server, with the prefs the login
 * screen stores (token, userid, loginType, userName, logo, account), for the profile tests.
 */
final class SignedIn {
    private static final SecureRandom RANDOM = new SecureRandom();

    final StandInServer server = StandInServer.start();
    final String account;
    final String token;

    private SignedIn(String account, JSONObject login) throws Exception {
        this.account = account;
        JSONObject data = login.getJSONObject("data");
        token = data.getString("token");
        Context app = RuntimeEnvironment.getApplication();
        PrefUtil.putString(app, "token", token);
        PrefUtil.putString(app, "userid", data.getString("id"));
        PrefUtil.putString(app, "loginType", data.getString("loginType"));
        PrefUtil.putString(app, "userName", data.getString("userName"));
        PrefUtil.putString(app, "logo", data.optString("logo"));
        PrefUtil.putString(app, "account", account);
    }

    /** A phone account (loginType "1") registered with a code, then logged in with password. */
    static SignedIn phoneAccount(String password) throws Exception {
        String phone = newPhone();
        WayIn.registerByPhone(StandInServer.start(), phone, password);
        return new SignedIn(phone, WayIn.post("app/login",
                new JSONObject().put("loginName", phone).put("password", WayIn.md5(password))));
    }

    /** A third-party (QQ) account: loginType "2", no password, no phone. */
    static SignedIn qqAccount() throws Exception {
        String openId = "profile-" + RANDOM.nextInt(1000000000);
        return new SignedIn("qq_" + openId, WayIn.post("app/loginthree", new JSONObject().put("openId", openId).put("platform", "qq")));
    }

    /** An 11-digit mainland mobile number no test has used. */
    static String newPhone() {
        return "166" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** A code the server did not send: the last one changed in its last digit. */
    static String wrongCode(String code) {
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }
}
