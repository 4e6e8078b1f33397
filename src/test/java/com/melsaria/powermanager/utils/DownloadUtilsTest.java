package com.melsaria.powermanager.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import me.jessyan.progressmanager.body.ProgressInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int lastPercent = -1;
    private String result;

    @Test
    public void savesTheServedFileWithProgressTo100() throws Exception {
        byte[] apk = new byte[200 * 1024];
        new Random(1).nextBytes(apk);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            String dir = tmp.getRoot().getPath() + File.separator;
            DownloadUtils.getInstance().download(url, dir, "melsaria.apk", new DownloadUtils.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    result = "success";
                }

                @Override
                public void onDownloading(ProgressInfo progressInfo) {
                    lastPercent = progressInfo.getPercent();
                }

                @Override
                public void onDownloadFailed() {
                    result = "failed";
                }
            });
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals("success", result);
        assertEquals(100, lastPercent);
        assertArrayEquals(apk, Files.readAllBytes(new File(tmp.getRoot(), "melsaria.apk").toPath()));
    }
}
