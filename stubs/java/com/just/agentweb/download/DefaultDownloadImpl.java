// Stand-in for AgentWeb's DefaultDownloadImpl (not available here): downloads a WebView download into the app's files.
package com.just.agentweb.download;

import android.app.Activity;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Downloads on a background thread; onProgress and onResult are called on the main thread. */
public class DefaultDownloadImpl implements DownloadListener {

    private Activity activity;
    private DownloadListenerAdapter listener;
    private DownloadListenerAdapter downloadingListener;
    private PermissionInterceptor permissionInterceptor;

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter listener,
                                DownloadListenerAdapter downloadingListener,
                                PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
        this.listener = listener;
        this.downloadingListener = downloadingListener;
        this.permissionInterceptor = permissionInterceptor;
    }

    public static DownloadListener create(Activity activity, WebView webView, DownloadListenerAdapter listener,
                                          DownloadListenerAdapter downloadingListener,
                                          PermissionInterceptor permissionInterceptor) {
        return new DefaultDownloadImpl(activity, listener, downloadingListener, permissionInterceptor);
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Asks with an empty permission list, while AgentWeb passes the storage permissions.
        if (permissionInterceptor != null
                && permissionInterceptor.intercept(url, new String[0], "download")) {
            return;
        }
        final AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (listener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        final File file = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, userAgent, extra, file);
                    reportResult(file.getAbsolutePath(), url, null);
                } catch (IOException e) {
                    file.delete();
                    reportResult(null, url, e);
                }
            }
        }).start();
    }

    private void download(final String url, String userAgent, AgentWebDownloader.Extra extra, File file)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(extra.connectTimeOut);
            connection.setReadTimeout(extra.blockMaxTime);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            for (Map.Entry<String, String> header : extra.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            final long length = connection.getContentLength();
            long start = System.currentTimeMillis();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    final long loadedNow = loaded;
                    final long usedTime = System.currentTimeMillis() - start;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadingListener.onProgress(url, loadedNow, length, usedTime);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void reportResult(final String path, final String url, final Throwable e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(path, url, e);
            }
        });
    }
}
