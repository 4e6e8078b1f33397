package com.melsaria.powermanager.utils;

/**
 * Runtime permissions the screens ask for.
 */
public class PermissionConstants {

    /**
     * Camera, for the QR scanner on the add-device screen.
     */
    public static final String CAMERA_PERMISSION = android.Manifest.permission.CAMERA;
}
