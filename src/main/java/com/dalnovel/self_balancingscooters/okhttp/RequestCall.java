/*
 * Wraps a built Request. Each execute makes a fresh Call from the shared client, so one
 * RequestCall can be run repeatedly.
 */
package com.dalnovel.self_balancingscooters.okhttp;

import com.dalnovel.self_balancingscooters.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * 一个已构建的请求, run by execute.
 */
public class RequestCall {
    private Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(Callback callback) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        okHttpUtils.execute(okHttpUtils.getOkHttpClient().newCall(request), callback);
    }
}
