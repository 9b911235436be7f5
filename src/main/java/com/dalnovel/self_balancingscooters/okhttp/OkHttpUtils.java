/*
 * Runs every request made by the builders through one shared OkHttpClient and hands the result
 * back through a Callback. execute enqueues the call, and parseNetworkResponse converts a 2xx
 * reply on OkHttp's thread. The outcome then goes to onResponse or onError through a main-looper
 * Handler. The singleton creates the client and the handler once, and cancelTag stops calls by
 * their request tag.
 */
package com.dalnovel.self_balancingscooters.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.dalnovel.self_balancingscooters.okhttp.builder.GetBuilder;
import com.dalnovel.self_balancingscooters.okhttp.builder.PostFormBuilder;
import com.dalnovel.self_balancingscooters.okhttp.builder.PostStringBuilder;
import com.dalnovel.self_balancingscooters.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求工具
 * Requests run on OkHttp's own threads; every callback is posted to the main thread.
 * onError's id tells the kind of failure: 0 when the server could not be reached in time
 * (connect failure, timeout, broken connection), otherwise the HTTP code of a non-2xx reply,
 * or 1 when a reply came but could not be handled.
 */
public class OkHttpUtils {
    /**
     * The connect, read and write timeouts share this 10 000 ms limit; exceeding one ends in
     * onFailure or in an IOException while reading.
     */
    private static final long DEFAULT_MILLISECONDS = 10_000L;

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
        // Bound to the main looper, so every posted Runnable runs on the UI thread, whichever
        // thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void execute(Call call, final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls also fail here; sendFailResultCallback drops them.
                sendFailResultCallback(call, e, callback, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        // For example, a 404 reply calls onError with id 404, and
                        // parseNetworkResponse is skipped.
                        sendFailResultCallback(call, new IOException("request failed, response's code is : " + response.code()), callback, response.code());
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, 0);
                    sendSuccessResultCallback(result, callback, 0);
                } catch (IOException e) {
                    // 读取响应时连接中断
                    sendFailResultCallback(call, e, callback, 0);
                } catch (Exception e) {
                    // Any non-IO exception from parseNetworkResponse gets id 1. An IOException it
                    // throws, even a local file error, took the id 0 branch above.
                    sendFailResultCallback(call, e, callback, 1);
                } finally {
                    // The body is closed on every path, including cancel and failure, so the
                    // connection is released.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        // 已取消的请求不再回调
        if (call.isCanceled()) {
            return;
        }
        // The cancel check runs once, before posting; a Runnable already posted still runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        // There is no cancel check here; onResponse already returned early for a call cancelled
        // before parsing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
            }
        });
    }

    public void runOnMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void cancelTag(Object tag) {
        // tag must not be null, since equals is called on it; both queued and running calls are
        // scanned.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
