package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalnovel.self_balancingscooters.util.BtnClickUtil;

import org.apaches.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the way-in tests share: typing, clicking, waiting for the stand-in server's answers. */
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
                .put("password", DigestUtils.md5Hex(password).toUpperCase()));
    }

    private static void post(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:8888/" + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("8001"));
        }
    }
}
