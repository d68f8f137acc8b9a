/*
 * Reacts to package install, update and uninstall broadcasts: onReceive takes the package name
 * from the intent data and dispatches to a static handler. On install or update, the name is
 * compared with package names stored through PrefsHelper2. A match is logged, its stored name is
 * cleared and the app is launched; the browser match is also recorded as the chosen browser and
 * opened on the last clicked URL when one is saved. On uninstall, the recorded browser is cleared
 * if it was the removed package.
 */
package com.vellatia.wifipoint.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import vellatia.Analytics;
import vellatia.PackageUtils;
import vellatia.CommonUtils;
import vellatia.PrefsHelper2;

import java.net.URI;

public class PackageChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "PackageChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING,false);
		Log.i(TAG, "Received: " + intent.getAction() + ", data: " + intent.getDataString()
	                + ", replacing: " + replacing);
	      
	    final String action = intent.getAction(); 	      
	    // uid is -1 when the intent has no EXTRA_UID; the handlers receive it but never read it.
	    final int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);	 
	    final String dataString = intent.getDataString();
	    if(dataString == null)
	    	return;
	      
	    // Package broadcasts carry data like "package:com.example.app", whose scheme-specific part
	    // is the bare name "com.example.app".
	    final String pkgName = URI.create(dataString).getSchemeSpecificPart();
	    
	    // An update also sends ADDED and REMOVED with replacing set; skipping those leaves
	    // REPLACED as the only path, so an update runs the handler once rather than as an
	    // uninstall plus an install.
	    if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {	    	
	        // New app installed.	    	
	        onPackageAddedOrReplaced(context, pkgName, uid);	      
	    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) { 
	    	
	        // App uninstalled.	    	
	        onPackageRemoved(context, pkgName, uid);	      
	    } else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){  	
	        // Sent when a new version of the package is installed.	    	
	        onPackageAddedOrReplaced(context, pkgName, uid);	    	     
	    }
	}

	private void checkPackageAddedIntent(Context context, Intent intent) {
		final String action = intent.getAction();
		final String dataString = intent.getDataString();
	    if(dataString == null)
	    	return;
	    if(!Intent.ACTION_PACKAGE_ADDED.equals(action))
	    	return;
	    
	}

	private static void onPackageAddedOrReplaced(Context context, String pkgName,int uid) {
		
		// The four checks are independent, so a package stored under several keys is handled once
		// per match; clearing the stored name means a later reinstall of that package won't
		// relaunch it.
		if(pkgName.equals(PrefsHelper2.getRootPkgName(context))){
    		Analytics.logEvent(context, "inr", pkgName);
			PrefsHelper2.setRootPkgName(context, "");
			PackageUtils.launchApp(context, pkgName);
		}
		
		if(pkgName.equals(PrefsHelper2.getSecPkgName(context))){
		Analytics.logEvent(context, "inr", pkgName);
			PrefsHelper2.setSecPkgName(context, "");
			PackageUtils.launchApp(context, pkgName);
		}
		
		if(pkgName.equals(PrefsHelper2.getSpeedPkgName(context))){
    		Analytics.logEvent(context, "inr", pkgName);
			PrefsHelper2.setSpeedPkgName(context, "");
			PackageUtils.launchApp(context, pkgName);
		}
		
		if(pkgName.equals(PrefsHelper2.getBrowserPkgName(context))){
    		Analytics.logEvent(context, "inr", pkgName);
    		// The browser is recorded under "use_browser" before its pending name is cleared;
    		// onPackageRemoved reads that key back.
    		PrefsHelper2.putString(context, "use_browser", pkgName);
			PrefsHelper2.setBrowserPkgName(context, "");
			//检查最后点击内容是否为空，为空则直接打开浏览器，不为空，则打开并加载
			String url = PrefsHelper2.getString(context, "last_click_joke", "");
			if(TextUtils.isEmpty(url)){
				PackageUtils.launchApp(context, pkgName);
			} else {
				CommonUtils.launchAppWithData(context,pkgName,url);
			}
		}
    }
	
	private static void onPackageRemoved(Context context, String pkgName,int uid) {
		// Only the recorded browser's removal clears the key; removing any other package leaves it
		// as it is.
		if(pkgName.equals(PrefsHelper2.getString(context, "use_browser", ""))){
			PrefsHelper2.putString(context, "use_browser", "");
		}
	}
	
	private static void onPackageChanged(Context context, String pkgName,int uid) {
		
	}
}
