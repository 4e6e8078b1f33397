package com.melsaria.powermanager.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar look.
 */
public class StatusBarUtil {

    /**
     * Dark status bar icons and text, for light screens. Needs API 23; older versions keep the
     * default look.
     */
    public static void setStatusBarLightMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
