/*
 * Streams a URL into a file on a new named thread using one shared OkHttpClient, then posts the
 * outcome to the main thread. Success needs a 2xx response with a body and a copy that ends
 * without an exception; anything else is logged and reported as a failure.
 */
package com.prinevio.ichframework.inbox.helper;

import android.os.Handler;
import android.os.Looper;

import com.prinevio.ichframework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an attachment into a file on a background thread and reports on the main thread.
 */
public class Downloader {

    private static final String TAG = "Downloader";

    public interface DownloadCompleteCallback {
        void onDownloadComplete();

        void onDownloadFail();
    }

    private static final OkHttpClient sClient = new OkHttpClient();

    public static void download(final String url, final File target, final DownloadCompleteCallback callback) {
        // Bound to the main looper, so the callbacks run on the UI thread whichever thread called
        // download.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            // Try-with-resources closes the response whether the copy finishes or throws.
            try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    File dir = target.getParentFile();
                    // Parent folders are created first, or FileOutputStream would fail on a
                    // missing directory.
                    if (dir != null && !dir.exists()) dir.mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    }
                    ok = true;
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "download() " + e.getMessage());
            }
            // A final copy, since the lambda cannot capture the reassigned ok.
            final boolean done = ok;
            main.post(() -> {
                if (callback == null) return;
                if (done) callback.onDownloadComplete();
                else callback.onDownloadFail();
            });
        }, TAG).start();
    }
}
