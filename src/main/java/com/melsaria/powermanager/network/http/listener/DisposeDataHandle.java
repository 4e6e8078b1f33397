/*
 * Pairs a listener with the class the JSON reply is parsed into. Both fields are public and read
 * directly.
 */
package com.melsaria.powermanager.network.http.listener;

/**
 * 请求回调和返回结果要转换成的类，交给 CommonJsonCallback
 */
public class DisposeDataHandle {
    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
