/*
 * Handles the outcome of an OkHttp call and reports it to a listener on the Android main thread.
 * Network errors and non-2xx statuses become an OkHttpException with NETWORK_ERROR. For a 2xx
 * reply, the body is read and its Set-Cookie headers collected before anything is posted. On the
 * main thread the body is then checked, parsed as a JSON object and, when a target class was
 * given, mapped to that class through JsonUtils. The listener then gets onSuccess or onFailure,
 * followed by onCookie if it implements DisposeHandleCookieListener.
 */
package com.melsaria.powermanager.network.http.response;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataHandle;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.listener.DisposeHandleCookieListener;
import com.melsaria.powermanager.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

public class CommonJsonCallback implements Callback {
    /**
     * the logic layer exception
     */
    protected final String RESULT_CODE = "code"; // 有返回则对于http请求来说是成功的，但还有可能是业务逻辑上的错误
    protected final int RESULT_CODE_VALUE = 0;
    protected final String ERROR_MSG = "数据访问异常";
    protected final String EMPTY_MSG = "返回结果为空";
    protected final String JSON_MSG = "后台数据不匹配";
    protected final String COOKIE_STORE = "Set-Cookie";

    /**
     * the java layer exception, do not same to the logic error
     */
    protected final int NETWORK_ERROR = -1; // the network relative error
    protected final int JSON_ERROR = 0; // the JSON relative error
    protected final int OTHER_ERROR = -2; // the unknow error

    /**
     * 将其它线程的数据转发到UI线程
     */
    private Handler mDeliveryHandler;
    private DisposeDataListener mListener;
    private Class<?> mClass;

    public CommonJsonCallback(DisposeDataHandle handle) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
        // Bound to the main looper so every listener call runs on the UI thread, whatever thread
        // OkHttp calls back on.
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call  call, final  IOException e) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                // The IOException is dropped; listeners see only the fixed code and message.
                mListener.onFailure(new OkHttpException(NETWORK_ERROR, ERROR_MSG));
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (!response.isSuccessful()) {
            // Closed here because the body is never read on this path; the HTTP status ends up as
            // a plain network failure.
            response.close();
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        // string() reads the whole body and closes it, so this is done here before posting, not on
        // the main thread.
        final String result = response.body().string();
        final ArrayList<String> cookieLists = handleCookie(response.headers());
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(result);
                // Cookies arrive after onSuccess or onFailure, even when parsing failed; an empty
                // list means the reply had no Set-Cookie header.
                if (mListener instanceof DisposeHandleCookieListener) {
                    ((DisposeHandleCookieListener) mListener).onCookie(cookieLists);
                }
            }
        });
    }

    private ArrayList<String> handleCookie(Headers headers) {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            if (headers.name(i).equalsIgnoreCase(COOKIE_STORE)) {
                tempList.add(headers.value(i));
            }
        }
        return tempList;
    }

    private void handleResponse(Object responseObj) {
        // A blank 2xx body reports NETWORK_ERROR with EMPTY_MSG, not a parse error.
        if (responseObj == null || responseObj.toString().trim().equals("")) {
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, EMPTY_MSG));
            return;
        }
        Log.e("Json", responseObj.toString());
        try {
            // A top-level JSON array or non-JSON text throws here and lands in the catch as
            // OTHER_ERROR.
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            if (mClass == null) {
                // With no target class, the listener receives the JSON re-serialized as a String.
                mListener.onSuccess(jsonObject.toString());

            } else {
                Object obj = JsonUtils.fromJson(jsonObject.toString(), mClass);
                if (obj != null) {
                    mListener.onSuccess(obj);
                } else {
                    mListener.onFailure(new OkHttpException(OTHER_ERROR, JSON_MSG));
                }
            }
        } catch (Exception e) {
            // An exception thrown inside the listener's own onSuccess is also caught here and
            // reported as a failure.
            mListener.onFailure(new OkHttpException(OTHER_ERROR, ERROR_MSG + e.toString()));
            e.printStackTrace();
        }
    }
}
