/*
 * Sends every request through one shared OkHttpClient, so all calls share its connection and
 * thread pools.
 */
package com.melsaria.powermanager.network.http;

import com.melsaria.powermanager.network.http.listener.DisposeDataHandle;
import com.melsaria.powermanager.network.http.response.CommonJsonCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 发送请求（GET 和 POST 都用 send），在后台线程执行，结果由 CommonJsonCallback 转回主线程
 */
public class CommonOkHttpClient {

    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static Call send(Request request, DisposeDataHandle handle) {
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and the returned Call lets the caller cancel before the
        // callback runs.
        call.enqueue(new CommonJsonCallback(handle));
        return call;
    }
}
