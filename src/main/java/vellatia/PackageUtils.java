/*
 * Wraps PackageManager and system intents to check, launch, install and uninstall apps, and copies
 * a raw resource to a file. installApk is the step the ad dialogs use once a download is done. It
 * relaxes the file mode with chmodFile, then opens the system installer with a URI suited to the
 * platform version. uninstallApp relies on isIntentResolvable to pick an action the device
 * supports.
 */
package vellatia;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PackageUtils {

	/**
	 * Empty or null names return false without querying; a NameNotFoundException means the package
	 * is not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				context.getPackageManager().getPackageInfo(packageName, 0);
				isInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				isInstalled = false;
			}
		}
		return isInstalled;
	}
	
    /**
     * Returns false when the package has no launch activity or when starting it throws.
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent i = context.getPackageManager().
                    getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(i);
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }
	
	public static boolean isIntentResolvable(Context context, Intent intent) {
		PackageManager packageMgr = context.getPackageManager();
		List<ResolveInfo> resInfo = packageMgr.queryIntentActivities(intent, 0);
		return (resInfo != null && resInfo.size() > 0);
	}

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void installApk(Context context, String localpath) {
        // chmod 644 makes the file readable by the installer process; exec does not wait for the
        // command, and a failure to start it is only printed.
        chmodFile(localpath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N a file URI cannot be shared with another app, so a content URI from
        // FileProvider is used; the authority packageName.fileprovider must match a provider
        // declared by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(localpath);
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // The installer needs this grant to read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(localpath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        Analytics.onEvent(context, "showin");
    }

    private static void chmodFile(String filePath) {
        String[] cmd = {"chmod", "644", filePath};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void uninstallApp(Context context, String packageName, boolean newTask) {
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
		// Falls back to ACTION_DELETE when nothing handles ACTION_UNINSTALL_PACKAGE; if neither
		// action resolves, the call does nothing.
		if (!isIntentResolvable(context, intent)) {
			intent.setAction(Intent.ACTION_DELETE);
		}
		if (newTask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (isIntentResolvable(context, intent)) {
			context.startActivity(intent);
		}
	}

	public static String getLaunchActivityName(Context context, String pkgName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
		// Null when the package is missing or has no launch activity.
		return (intent == null) ? null : intent.getComponent().getClassName();
	}
	
	/**
	 * Copies a raw resource to the base directory on external storage when it
	 * is mounted, otherwise to the app's files directory.
	 * 
	 * @param ctx
	 *            context
	 * @param resid
	 *            resource id
	 * @param copiedfilename
	 *            name of the destination file
	 * @return path of the copied file, or null on failure
	 */
	public static String copyRawResource(Context ctx, int resid,
			String copiedfilename) {
		InputStream ins = null;
		FileOutputStream fos = null;
		File destFile = null;
		try {
			ins = ctx.getResources().openRawResource(resid);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(AppConfig.BASE_DIR);
				if (!file.exists()) {
					file.mkdirs();
				}
				destFile = new File(file, copiedfilename);
			}else {
				destFile = new File(ctx.getFilesDir(), copiedfilename);
			}
			// An existing file with this name is overwritten.
			fos = new FileOutputStream(destFile);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = ins.read(buffer)) != -1)
				fos.write(buffer, 0, read);
			fos.flush();
			fos.close();

			// cleanup
			ins.close();
			return destFile.toString();
		} catch (IOException e) {
			// Any read or write error returns null; the streams are still closed in finally.
			return null;
		} finally {
			IoUtils.closeQuietly(ins);
			IoUtils.closeQuietly(fos);
		}
	}
}
