/*
 * Tests the DownloadManager singleton against a LocalServer that each test instance starts and the
 * @After method stops. The listener ignores every event except onWait, which appends the task URL
 * to waited so a test can see which task was queued. The tests check the limit on running tasks
 * and that a finished task can be found again after the singleton is rebuilt. Status values are
 * compared as plain numbers.
 */
package vellatia;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;

import localserver.LocalServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String APK = "http://api.example:9999/app.apk?dm=";
    /**
     * JUnit creates a new instance for each test, so every test gets its own server.
     */
    private final LocalServer server = LocalServer.start();
    private final StringBuilder waited = new StringBuilder();
    private final DownloadListener listener = new DownloadListener() {
        public void onStart(DownloadTask task) {}
        public void onProgress(DownloadTask task, long transfer, long total) {}
        public void onPause(DownloadTask task) {}
        public void onResume(DownloadTask task) {}
        public void onComplete(DownloadTask task) {}
        public void onCancel(DownloadTask task) {}
        public void onFailure(DownloadTask task) {}
        public void onWait(DownloadTask task) {
            waited.append(task.getUrl());
        }
    };

    @After
    public void stopServer() {
        server.stop();
    }

    private DownloadTask start(String url) {
        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        DownloadManager.getInstance().startDownload(task, listener);
        return task;
    }

    private static void await(DownloadTask task, int status) throws InterruptedException {
        // Polls up to 250 × 20 ms = 5 s, then asserts, so a task that never reaches the status
        // fails instead of hanging.
        for (int i = 0; i < 250 && task.getStatus() != status; i++) {
            Thread.sleep(20);
        }
        assertEquals(status, task.getStatus());
    }

    @Test
    public void runsAtMostMaxTasksAndTheOthersWait() throws Exception {
        DownloadManager.getInstance().init(new DownloadConfig.Builder(RuntimeEnvironment.getApplication()).setMaxTasks(1).build());
        // This socket accepts the first download's connection but never answers, so that task
        // keeps the only slot; the 5 s accept timeout stops the test from hanging.
        ServerSocket mute = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        mute.setSoTimeout(5000);
        DownloadTask first = start("http://127.0.0.1:" + mute.getLocalPort() + "/first.apk");
        Socket connection = mute.accept();
        DownloadTask second = start(APK + "second");
        // With setMaxTasks(1) and the slot taken, the second task is put on the waiting list, and
        // onWait records its URL.
        assertEquals(APK + "second", waited.toString());
        assertEquals(1, second.getStatus());
        // Closing the silent connection ends the first task with status 4 and frees the slot, so
        // the second task runs to status 16.
        connection.close();
        mute.close();
        await(second, 16);
        assertEquals(4, first.getStatus());
    }

    @Test
    public void doneTaskIsFoundAfterARestartWhileItsFileExists() throws Exception {
        DownloadConfig config = new DownloadConfig.Builder(RuntimeEnvironment.getApplication()).build();
        DownloadManager.getInstance().init(config);
        DownloadTask task = start(APK + "restart");
        await(task, 16);
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static "instance" field by reflection forces getInstance to build a
        // new manager, as after a restart.
        instance.set(null, null);
        DownloadManager.getInstance().init(config);
        DownloadTask found = DownloadManager.getInstance().getTask(APK + "restart");
        assertEquals(16, found.getStatus());
        assertEquals(task.getLocalPath(), found.getLocalPath());
        assertTrue(new File(found.getLocalPath()).delete());
        // With its file deleted, the task is no longer returned.
        assertNull(DownloadManager.getInstance().getTask(APK + "restart"));
    }
}
