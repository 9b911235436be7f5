package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.util.BtnClickUtil;

import org.apaches.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: typing, clicking, reading texts, running the main looper, waiting
 * for the stand-in server's answers, and accounts made straight on the stand-in server.
 */
final class WayIn {
    private WayIn() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * BtnClickUtil drops a request click within 1 s (wall clock) of the last one, so the guard is
     * reset; ButterKnife's debouncing listener is enabled again by a message on the main looper.
     */
    static void click(Activity activity, int id) throws Exception {
        Field last = BtnClickUtil.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a dialog's view, then what it posts. */
    static void clickIn(Dialog dialog, int id) throws Exception {
        assertTrue(dialog.findViewById(id).performClick());
        await(() -> true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Moves the main looper's clock on by this much, running what falls due. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds (replies from the server arrive through it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An email account made straight on the stand-in server, for the screens that need one. */
    static void registerByEmail(StandInServer server, String email, String password) throws Exception {
        post("app/getEmailVerifyCode", new JSONObject().put("registerName", email).put("virifyType", 1));
        post("app/registerAbroad", new JSONObject().put("loginName", email).put("virifyCode", server.lastCode(email))
                .put("password", md5(password)));
    }

    /** A phone account made straight on the stand-in server with the code it sent. */
    static void registerByPhone(StandInServer server, String phone, String password) throws Exception {
        post("app/getVerifyCode", new JSONObject().put("registerName", phone).put("virifyType", 1));
        post("app/registerChina", new JSONObject().put("loginName", phone).put("virifyCode", server.lastCode(phone))
                .put("password", md5(password)));
    }

    /** The password as the app sends it. */
    static String md5(String password) {
        return DigestUtils.md5Hex(password).toUpperCase();
    }

    /** A request straight to the stand-in server, which must answer with its success code (8001). */
    static JSONObject post(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:8888/" + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            assertEquals(reply.toString(), 8001, reply.getInt("code"));
            return reply;
        }
    }
}
