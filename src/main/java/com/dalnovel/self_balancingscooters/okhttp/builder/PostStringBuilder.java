/*
 * Sends content as the body of a POST to url. RequestBody.create encodes it with the media type's
 * charset and adds charset=utf-8 when the type names none; a null type sends no Content-Type.
 */
package com.dalnovel.self_balancingscooters.okhttp.builder;

import com.dalnovel.self_balancingscooters.okhttp.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST 字符串内容 with the media type given.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = RequestBody.create(mediaType, content);
        return new RequestCall(newRequestBuilder(url).post(body).build());
    }
}
