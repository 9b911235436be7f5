/*
 * Buffers the whole body in memory as text, decoded with the reply's charset or UTF-8 by default.
 */
package com.dalnovel.self_balancingscooters.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 返回字符串的回调
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
