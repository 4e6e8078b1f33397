package com.melsaria.powermanager.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melsaria.powermanager.application.IApplication;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Helpers shared by the screens, and the text helpers of the maintenance tab's device frames.
 * Frame text is GBK (BleManager writes and reads it so), so widths are counted in GBK bytes: a
 * Chinese character counts 2, an ASCII character 1.
 */
public class Util {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Short toast through the application context, so callers need no Context. Callers pass
     * server messages, which may be missing: then nothing is shown.
     */
    public static void showShortToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(IApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An 11-digit mainland China mobile number: 1, then 3-9, then 9 digits.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static void hideSoftKeyboard(Context context, View... views) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * The app's own download folder (no storage permission needed), ending with a separator so a
     * file name can be appended.
     */
    public static String getDownloadPath() {
        File dir = IApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Opens the package installer on the APK. From Android 7 the file goes through the FileProvider
     * that the manifest declares with authority "&lt;package&gt;.fileprovider".
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String getAppPackageName() {
        return IApplication.getInstance().getPackageName();
    }

    /**
     * Byte count as readable text, such as "1.2 MB".
     */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * True only for a non-empty run of digits, so Integer.parseInt can follow.
     */
    public static boolean isInteger(String str) {
        return str != null && str.matches("\\d+");
    }

    /**
     * Left-pads with '0' to width: ("5", 2) gives "05". Longer input is returned as it is.
     */
    public static String formatNumber(String number, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = number.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(number).toString();
    }

    /**
     * Right-pads with spaces to width GBK bytes, the fixed width of a text field in a frame.
     * Readers trim the padding off.
     */
    public static String formatString(String str, int width) {
        StringBuilder sb = new StringBuilder(str);
        for (int i = getStringLength(str); i < width; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Length in GBK bytes: a Chinese character counts 2.
     */
    public static int getStringLength(String str) {
        return str.getBytes(GBK).length;
    }

    /**
     * The leading part of str that fills width GBK bytes: the text field at the start of a frame's
     * remainder. Callers step past it by its length in characters.
     */
    public static String getChinese(String str, int width) {
        int bytes = 0;
        int end = 0;
        while (end < str.length() && bytes < width) {
            bytes += getStringLength(str.substring(end, end + 1));
            end++;
        }
        return str.substring(0, end);
    }

    /**
     * Upper-case hex of the GBK bytes, without separators: "\r\n" gives "0D0A".
     */
    public static String encode(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(GBK)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * A dotted IPv4 address: exactly four parts, each 0-255 in up to 3 digits.
     */
    public static boolean checkIp(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * A port 0-65535 in up to 5 digits (the frame field is 5 wide; the screen shows 0 when unset).
     */
    public static boolean checkPort(String port) {
        return port.matches("\\d{1,5}") && Integer.parseInt(port) <= 65535;
    }

    /**
     * Whether GPS or network location is on; Bluetooth scans find nothing without it.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
