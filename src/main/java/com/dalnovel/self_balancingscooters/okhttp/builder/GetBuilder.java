/*
 * Collects query parameters and, in build, appends them to url before making a GET RequestCall.
 */
package com.dalnovel.self_balancingscooters.okhttp.builder;

import com.dalnovel.self_balancingscooters.okhttp.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET 请求; params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    /**
     * The query keeps insertion order; adding a key again replaces its value.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        String requestUrl = url;
        if (!params.isEmpty()) {
            // HttpUrl percent-encodes each pair: a url ending /a?x=1 plus b="c d" ends
            // /a?x=1&b=c%20d. A malformed url throws IllegalArgumentException here.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            requestUrl = urlBuilder.build().toString();
        }
        return new RequestCall(newRequestBuilder(requestUrl).get().build());
    }
}
