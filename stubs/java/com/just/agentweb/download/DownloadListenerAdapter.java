// Stand-in for AgentWeb's DownloadListenerAdapter (not available here): callbacks of a download, all optional.
package com.just.agentweb.download;

public class DownloadListenerAdapter {

    /** Called before downloading; fill in the extra, return true to skip the download. */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /** Called when done: path of the file, or the error (path null). */
    public boolean onResult(String path, String url, Throwable e) {
        return false;
    }
}
