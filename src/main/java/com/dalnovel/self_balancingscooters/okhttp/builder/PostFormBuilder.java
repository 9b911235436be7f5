/*
 * Builds a multipart form POST. Each addFile becomes one part, in the order added, and build sends
 * the parts to url with the shared headers and tag.
 */
package com.dalnovel.self_balancingscooters.okhttp.builder;

import com.dalnovel.self_balancingscooters.okhttp.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST 文件上传 (multipart/form-data), each file under the field name given.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FileInput fileInput : files) {
            // Every part is typed application/octet-stream whatever the file holds. The file is
            // read when the body is written, so it must still exist when the request is sent.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), fileInput.file);
            bodyBuilder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
        }
        // With no files, MultipartBody.Builder.build throws IllegalStateException, so at least one
        // addFile is required.
        return new RequestCall(newRequestBuilder(url).post(bodyBuilder.build()).build());
    }

    private static class FileInput {
        String key;
        String filename;
        File file;

        FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
