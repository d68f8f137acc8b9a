/*
 * Runs HTTP downloads on a fixed thread pool and tracks them by URL. init must come first: it sets
 * the config and creates the pool and the download dir. startDownload marks a task waiting and
 * queues download, which streams into a temp file named from the URL and then moves it to the
 * task's target file. The task map, config, pool and activeCount are guarded by the instance lock,
 * while listener callbacks run outside it.
 */
package vellatia;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP into the configured download dir, at most maxTasks at once. Tasks are
 * kept by URL; a finished file left in the download dir is found again after a restart.
 */
public class DownloadManager {

    /**
     * Minimum number of bytes between progress callbacks, 65536.
     */
    private static final int PROGRESS_STEP = 64 * 1024;

    private static DownloadManager instance;

    /**
     * Holds only tasks passed to startDownload; the tasks getTask builds from files on disk are
     * not stored.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private DownloadConfig config;
    private ExecutorService executor;
    /**
     * Counts tasks queued or running. It is compared with maxTasks before queuing and lowered when
     * a pool job ends.
     */
    private int activeCount;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void init(DownloadConfig config) {
        this.config = config;
        if (executor != null) {
            // The old pool stops taking jobs but finishes those already queued.
            executor.shutdown();
        }
        // Pool size is at least 1, so a maxTasks of 0 still runs downloads one at a time.
        executor = Executors.newFixedThreadPool(Math.max(1, config.getMaxTasks()));
        activeCount = 0;
        new File(config.getDownloadDir()).mkdirs();
    }

    /**
     * The task kept for this URL; without one, a done task (status 16) when the URL's file is in
     * the download dir; otherwise null.
     */
    public synchronized DownloadTask getTask(String url) {
        // Without init there is no download dir to look in.
        if (config == null || TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadTask task = tasks.get(url);
        if (task != null) {
            return task;
        }
        // Checked only when no task is kept for the URL; each such call builds a new object.
        File file = targetFile(url);
        if (!file.isFile()) {
            return null;
        }
        task = new DownloadTask();
        task.setUrl(url);
        task.setLocalPath(file.getAbsolutePath());
        task.setStatus(DownloadTask.STATUS_DONE);
        task.setTotalSize(file.length());
        task.setDownloadedSize(file.length());
        return task;
    }

    public void startDownload(final DownloadTask task, final DownloadListener listener) {
        boolean mustWait;
        ExecutorService pool;
        synchronized (this) {
            // Calling before init throws.
            if (config == null) {
                throw new IllegalStateException("DownloadManager.init() has not been called");
            }
            int status = task.getStatus();
            // A task already queued or running is left alone, so a repeated start does not queue
            // it twice.
            if (status == DownloadTask.STATUS_WAITING || status == DownloadTask.STATUS_RUNNING) {
                return;
            }
            // Replaces any earlier task kept for the same URL.
            tasks.put(task.getUrl(), task);
            task.setLocalPath(targetFile(task.getUrl()).getAbsolutePath());
            task.setStatus(DownloadTask.STATUS_WAITING);
            // Decided before counting this task: with maxTasks 2 and two tasks active, the third
            // gets onWait and sits in the pool queue.
            mustWait = activeCount >= config.getMaxTasks();
            activeCount++;
            pool = executor;
        }
        // onWait is called outside the lock, on the caller's thread.
        if (mustWait) {
            listener.onWait(task);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task, listener);
                } finally {
                    // Runs even if download throws, so the count drops for every job that ends.
                    synchronized (DownloadManager.this) {
                        activeCount--;
                    }
                }
            }
        });
    }

    public void restartDownload(DownloadTask task, DownloadListener listener) {
        int status = task.getStatus();
        if (status == DownloadTask.STATUS_WAITING || status == DownloadTask.STATUS_RUNNING) {
            return;
        }
        // A new task starts as it is. Any other status is reset first, which also removes its temp
        // file.
        if (status != DownloadTask.STATUS_NEW) {
            resetTask(task);
        }
        startDownload(task, listener);
    }

    /** Back to status 0 with sizes 0; the partial file is removed. */
    public synchronized void resetTask(DownloadTask task) {
        task.setStatus(DownloadTask.STATUS_NEW);
        task.setDownloadedSize(0);
        task.setTotalSize(0);
        if (config != null && task.getUrl() != null) {
            // Only the temp file is removed; a finished file in the download dir stays.
            tempFile(task.getUrl()).delete();
        }
    }

    private void download(DownloadTask task, DownloadListener listener) {
        File target = new File(task.getLocalPath());
        File temp = tempFile(task.getUrl());
        boolean ok = false;
        boolean replacing = false;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        // Sizes start at 0 for every run, and totalSize stays 0 until a length is known.
        task.setStatus(DownloadTask.STATUS_RUNNING);
        task.setDownloadedSize(0);
        task.setTotalSize(0);
        listener.onStart(task);
        try {
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            // Connect and read timeouts in milliseconds; a timeout ends in onFailure like any
            // other IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any code other than 200, including other 2xx codes, fails the task.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            // getContentLength returns -1 when the length is unknown; that -1 is still passed to
            // onProgress.
            if (total > 0) {
                task.setTotalSize(total);
            }
            temp.getParentFile().mkdirs();
            in = conn.getInputStream();
            // Each run writes the temp file anew, so data from an earlier run is overwritten, not
            // resumed.
            out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            long done = 0;
            long reported = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                task.setDownloadedSize(done);
                // With 8 KiB reads this fires about every 64 KiB. A 200 KiB file reports at 64,
                // 128 and 192 KiB, then once more at 200 KiB after the loop.
                if (done - reported >= PROGRESS_STEP) {
                    reported = done;
                    listener.onProgress(task, done, total);
                }
            }
            // Closed before the move, so the whole file is on disk when it is renamed or copied.
            out.close();
            out = null;
            // Checked only when the server gave a length; without one, any amount is accepted.
            if (total > 0 && done != total) {
                throw new IOException("incomplete: " + done + "/" + total);
            }
            if (done != reported) {
                listener.onProgress(task, done, total);
            }
            target.getParentFile().mkdirs();
            // From here the old target is gone, so a failure must also remove the half-written new
            // one.
            replacing = true;
            target.delete();
            // renameTo can fail, e.g. when the cache dir is on another volume; copying and then
            // deleting gives the same result.
            if (!temp.renameTo(target)) {
                copy(temp, target);
                temp.delete();
            }
            // With no length from the server, totalSize becomes the byte count actually received.
            task.setTotalSize(done);
            ok = true;
        } catch (IOException e) {
            ok = false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Status and callbacks come only after the streams and the connection are closed.
        if (ok) {
            task.setStatus(DownloadTask.STATUS_DONE);
            listener.onComplete(task);
        } else {
            // A failed run leaves neither the temp file nor a partial target behind.
            temp.delete();
            if (replacing) {
                target.delete();
            }
            task.setStatus(DownloadTask.STATUS_FAILED);
            listener.onFailure(task);
        }
    }

    /** Used when the temp file is on another file system than the download dir. */
    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    private File targetFile(String url) {
        return new File(config.getDownloadDir(), fileName(url));
    }

    private File tempFile(String url) {
        // Without a cache dir the temp file goes into the download dir.
        String dir = config.getCacheDir() != null ? config.getCacheDir() : config.getDownloadDir();
        // Named from the URL key only, so a task for the same URL reuses the same temp path.
        return new File(dir, urlKey(url) + ".download.tmp");
    }

    /** The URL's last path segment behind the URL's key, or the key alone when it has none. */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A name that is empty, contains a slash after decoding, or is . or .. falls back to the
        // key alone, which keeps the file a single entry in the download dir.
        if (TextUtils.isEmpty(name) || name.contains("/") || name.equals(".") || name.equals("..")) {
            return urlKey(url);
        }
        // For example, a URL ending in /files/app.apk becomes the key followed by _app.apk.
        return urlKey(url) + "_" + name;
    }

    /** A digest of the whole URL, so that two URLs never share a file. */
    private static String urlKey(String url) {
        // A name-based UUID (MD5, version 3) of the URL's UTF-8 bytes, 36 characters long. The
        // same URL always gives the same key, which is how getTask finds a finished file after a
        // restart.
        return UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
