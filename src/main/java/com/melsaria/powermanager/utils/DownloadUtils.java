/*
 * A lazily created singleton owns one OkHttpClient and a main-thread Handler. download enqueues a
 * GET; on OkHttp's worker thread, onResponse hands the body to save. save streams the body to disk
 * in 8 KB chunks and posts throttled progress through report. Success or failure is then posted to
 * the main thread. A failed status or any IOException deletes the partial file.
 */
package com.melsaria.powermanager.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (the update APK) with OkHttp on its worker thread. Progress, success and
 * failure are reported on the main thread, since the listener updates a dialog.
 */
public class DownloadUtils {

    /**
     * Progress is reported at most this often (ms), and once more when the body is complete.
     */
    private static final long REPORT_INTERVAL = 150;

    private static DownloadUtils sInstance;

    private final OkHttpClient mClient = new OkHttpClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadUtils getInstance() {
        // synchronized makes the check and the creation atomic, so first calls made at the same
        // time share one instance.
        if (sInstance == null) {
            sInstance = new DownloadUtils();
        }
        return sInstance;
    }

    private DownloadUtils() {
    }

    /**
     * Saves url to saveDir/fileName, replacing an older file of that name.
     */
    public void download(String url, String saveDir, String fileName, final OnDownloadListener listener) {
        final File file = new File(saveDir, fileName);
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, which releases the connection
                // even for an error status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes through the same catch as a read error, so it also
                        // deletes the file and reports failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    save(body, file, listener);
                    mMainHandler.post(listener::onDownloadSuccess);
                } catch (IOException e) {
                    // Removes whatever was partly written, so no truncated file is left at the
                    // target path.
                    file.delete();
                    mMainHandler.post(listener::onDownloadFailed);
                }
            }
        });
    }

    private void save(ResponseBody body, File file, OnDownloadListener listener) throws IOException {
        // The mkdirs result is not checked; if the folder is missing, FileOutputStream throws
        // FileNotFoundException, an IOException that download catches.
        file.getParentFile().mkdirs();
        // contentLength is -1 when the server sends no length, and that value is passed on as the
        // total.
        long total = body.contentLength();
        long current = 0;
        long lastBytes = 0;
        long lastTime = SystemClock.elapsedRealtime();
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                long now = SystemClock.elapsedRealtime();
                // Speed is the bytes since the last report times 1000 over the elapsed ms. For
                // example, 300,000 bytes in 150 ms gives 2,000,000 bytes per second.
                if (now - lastTime >= REPORT_INTERVAL) {
                    report(listener, new ProgressInfo(current, total, (current - lastBytes) * 1000 / (now - lastTime), false));
                    lastBytes = current;
                    lastTime = now;
                }
            }
        }
        // Math.max(1, …) keeps the divisor above zero when the body ends within a millisecond of
        // the last report. This closing report, with its last flag set to true, runs even for an
        // empty body.
        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - lastTime);
        report(listener, new ProgressInfo(current, total, (current - lastBytes) * 1000 / elapsed, true));
    }

    private void report(final OnDownloadListener listener, final ProgressInfo info) {
        // Each report builds a new ProgressInfo, so the posted lambda holds its own snapshot that
        // later reads do not change.
        mMainHandler.post(() -> listener.onDownloading(info));
    }

    public interface OnDownloadListener {

        void onDownloadSuccess();

        void onDownloading(ProgressInfo progressInfo);

        void onDownloadFailed();
    }
}
