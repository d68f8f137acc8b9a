/*
 * Measures network throughput by timing raw transfers. start() resets the download stats and
 * streams a URL on a new thread through download(), while upload() writes 1024-byte chunks to a
 * TCP socket after a handshake string. Both loops add bytes and elapsed milliseconds to a
 * SpeedStats in batches of at least 20 ms, and getSpeed() turns these into bytes per second. The
 * volatile working flag lets stop() end either loop from another thread. Connection failures get a
 * second try, and the last failure or any transfer error goes to the ErrorListener.
 */
package vellatia;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class SpeedMeasure {
    private static final String TAG = "WifiSpeedMeasure";

    private static final boolean verbose = true;

    /**
     * Written once at the start of every upload connection, before the filler chunks, and not
     * counted in the stats.
     */
    private static final String HANDSHAKE = "quickbird_speedtest";

    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final int READ_TIMEOUT_MS = 10000;
    /**
     * Tries per connection, counting the first: a first failure is logged and retried, and a
     * second is rethrown.
     */
    private static final int MAX_CONNECT_ATTEMPTS = 2;

    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * The same instance is updated by the download thread and returned by getDownloadStats(), so
     * repeated getSpeed() calls follow progress.
     */
    private SpeedStats downloadStats = new SpeedStats();
    private SpeedStats uploadStats = new SpeedStats();

    /**
     * May be null after clearListener(); the transfer code checks for null before calling it.
     */
    public ErrorListener listener;

    /**
     * Set by start() and upload(), cleared by stop() or when a transfer ends; the transfer loops check it
     * after each 1024-byte chunk.
     */
    private volatile boolean working = false;

    private volatile int counter = 0;

    public interface ErrorListener {
        /**
         * Called on whichever thread is running the transfer.
         */
        void onError(Exception e);
    }

    public SpeedMeasure(ErrorListener listener) {
        this.listener = listener;
    }

    public SpeedStats getDownloadStats() {
        return downloadStats;
    }

    /**
     * After this, transfer errors are only printed, not reported.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Stops a measurement (download or upload)
     */
    public void stop() {
        // The loop only sees the change before its next chunk, so a blocked read can still wait up
        // to READ_TIMEOUT_MS.
        working = false;
    }

    public void start(final Context ctx) {
        // Flag and stats are set before the thread starts, so the download loop sees working as
        // true and begins from zero.
        working = true;
        counter = 0;
        downloadStats.reset();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns at once; the download runs on its own thread until the stream ends,
                // stop() is called, or an error occurs.
                download(FeatureSwitch.getString("su", "https://sjwsst.baidu.com/speedtest100m.zip"), downloadStats);
                WifiLog.info(TAG, "down finish");
            }
        }).start();
    }

    /**
     * Blocks the calling thread. The read loop only runs while working is true, which start() sets
     * before calling this.
     */
    public void download(final String urlString, final SpeedStats stats) {
        WifiLog.info(TAG, "URL_DOWN : " + urlString);
        HttpURLConnection httpConnection = null;
        InputStream stream = null;
        int connectAttempts = 0;
        try {
            while(true) {
                try {
                    // A malformed URL throws an IOException here too, so it also uses up a
                    // connection attempt.
                    URL url = new URL(urlString);
                    httpConnection = (HttpURLConnection) url.openConnection();
                    httpConnection.setDoInput(true);
                    httpConnection.setDoOutput(false);
                    httpConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    httpConnection.setReadTimeout(READ_TIMEOUT_MS);

                    // getContentLength() opens the connection and returns -1 when the server sends
                    // no length, which then becomes totalSize.
                    int contentLen = httpConnection.getContentLength();

                    stream = httpConnection.getInputStream();
                    stats.totalSize =  contentLen;
                    // connected: leave the retry loop after this pass
                    connectAttempts = MAX_CONNECT_ATTEMPTS;
                } catch(IOException e) {
                    // Closes the partial connection so the next pass opens a fresh one.
                    try {
                        if (stream != null) {
                            stream.close();
                            stream = null;
                        }
                        if (httpConnection != null) {
                            httpConnection.disconnect();
                            httpConnection = null;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    connectAttempts++;
                    // Trace: first failure makes the count 1, which is logged and the loop
                    // repeats; second failure makes it 2, which is rethrown to the outer catch and
                    // reported.
                    if (connectAttempts == MAX_CONNECT_ATTEMPTS)
                        throw e;
                    else
                        WifiLog.info(TAG, "down CONNECT_ATTEMPT:" + connectAttempts);
                }

                // True only after a successful connect; after a failed first attempt this is
                // skipped and the loop retries.
                if (connectAttempts >= MAX_CONNECT_ATTEMPTS) {
                    byte[] buffer = new byte[1024];
                    int len;
                    int cachelen = 0;
                    long t1 = System.currentTimeMillis();
                    while(working) {
                        len = stream.read(buffer);
                        if(len == -1) {
                            break;
                        }
                        long t2 = System.currentTimeMillis();
                        long elapsed = t2 - t1;
                        cachelen += len;
                        // Reads are batched into windows of at least 20 ms. For example, three
                        // 1024-byte reads over 25 ms add 3072 bytes and 25 ms, giving 122880 bytes
                        // per second. Bytes from a last window shorter than 20 ms are left out.
                        if(elapsed >= 20) {
                            stats.bytes += cachelen;
                            stats.elapsedMs += elapsed;
                            cachelen = 0 ;
                            t1 = System.currentTimeMillis();
                        }
                    }

                    // Leaves the retry loop once the stream ends or stop() clears the flag.
                    break;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        finally {
            WifiLog.info(TAG, "down mWorking:" + working);
            // Clears the flag on every exit, so each measurement needs a new start().
            if (working) {
                working = false;
            }
            // The retry path already nulled anything it closed, so only a live stream and
            // connection are closed here.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the caller's thread and sets working itself, so it overrides an earlier stop(). The
     * only ways out are stop(), a write error, or two failed connects.
     */
    public void upload(final String host, final int port, SpeedStats stats) {
        WifiLog.info(TAG, "URL_UP : " + host + ", PORT_UP : " + port);

        OutputStream stream = null;
        Socket socket = null;
        int connectAttempts = 0;
        // Fixed at 100 MiB (104857600 bytes), since the loop has no natural end.
        stats.totalSize = 100 * 1024 * 1024;
        working = true;
        try {
            while(true) {
                try {
                    socket = new Socket();
                    socket.setSoTimeout(READ_TIMEOUT_MS);
                    socket.setKeepAlive(true);
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                    stream = socket.getOutputStream();
                    // connected: leave the retry loop after this pass
                    connectAttempts = MAX_CONNECT_ATTEMPTS;
                } catch (IOException e) {
                    try {
                        if (stream != null) {
                            stream.close();
                            stream = null;
                        }
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    connectAttempts++;
                    if (connectAttempts == MAX_CONNECT_ATTEMPTS)
                        throw e;
                    else
                        WifiLog.info(TAG, "up CONNECT_ATTEMPT:" + connectAttempts);
                }

                if (connectAttempts >= MAX_CONNECT_ATTEMPTS) {
                    stream.write(HANDSHAKE.getBytes());
                    // The buffer stays all zeros; only its 1024-byte length matters, and it is
                    // added to cachelen on each write.
                    byte[] buffer = new byte[1024];

                    long t1 = System.currentTimeMillis();
                    int cachelen = 0;
                    while(working) {
                        stream.write(buffer, 0, buffer.length);
                        stream.flush();

                        long t2 = System.currentTimeMillis();
                        long elapsed = t2 - t1;
                        cachelen += buffer.length;
                        // Uses the same 20 ms batching as download(), adding 1024 bytes per write.
                        if(elapsed >= 20) {
                            stats.bytes += cachelen;
                            stats.elapsedMs += elapsed;
                            t1 = System.currentTimeMillis();
                            cachelen = 0 ;
                        }
                    }

                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
        finally{
            WifiLog.info(TAG, "up mWorking:" + working);
            if (working) {
                working = false;
            }
            try {
                if (stream != null) {
                    stream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so each instance belongs to a SpeedMeasure and uses its MILLIS_PER_SECOND;
     * the outer class writes its private totalSize directly.
     */
    public class SpeedStats {
        private long startMs = 0;
        public long bytes = 0;
        public long elapsedMs = 0;
        private long totalSize = 1 * 1024;
        private int attempts = 0;

        public void reset() {
            startMs = 0;
            bytes =0;
            elapsedMs = 0;
            totalSize = 1 * 1024;
            attempts = 0;
        }

        /**
         * Integer division truncates, and the result is 0 before the first batch. Example: 5000000
         * bytes over 2000 ms gives 5000000 * 1000 / 2000 = 2500000 bytes per second.
         */
        public long getSpeed() {
            long speed = 0;
            if(elapsedMs != 0) {
                speed = bytes * MILLIS_PER_SECOND / elapsedMs;
            }
            return speed;
        }
    }
}
