/*
 * Immutable settings for DownloadManager, built through Builder. The Builder starts from the app's
 * cache dir, a download folder under its files dir and one task at a time. build copies whatever
 * was set into a new config.
 */
package vellatia;

import android.content.Context;

import java.io.File;

/** Settings for DownloadManager: where files go and how many run at once. */
public class DownloadConfig {

    private String cacheDir;
    private String downloadDir;
    /**
     * DownloadManager uses this both as the thread-pool size (at least 1) and as the limit for
     * deciding when a task must wait.
     */
    private int maxTasks;

    private DownloadConfig(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.downloadDir = builder.downloadDir;
        this.maxTasks = builder.maxTasks;
    }

    /** Directory for the temporary files of running downloads. */
    public String getCacheDir() {
        return cacheDir;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public int getMaxTasks() {
        return maxTasks;
    }

    public static class Builder {

        private String cacheDir;
        private String downloadDir;
        private int maxTasks = 1;

        public Builder(Context context) {
            // Default paths come from the context given here; later setters replace them.
            cacheDir = context.getCacheDir().getAbsolutePath();
            downloadDir = context.getFilesDir().getAbsolutePath() + File.separator + "download";
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        /**
         * No range check here; DownloadManager raises values below 1 to 1 for its pool.
         */
        public Builder setMaxTasks(int maxTasks) {
            this.maxTasks = maxTasks;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
