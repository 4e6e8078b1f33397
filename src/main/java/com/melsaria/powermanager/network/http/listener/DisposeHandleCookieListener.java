/*
 * Data listener that also receives the response's Set-Cookie header values.
 */
package com.melsaria.powermanager.network.http.listener;

import java.util.ArrayList;

public interface DisposeHandleCookieListener extends DisposeDataListener {
    void onCookie(ArrayList<String> cookies);
}
