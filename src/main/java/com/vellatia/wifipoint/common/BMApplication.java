/*
 * Sets up the application process at start: onCreate calls init, which initializes TaskRunner,
 * then runs downloader and ad-SDK setup only when ProcessUtils reports process type 2. It then
 * starts a background thread for analytics and the MAC company database download. The downloader's
 * directory is chosen from external or internal storage, and it allows five tasks. The ad SDK's
 * callback sends download requests to DownloadService, looks up finished files through
 * DownloadManager and forwards events to Analytics.
 */
package com.vellatia.wifipoint.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import vellatia.AdCallback;
import vellatia.AdSdk;
import vellatia.DownloadConfig;
import vellatia.DownloadManager;
import vellatia.DownloadTask;
import vellatia.MacCompanyDb;
import vellatia.PrefsHelper2;
import vellatia.ProcessUtils;
import vellatia.TaskRunner;
import vellatia.Analytics;

import com.vellatia.wifipoint.download.DownloadService;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class BMApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}


	private void init() {
		TaskRunner.init(this);

		// Downloader and ad setup run only for process type 2, but startBackgroundTasks below runs
		// in every process that creates the application.
		if (ProcessUtils.getProcessType(this.getPackageName()) == 2) {
			initMainProcess();
		}

		startBackgroundTasks();

	}

	private void initMainProcess() {
		TaskRunner.init(this);
		initDownloader();
		registerAdCallbacks();

	}

	private void startBackgroundTasks() {
		// A plain new thread keeps the session start and database download off the thread running
		// onCreate.
		new Thread() {
			public void run() {
				Analytics.startSession(BMApplication.this);
				MacCompanyDb.getInstance(getApplicationContext()).downloadDatabase(getApplicationContext());

			}
		}.start();
	}

	private void initDownloader() {
		DownloadManager downloadManager = DownloadManager.getInstance();
		DownloadConfig.Builder builder = new DownloadConfig.Builder(this);

		String downloadDir = null;
		// External storage is used only when mounted, giving <external root>/wifipoint/download;
		// otherwise the internal files dir is used and the "noep" event is logged.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "wifipoint/download";
		} else {
			downloadDir = getFilesDir() + File.separator + "download";
			Analytics.logEvent(this, "noep");
		}

		File dirFile = new File(downloadDir);
		if (!dirFile.isDirectory()) {
			if (!dirFile.mkdirs()) {
				// The chosen dir can't be made: downloads go under the internal files dir.
				downloadDir = getFilesDir() + File.separator + "download";
			}
		}
		builder.setCacheDir(getFilesDir().getAbsolutePath());
		builder.setDownloadDir(downloadDir);

		// All builder settings must be made before build(), since init receives the config as
		// built here.
		builder.setMaxTasks(5);
		downloadManager.init(builder.build());
	}


	public void registerAdCallbacks() {
		AdSdk.getInstance(this).setChannel("WiFiO");
		AdSdk.getInstance(this);

		// The local ad switch comes from the stored "localAdSwitch" preference and is on when that
		// preference is unset.
		AdSdk.setLocalAdSwitch(PrefsHelper2.getBoolean(this, "localAdSwitch", true));
		AdSdk.getInstance(this).registerCallback(new AdCallback() {

			@Override
			public void startDownload(String url, String pkg, String name, boolean slient) {
				// The service receives the start-download action with name, package, URL and the
				// flag as extras; the flag's key is "slient" as spelled here, so a reader must use
				// that exact key.
				Intent intent = new Intent("action_down");
				intent.setClass(BMApplication.this, DownloadService.class);
				intent.setAction("action_start_download");
				intent.putExtra("name", name);
				intent.putExtra("pkg", pkg);
				intent.putExtra("url", url);
				intent.putExtra("slient", slient);
				BMApplication.this.startService(intent);
			}

			@Override
			public String findDownloadedFile(String url) {
				// A path is returned only for a done task whose file still exists on disk;
				// otherwise null.
				DownloadTask task = DownloadManager.getInstance().getTask(url);
				if (task != null && task.getStatus() == DownloadTask.STATUS_DONE) {
					File file = new File(task.getLocalPath());
					if (file.exists()) {
						return task.getLocalPath();
					}
				}
				return null;
			}

			@Override
			public void onEvent(Context context, String event, String action, Map<String, String> params) {
				Analytics.logEvent(context, event, action);
			}

			@Override
			public void onEvent(Context context, String event, String action) {
				Analytics.logEvent(context, event, action);
			}

			@Override
			public void onEvent(Context context, String event) {
				Analytics.logEvent(context, event);
			}

			@Override
			public void onActivityEvent(Activity activity, String msg) {
				Analytics.pageStart(activity, msg);
			}

			@Override
			public void onActivityEnd(Activity activity, String msg) {
				Analytics.pageEnd(activity, msg);
			}
		});
	}

	public static void setPermissionsRecursive(Context context, String path) {
		String command = "chmod 755 -R " + path;
		Process process = null;
		// The call blocks until chmod exits; a start failure or interruption is only printed, and
		// the process is destroyed in finally either way.
		try {
			process = Runtime.getRuntime().exec(command);
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

	}

}
