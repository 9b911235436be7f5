/*
 * Holds the url, tag and headers shared by the GET and POST builders. Subclasses call
 * newRequestBuilder in build to start an OkHttp Request that carries them.
 */
package com.dalnovel.self_balancingscooters.okhttp.builder;

import com.dalnovel.self_balancingscooters.okhttp.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 请求构建基类; T is the concrete builder so that every call in a chain keeps its type.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    /**
     * One value per header name: adding a name again replaces the earlier value.
     */
    protected Map<String, String> headers = new LinkedHashMap<>();

    /**
     * The cast holds only when a subclass passes itself as T, as each builder here does.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    protected Request.Builder newRequestBuilder(String requestUrl) {
        // tag stays null unless set; cancelTag matches calls on it.
        Request.Builder builder = new Request.Builder().url(requestUrl).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public abstract RequestCall build();
}
