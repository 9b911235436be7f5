/*
 * Starts a local HTTP server on a free port before each test, sends OkHttpUtils requests to it and
 * checks which StringCallback method fires, with what value and on which thread. The /ok handler
 * echoes the request method and query, so an assertion can see that GET parameters were sent. The
 * /fail handler answers 500 with no body. Callbacks are posted to the Android main looper, which
 * Robolectric does not run by itself, so each test must call Recorder.await; it idles that looper
 * until a result lands or 20 seconds pass.
 */
package com.dalnovel.self_balancingscooters.okhttp;

import android.os.Looper;

import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helper's error kinds (0 = server not reached, otherwise a bad response) and delivery on
 * the main thread, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound,
        // so tests never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            // getQuery returns null for a request with no query, and string concatenation turns
            // that into "null"; that is why the POST expects "ok POST null".
            byte[] body = ("ok " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 means no response body, so the client sees a bare 500.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so the next test can bind afresh.
        server.stop(0);
    }

    /** Records what arrives and on which thread; waits for it by idling the main looper. */
    private static class Recorder extends StringCallback {
        /**
         * Both stay null until a callback arrives; await stops as soon as either one is set.
         */
        String response;
        Integer errorId;
        boolean onMainThread;

        @Override
        public void onError(Call call, Exception e, int id) {
            errorId = id;
            // Compares the current thread's looper with the main one, so a callback run on a
            // worker thread records false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onResponse(String response, int id) {
            this.response = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        void await() throws InterruptedException {
            // After 20 s the loop gives up with both fields still null, and the test's assertions
            // then fail.
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            while (response == null && errorId == null && System.nanoTime() < end) {
                Thread.sleep(20);
                // Runs whatever the helper posted to the main looper; without this the callback
                // would never run under Robolectric.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void goodReplyReachesOnResponseOnMainThread() throws Exception {
        Recorder recorder = new Recorder();
        // addParams on a GET puts the parameter in the query string, which the server echoes back
        // as language=en.
        OkHttpUtils.get().url(base + "/ok").tag(this).addParams("language", "en").build().execute(recorder);
        recorder.await();
        assertEquals("ok GET language=en", recorder.response);
        assertTrue(recorder.onMainThread);

        Recorder post = new Recorder();
        OkHttpUtils.postString().url(base + "/ok").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("{}").build().execute(post);
        post.await();
        assertEquals("ok POST null", post.response);
    }

    @Test
    public void serverErrorGivesNonZeroId() throws Exception {
        Recorder recorder = new Recorder();
        OkHttpUtils.get().url(base + "/fail").build().execute(recorder);
        recorder.await();
        assertNull(recorder.response);
        // The request did reach the server, which answered 500, so the error kind must be
        // something other than 0.
        assertNotEquals(Integer.valueOf(0), recorder.errorId);
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void unreachableServerGivesIdZero() throws Exception {
        int port;
        // Binds a free port and closes it at the end of the try, so nothing listens there; the
        // connection is refused, which is the case that gives error id 0.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        Recorder recorder = new Recorder();
        OkHttpUtils.postString().url("http://127.0.0.1:" + port + "/ok")
                .mediaType(MediaType.parse("application/json; charset=utf-8")).content("{}").build().execute(recorder);
        recorder.await();
        assertEquals(Integer.valueOf(0), recorder.errorId);
        assertTrue(recorder.onMainThread);
    }
}
