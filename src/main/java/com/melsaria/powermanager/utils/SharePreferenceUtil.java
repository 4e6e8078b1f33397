package com.melsaria.powermanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.melsaria.powermanager.application.IApplication;
import com.melsaria.powermanager.modules.vo.PowerUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Settings kept across launches: the logged-in user, the first-run agreement flag and the alarm
 * temperature limit. Reached through IApplication, so callers need no Context.
 */
public class SharePreferenceUtil {

    private static final String PREF_NAME = "power_manager";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_FIRST_INFO = "first_info";
    private static final String KEY_MAX_TEMP = "max_temp";

    /**
     * Alarm readings above this many degrees are shown red. Nothing in the app sets the value.
     */
    private static final float DEFAULT_MAX_TEMP = 60f;

    private static SharedPreferences getPreferences() {
        return IApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return true once the user has accepted the first-run agreement
     */
    public static boolean isAgreementAccepted() {
        return getPreferences().getBoolean(KEY_FIRST_INFO, false);
    }

    public static void setAgreementAccepted(boolean accepted) {
        getPreferences().edit().putBoolean(KEY_FIRST_INFO, accepted).apply();
    }

    /**
     * Stores the whole user, serialized (PowerUser is Serializable through BaseModule).
     */
    public static void setUserInfo(PowerUser user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(user);
            out.close();
            getPreferences().edit()
                    .putString(KEY_USER_INFO, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                    .apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never null: logged out (or unreadable) gives a user with username "" and id -1, which is
     * how the screens tell that nobody is logged in.
     */
    public static PowerUser getUserInfo() {
        String stored = getPreferences().getString(KEY_USER_INFO, null);
        if (stored != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(
                        new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
                return (PowerUser) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        PowerUser user = new PowerUser();
        user.setId(-1);
        user.setUsername("");
        return user;
    }

    public static void clearUserInfo() {
        getPreferences().edit().remove(KEY_USER_INFO).apply();
    }

    public static float getMaxTemp() {
        return getPreferences().getFloat(KEY_MAX_TEMP, DEFAULT_MAX_TEMP);
    }
}
