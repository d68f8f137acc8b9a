/*
 * Runs APK downloads as a started service: each start intent names a URL, the shared
 * DownloadManager runs, restarts or skips the task, and a DownloadCallback reports progress back.
 * Per-URL silent flags are recorded in onStartCommand and read in onComplete; they decide whether
 * a finished file goes to the installer. The callbacks never touch the UI directly. They post
 * messages to the handler, which launches the installer or shows a failure toast.
 */
package com.vellatia.wifipoint.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import vellatia.Analytics;
import vellatia.DownloadListener;
import vellatia.DownloadManager;
import vellatia.DownloadTask;
import vellatia.PackageUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadService extends Service {

    private static final int MSG_COMPLETE = 1;
    private static final int MSG_PROGRESS = 2;
    private static final  int MSG_OPEN_FILE = 3;
    private static final int MSG_FAILED = 4;
    private static final  int MSG_RESERVED = 5;

    public static final String ACTION_START_DOWNLOAD = "action_start_download";

    private DownloadManager downloadManager;

    private DownloadCallback callback;

    /**
     * Maps each URL to the "slient" flag of its start requests. A URL with no entry counts as
     * silent.
     */
    private HashMap<String, Boolean> silentByUrl;

    /**
     * Created while the service is constructed, so it uses that thread's looper, and installer and
     * toast work posted here runs there. Only open-file and failure messages are acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_FILE:
                    String path = (String) msg.obj;
                    PackageUtils.installApk(DownloadService.this, path);
                    break;
                case MSG_FAILED:
                    Toast.makeText(DownloadService.this, "下载失败...", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Returning null makes the service unbindable, so it is driven only through start intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Runs before any onStartCommand, so the map and the callback exist for every request.
        super.onCreate();
        downloadManager = DownloadManager.getInstance();
        callback = new DownloadCallback();
        silentByUrl = new HashMap<>();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because of START_STICKY, a restarted service may get a null intent, and the null check
        // turns that into a no-op.
        if (intent != null && ACTION_START_DOWNLOAD.equals(intent.getAction())) {
            final String url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                return START_STICKY;
            }
            intent.getStringExtra("pkg");
            intent.getStringExtra("name");
            // Defaults to true, so a request without the extra never opens the installer.
            boolean slient = intent.getBooleanExtra("slient", true);

            // Reusing the manager's task for this URL keeps repeated requests from starting a
            // second download. A new task is built only when the manager has none.
            DownloadTask task = downloadManager.getTask(url);
            if (task == null) {
                task = new DownloadTask();
                task.setUrl(url);
            }
            int status = task.getStatus();

            // A finished task whose file still exists goes straight to the installer, whatever its
            // silent flag. If the file was deleted, the task falls through to the last branch and
            // downloads again.
            if (status == DownloadTask.STATUS_DONE && new File(task.getLocalPath()).exists()) {
                PackageUtils.installApk(this, task.getLocalPath());
            } else if (status == DownloadTask.STATUS_FAILED) {
                // A failed task is reset before it is restarted with the same callback.
                DownloadManager.getInstance().resetTask(task);
                DownloadManager.getInstance().restartDownload(task, callback);
            } else if (status == DownloadTask.STATUS_RUNNING) {
                // do nothing
            } else {
                DownloadManager.getInstance().startDownload(task, callback);
            }
            // An entry is overwritten only while it is absent or true, so a non-silent request
            // sticks. Example: a start with slient=false and then one with slient=true leaves
            // false in the map, and onComplete opens the installer.
            if (silentByUrl.get(task.getUrl()) == null || silentByUrl.get(task.getUrl())) {
                silentByUrl.put(url, slient);
            }
        }

        return START_STICKY;
    }

    class DownloadCallback implements DownloadListener {

        private DownloadCallback() {}

        @Override
        public void onStart(DownloadTask task) {
            handler.sendEmptyMessage(MSG_COMPLETE);
        }


        @Override
        public void onProgress(DownloadTask task, long transfer, long total) {
            Message msg = handler.obtainMessage();
            // arg1 is a percentage. For 512 of 2048 bytes, 0.25 times 100 is cast to 25.
            msg.arg1 = (int)((float)(task.getDownloadedSize() / (task.getTotalSize() * 1.0)) * 100);
            msg.what = MSG_PROGRESS;
            handler.sendMessage(msg);
        }


        @Override
        public void onPause(DownloadTask task) {

        }

        @Override
        public void onResume(DownloadTask task) {
            handler.sendEmptyMessage(MSG_COMPLETE);
        }

        @Override
        public void onComplete(DownloadTask task) {
            // Only open the file when the task was explicitly started as not silent
            boolean notSilent = silentByUrl.get(task.getUrl()) != null && !silentByUrl.get(task.getUrl());
            if (notSilent) {
                // The path goes through the handler so the installer is launched on the handler's
                // thread.
                Message msg = handler.obtainMessage();
                msg.obj = task.getLocalPath();
                msg.what = MSG_OPEN_FILE;
                handler.sendMessage(msg);
            }
            // This event is logged for every completion, silent or not.
            Analytics.onEvent(DownloadService.this, "yuds");
        }

        @Override
        public void onCancel(DownloadTask task) {

        }

        @Override
        public void onFailure(DownloadTask task) {
            // The task is not retried here. A later start intent for the same URL resets it and
            // restarts it.
            Analytics.onEvent(DownloadService.this, "yudf");
            handler.sendEmptyMessage(MSG_FAILED);
        }

        @Override
        public void onWait(DownloadTask task) {

        }
    }
}
