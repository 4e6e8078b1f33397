/*
 * The message goes into emsg and not to Exception, so getMessage() returns null and callers must
 * read getEmsg().
 */
package com.melsaria.powermanager.network.http.exception;

/**
 * 网络请求失败的原因：code 为错误码，emsg 为错误信息
 */
public class OkHttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private int code;
    private String emsg;

    public OkHttpException(int code, String msg) {
        this.code = code;
        this.emsg = msg;
    }

    public String getEmsg() {
        return emsg;
    }
}
