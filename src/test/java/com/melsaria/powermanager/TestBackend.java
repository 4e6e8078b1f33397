package com.melsaria.powermanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.melsaria.powermanager.backend.BackendServer;
import com.melsaria.powermanager.modules.user.UserModule;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.SharePreferenceUtil;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Test support: the backend stand-in on fresh data, and the main looper run until a condition holds. */
public final class TestBackend {

    private static BackendServer server;

    /**
     * Restarts the stand-in from its data file on the port of the app's host setting (pom.xml sets
     * it for the tests). Pauses the choreographer, so the home tab's endless arrow animation runs
     * only as the tests advance the clock.
     */
    public static synchronized void fresh() {
        ShadowChoreographer.setPaused(true);
        // ButterKnife re-enables clicks by a post that a previous test's looper reset may have dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        try {
            if (server != null) {
                server.stop();
            }
            String host = System.getProperty("powermanager.host");
            server = BackendServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)),
                    "stubs/backend/data.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for an update check (MainActivity runs one on start) to answer that the app is current, so that its toast can't land between a later step and its check. */
    public static void awaitUpToDate() {
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs the main looper (where the app's network callbacks land) until done, for at most 10 s,
     * advancing its clock 10 ms a step so that frames (and the sync barriers they lift) come.
     */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Logs in through the login request, storing the user as the login screen does. */
    public static void login(String username, String password) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        SharePreferenceUtil.setUserInfo(((UserModule) request(l -> RequestCenter.requestLogin(params, l))).getData());
    }

    /** Clicks a view and runs past a frame, whose barrier holds back ButterKnife's re-enabling of clicks. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Request parameters from key, value pairs. */
    public static RequestParams params(String... keysAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** The TextView under root (depth first) that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sends one of the app's requests and returns what its listener got (the module, or the failure). */
    public static Object request(Consumer<DisposeDataListener> send) {
        Object[] result = new Object[1];
        send.accept(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                result[0] = responseObj;
            }

            @Override
            public void onFailure(Object reasonObj) {
                result[0] = reasonObj;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }
}
