/*
 * Base of the response types here: each subclass adds a payload field beside this shared code and
 * message.
 */
package com.melsaria.powermanager.modules;

/**
 *
 * CommonModule 通用返回结果，code为200表示成功
 *
 */
public class CommonModule extends BaseModule {

    private static final long serialVersionUID = 1L;

    /** 返回码，200成功 */
    private int code;
    /** 返回信息 */
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
