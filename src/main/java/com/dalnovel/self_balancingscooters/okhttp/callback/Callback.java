package com.dalnovel.self_balancingscooters.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调; onError and onResponse run on the main thread.
 * onError's id: 0 = the server could not be reached in time, otherwise a bad response.
 */
public abstract class Callback<T> {

    /**
     * Runs on the request thread; its result goes to onResponse.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * 下载进度, on the main thread. progress is a fraction from 0 to 1.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
