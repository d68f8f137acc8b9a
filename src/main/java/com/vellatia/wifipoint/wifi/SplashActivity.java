/*
 * Launch screen that starts a retry check and clears the ad SDK listener when online. It then asks
 * for storage, location and phone-state permissions before moving on. The main WiFi screen opens
 * only through finishSplash, which re-checks that every required permission is held. finishSplash
 * is reached from the grant callback and on return from the settings page. A denial leads to a
 * dialog that either asks again or opens the app's system settings; cancelling it, or returning
 * from settings still short of a permission, closes the splash.
 */
package com.vellatia.wifipoint.wifi;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import vellatia.AdSdk;
import vellatia.MessageDialog;
import vellatia.NetworkUtils;
import vellatia.PermissionHelper;
import vellatia.PermissionRequest;
import vellatia.RetryManager;

import cn.tallavo.bmconfig.BMSplashActivity;

import com.vellatia.wifipoint.R;

import java.util.List;

public class SplashActivity extends BMSplashActivity implements PermissionHelper.PermissionCallbacks{

    /**
     * Request code for the app-settings page; onActivityResult handles only this code.
     */
    private static final int settingsRequestCode = 0x01;
    private static int permissionRequestCode = 10001;

    /**
     * All five must be held for the splash to advance; if only some are granted, finishSplash does
     * nothing.
     */
    private static String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and background are assigned before super.onCreate, so they are already set
        // when the base class's onCreate runs.
        splashLayoutRes = R.layout.splash_holder;
        splashBgRes = R.mipmap.splash_bg;
        super.onCreate(savedInstanceState);

        RetryManager.getInstance(this).startCheck(this);

        if (NetworkUtils.isNetworkConnected(this)) {
            AdSdk.getInstance(this).setListener(null);
        }

        // When every permission is already held, no request is made here, so none of this class's
        // permission callbacks will call finishSplash.
        if (!PermissionHelper.hasPermissions(this, requiredPermissions)) {
            PermissionRequest request = new PermissionRequest.Builder(this, permissionRequestCode, requiredPermissions)
                    .message("授予权限才能正常使用功能")
                    .build();
            PermissionHelper.requestPermissions(request);
        }
    }

    @Override
    protected synchronized void finishSplash() {
        if (PermissionHelper.hasPermissions(this, requiredPermissions)) {
            startActivity(new Intent(this, WifiManagerActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case settingsRequestCode:
                // Coming back from settings with a permission still missing shows a toast and
                // closes the screen instead of prompting again.
                if (!PermissionHelper.hasPermissions(this, requiredPermissions)) {
                    Toast.makeText(this, "缺少必要权限，请授权", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    finishSplash();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this makes PermissionHelper report the outcome through onPermissionsGranted or
        // onPermissionsDenied below.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // finishSplash re-checks the full list, so a grant covering only some permissions does not
        // advance.
        finishSplash();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull final List<String> perms) {
        // The positive button opens the app's settings when a permission was denied for good (its
        // result comes back to onActivityResult); otherwise it asks again with the same request
        // code, so the answer comes back through the same callbacks. Cancel closes the app.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("授权提示");
        dialog.setMessage("缺少必要权限，无法获取wifi列表，请先去设置里进行授权");
        dialog.getOkButton().setText("去授权");
        dialog.getOkButton().setVisibility(View.VISIBLE);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String perm : perms) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, perm)) {
                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)), settingsRequestCode);
                        dialog.dismiss();
                        return;
                    }
                }
                PermissionRequest request = new PermissionRequest.Builder(SplashActivity.this, permissionRequestCode, requiredPermissions)
                        .message("授予权限才能正常使用功能")
                        .build();
                PermissionHelper.requestPermissions(request);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(R.string.common_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }
}
