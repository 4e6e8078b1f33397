/*
 * Callback set that RvAdapter takes and stores for its subclasses, covering config, code and data
 * updates and opening a device's config.
 */
package com.melsaria.powermanager.adapter.base;

import android.view.View;

public interface RvListener {

    void updateConfig(String config, int position);

    void updateCode(String code, String imei, String time, View childView);

    void updateData(String deviceName, String id, String position, String address, String index);

    void openConfig(String deviceName, View v, View parentView);


}
