/*
 * Reports each step of one download task: start, progress, the end states, and wait when the task
 * is queued behind others.
 */
package vellatia;

/** Callbacks of DownloadManager; called on the download threads. */
public interface DownloadListener {

    void onStart(DownloadTask task);

    /**
     * total is -1 when the server sends no length.
     */
    void onProgress(DownloadTask task, long transfer, long total);

    void onPause(DownloadTask task);

    void onResume(DownloadTask task);

    void onComplete(DownloadTask task);

    void onCancel(DownloadTask task);

    void onFailure(DownloadTask task);

    void onWait(DownloadTask task);
}
