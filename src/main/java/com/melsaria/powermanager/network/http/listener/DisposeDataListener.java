/*
 * Callback for a request's outcome: parsed result or failure reason.
 */
package com.melsaria.powermanager.network.http.listener;

public interface DisposeDataListener {
    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
