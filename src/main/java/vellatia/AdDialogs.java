/*
 * Shows recommendation dialogs for apps taken from the ad config, then starts their download or
 * installs them. getAdInfo turns the config for a flag into the first entry whose package is not
 * yet installed. Each show method then asks DownloadManager whether that URL has a finished task
 * whose file is still on disk. It then either installs the local APK or calls startDownload, which
 * hands the job to DownloadService. scheduleRootAd runs the same check without a dialog and starts
 * a download flagged slient; the only shared state is firstShowTime.
 */
package vellatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vellatia.wifipoint.R;
import com.vellatia.wifipoint.download.DownloadService;
import com.vellatia.wifipoint.wifi.CommomPasswordActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDialogs {

    /**
     * Milliseconds since the epoch when scheduleRootAd first started a background download; 0
     * means it has not done so yet, and once set the code here never overwrites it.
     */
    public static long firstShowTime = 0;

    /**
     * Shows the root recommendation only when ads are enabled and an uninstalled app is configured
     * under rootad; otherwise it opens CommomPasswordActivity directly and shows no dialog.
     */
    public static void showRootAd(final Activity activity) {
        final AdInfo info = getAdInfo(activity, "rootad");
        if (AdSdk.isAdEnabled() && info != null) {
            final MessageDialog adDialog = new MessageDialog(activity);
            Analytics.onEvent(activity, "showrootrec");
            adDialog.setTitle("提示");
            adDialog.setMessageResId(R.string.root_recommend);
            // Held in a one-element array so the anonymous click listener can read it; it becomes
            // true only when a finished download task exists and its file is still on disk.
            final boolean[] installedApk = {false};
            if (info.message != null) {
                // Only this dialog renders the message as HTML; the other show methods pass the
                // raw text.
                adDialog.setMessage(Html.fromHtml(info.message));
            }
            DownloadTask task = DownloadManager.getInstance().getTask(info.downloadUrl);
            if (task != null) {
                installedApk[0] = (task.getStatus() == DownloadTask.STATUS_DONE
                        && new File(task.getLocalPath()).exists());
                if (installedApk[0]) {
                    // Stored on the AdInfo so the click handler installs exactly the file found
                    // here.
                    info.localPath = task.getLocalPath();
                }
            }
            // The button label and its action both follow installedApk: a finished download is
            // installed, and anything else starts a normal, non-slient download.
            adDialog.setOkButton(installedApk[0] ? R.string.slient_install : R.string.root_ok_btn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != info && !TextUtils.isEmpty(info.packageName)) {
                        if (installedApk[0]) {
                            PackageUtils.installApk(activity, info.localPath);
                            Analytics.onEvent(activity, "yud", info.packageName);
                        } else {
                            startDownload(activity, info, false);
                            Toast.makeText(activity, "正在下载" + info.appName + "...", Toast.LENGTH_SHORT).show();
                            Analytics.onEvent(activity, "yudl");
                        }
                        // Recorded whichever branch ran, so the chosen package is remembered even
                        // while its download is still pending.
                        PrefsHelper2.setRootPkgName(activity, info.packageName);
                    }
                    // Runs on every click, even when nothing was installed or downloaded, and
                    // shows the rootpop ad 5000 ms later.
                    TaskRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdManager.showAd(activity, "rootpop");
                        }
                    }, 5000);
                    Analytics.onEvent(activity, "rootpkgclick");
                }
            }, true);
            // A configured btntxt overrides either label set above.
            if (!TextUtils.isEmpty(info.buttonText)) {
                adDialog.getOkButton().setText(info.buttonText);
            }
            if (!installedApk[0]) {
            }
            // Showing is skipped for a finishing activity, which leaves the prepared dialog
            // unshown.
            if (!activity.isFinishing()) {
                adDialog.show();
            }
        } else {
            activity.startActivity(new Intent(activity, CommomPasswordActivity.class));
        }
    }

    /**
     * Same flow as showRootAd for the browserad entry, but here the listener is the fallback. It
     * is invoked with a null view when ads are off or no entry qualifies, so callers must accept a
     * null argument.
     */
    public static void showBrowserAd(final Activity activity, final View.OnClickListener listener) {
        if (AdSdk.isAdEnabled()) {
            final AdInfo info = getAdInfo(activity, "browserad");
            if (info == null) {
                if (listener != null) {
                    listener.onClick(null);
                }
            } else {
                final MessageDialog adDialog = new MessageDialog(activity);
                Analytics.onEvent(activity, "showbrowserrec");
                adDialog.setTitle("提示");
                adDialog.setMessageResId(R.string.browser_recommend_msg);
                final boolean[] installedApk = {false};
                if (info.message != null) {
                    adDialog.setMessage(info.message);
                }
                DownloadTask task = DownloadManager.getInstance().getTask(info.downloadUrl);
                if (task != null) {
                    installedApk[0] = (task.getStatus() == DownloadTask.STATUS_DONE
                            && new File(task.getLocalPath()).exists());
                    if (installedApk[0]) {
                        info.localPath = task.getLocalPath();
                    }
                }
                adDialog.setOkButton(installedApk[0] ? R.string.slient_install :
                        R.string.use_btn, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (null != info && !TextUtils.isEmpty(info.packageName)) {
                                    if (installedApk[0]) {
                                        PackageUtils.installApk(activity, info.localPath);
                                    } else {
                                        startDownload(activity, info, false);
                                        Toast.makeText(activity, "正在下载" + info.appName+"..., 安装成功会直接打开^_^", Toast.LENGTH_SHORT).show();
                                    }
                                    PrefsHelper2.setBrowserPkgName(activity, info.packageName);
                                }
                                Analytics.onEvent(activity, "browserpkgclick");
                            }
                        }, true);
                if (!TextUtils.isEmpty(info.buttonText)) {
                    adDialog.getOkButton().setText(info.buttonText);
                }
                // The cancel button, which forwards to listener, is added only while the APK is
                // not yet downloaded; a dialog offering install has no cancel path that reaches
                // listener.
                if (!installedApk[0]) {
                    adDialog.setCancelButton(R.string.common_cancel, listener);
                }
                if (!activity.isFinishing()) {
                    adDialog.show();
                }
            }
        } else if (listener != null) {
            listener.onClick(null);
        }
    }
    
    /**
     * Same flow for the speedad entry; when ads are off or no entry qualifies it does nothing, and
     * its cancel button has no listener.
     */
    public static void showSpeedAd(final Activity activity) {
        if (AdSdk.isAdEnabled()) {
            final AdInfo info = getAdInfo(activity, "speedad");
            if (info != null) {
                final MessageDialog adDialog = new MessageDialog(activity);
                Analytics.onEvent(activity, "showspeedrec");
                adDialog.setTitle("提示");
                adDialog.setMessageResId(R.string.browser_recommend_msg);
                final boolean[] installedApk = {false};
                if (info.message != null) {
                    adDialog.setMessage(info.message);
                }
                DownloadTask task = DownloadManager.getInstance().getTask(info.downloadUrl);
                if (task != null) {
                    installedApk[0] = (task.getStatus() == DownloadTask.STATUS_DONE
                            && new File(task.getLocalPath()).exists());
                    if (installedApk[0]) {
                        info.localPath = task.getLocalPath();
                    }
                }
                adDialog.setOkButton(installedApk[0] ? R.string.slient_install :
                        R.string.use_btn, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (null != info && !TextUtils.isEmpty(info.packageName)) {
                                    if (installedApk[0]) {
                                        PackageUtils.installApk(activity, info.localPath);
                                    } else {
                                        startDownload(activity, info, false);
                                        Toast.makeText(activity, "正在下载" + info.appName+"...", Toast.LENGTH_SHORT).show();
                                    }
                                    PrefsHelper2.setSpeedPkgName(activity, info.packageName);
                                }
                                Analytics.onEvent(activity, "speedpkgclick");
                            }
                        }, true);
                if (!TextUtils.isEmpty(info.buttonText)) {
                    adDialog.getOkButton().setText(info.buttonText);
                }
                if (!installedApk[0]) {
                    adDialog.setCancelButton(R.string.common_cancel, null);
                }
                if (!activity.isFinishing()) {
                    adDialog.show();
                }
            } 
        }
    }
    
    /**
     * Same flow for the secad entry, remembering the package through setSecPkgName; it also does
     * nothing when ads are off or no entry qualifies.
     */
    public static void showLockAd(final Activity activity){
        if (AdSdk.isAdEnabled()) {
            final AdInfo info = getAdInfo(activity, "secad");
            if (info != null) {
                final MessageDialog adDialog = new MessageDialog(activity);
                Analytics.onEvent(activity, "showlockrec");
                adDialog.setTitle("提示");
                adDialog.setMessageResId(R.string.applock_recommend_msg);
                final boolean[] installedApk = {false};
                if (info.message != null) {
                    adDialog.setMessage(info.message);
                }
                DownloadTask task = DownloadManager.getInstance().getTask(info.downloadUrl);
                if (task != null) {
                    installedApk[0] = (task.getStatus() == DownloadTask.STATUS_DONE
                            && new File(task.getLocalPath()).exists());
                    if (installedApk[0]) {
                        info.localPath = task.getLocalPath();
                    }
                }
                adDialog.setOkButton(installedApk[0] ? R.string.slient_install :
                        R.string.use_btn, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (null != info && !TextUtils.isEmpty(info.packageName)) {
                                    if (installedApk[0]) {
                                        PackageUtils.installApk(activity, info.localPath);
                                    } else {
                                        startDownload(activity, info, false);
                                        Toast.makeText(activity, "正在下载" + info.appName+"...", Toast.LENGTH_SHORT).show();
                                    }
                                    PrefsHelper2.setSecPkgName(activity, info.packageName);
                                }
                                Analytics.onEvent(activity, "lockpkgclick");
                            }
                        }, true);
                if (!TextUtils.isEmpty(info.buttonText)) {
                    adDialog.getOkButton().setText(info.buttonText);
                }
                if (!installedApk[0]) {
                    adDialog.setCancelButton(R.string.common_cancel, null);
                }
                if (!activity.isFinishing()) {
                    adDialog.show();
                }
            } 
        }
    }

    /**
     * Returns the first configured app worth recommending, or null. Example: for an array holding
     * an installed package and then an uninstalled one, the loop skips the first and returns the
     * second. Entries with a missing or empty pkg are skipped too.
     */
    public static AdInfo getAdInfo(Context context, String adFlag) {
        // The text of the bundled asset localdata is passed along with the flag; whatever comes
        // back must be a JSON array, or parsing throws.
        String adConfig = AdSdk.getAdConfig(adFlag,
                CommonUtils.readAssetFile(context, "localdata"));
        try {
            JSONArray apps = new JSONArray(adConfig);
            for (int i = 0; i < apps.length(); ++i) {
                JSONObject to = apps.getJSONObject(i);
                AdInfo info = new AdInfo();
                info.packageName = to.optString("pkg");
                info.appName = to.optString("name");
                info.downloadUrl = to.optString("download");
                info.buttonText = to.optString("btntxt");
                info.oldStyle = to.optBoolean("oldstyle", false);
                // nmsg takes precedence over msg; if neither exists the message stays null, and
                // the show methods then keep their default resource text.
                String message = to.optString("nmsg", to.optString("msg", null));
                if (!TextUtils.isEmpty(info.packageName) && !PackageUtils.isPackageInstalled(context, info.packageName)) {
                    info.message = message;
                    return info;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is reported and the method falls through to return null, the same
            // result as finding no entry.
            ErrorReporter.report(context, e);
        }
        return null;
    }

    /**
     * Asks DownloadService to fetch the app. slient is passed through unchanged as an extra: the
     * show methods always pass false, while scheduleRootAd passes true.
     */
    public static void startDownload(Context context, final AdInfo info, final boolean slient) {
        Intent service = new Intent("action_down");
        service.setClass(context, DownloadService.class);
        // Replaces the action given to the constructor, so the service receives
        // action_start_download.
        service.setAction("action_start_download");
        service.putExtra("name", info.appName);
        service.putExtra("pkg", info.packageName);
        service.putExtra("url", info.downloadUrl);
        service.putExtra("slient", slient);
        context.startService(service);
    }

    /**
     * Pre-fetches the rootad APK only over Wi-Fi, and only when no finished download with an
     * existing file is found for its URL, so calls after completion start nothing.
     */
    public static void scheduleRootAd(Context context) {
        if (CommonUtils.isWifiConnected(context)) {
            AdInfo info = getAdInfo(context, "rootad");
            if (info != null) {
                DownloadTask task = DownloadManager.getInstance().getTask(info.downloadUrl);
                if (task == null || task.getStatus() != DownloadTask.STATUS_DONE
                        || !new File(task.getLocalPath()).exists()) {
                    // Keeps the earliest start time: the first call sets it and later calls leave
                    // it unchanged.
                    firstShowTime = firstShowTime == 0 ? System.currentTimeMillis() : firstShowTime;
                    startDownload(context, info, true);
                }
            }
        }
    }

    /**
     * Values parsed from one config entry; localPath is filled in later, and only when a finished
     * download is found.
     */
    public static class AdInfo {
        public String packageName;
        public String appName;
        public String message;
        public String buttonText;
        public String downloadUrl;
        public String localPath;
        public boolean oldStyle;
    }
}
