/*
 * Shows a WiFi network's name and password taken from the launching intent, and lets the user copy
 * them or send them as text. Sending goes either through the general share path or addressed to
 * the WeChat package. Creation also decides whether to show a lock-screen ad, based on two stored
 * preference values: the time of the last ad and how many ads have been shown. Each share button
 * logs an analytics event labelled by channel and, when the ad SDK is enabled, follows up with a
 * dialog.
 */
package com.vellatia.wifipoint.wifi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vellatia.AdDialogs;
import vellatia.AdSdk;
import vellatia.Analytics;
import vellatia.BaseActivity;
import vellatia.CommonUtils;
import vellatia.MessageDialog;
import vellatia.PrefsHelper2;
import vellatia.ShareHelper;

import com.vellatia.wifipoint.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareWifiActivity extends BaseActivity implements View.OnClickListener{
    private TextView nameText;
    private TextView pwdText;
    private Toolbar toolbar;
    private ImageView copyButton;
    private ImageView wechatButton;
    private ImageView smsButton;
    private String wifiName;
    private String wifiPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        Analytics.onEvent(this, "shares");

        nameText = findViewById(R.id.name);
        pwdText = findViewById(R.id.pwd);
        toolbar = findViewById(R.id.toolbar);
        copyButton = findViewById(R.id.share_cp);
        smsButton = findViewById(R.id.share_mm);
        wechatButton = findViewById(R.id.share_wx);
        copyButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        // The "name" and "pwd" extras are read once into fields, and those fields feed both the
        // labels and every later copy or share.
        Intent i = getIntent();
        wifiName = i.getStringExtra("name");
        wifiPassword = i.getStringExtra("pwd");
        nameText.setText(getString(R.string.wifi_name, wifiName));
        pwdText.setText(getString(R.string.wifi_pwd, wifiPassword));
        setToolbar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("WiFi密码分享");

        // the pause before the next lock-screen ad grows by six hours with every ad shown
        final int ac = PrefsHelper2.getInt(this, "lockad_count", 0) + 1;
        // Worked example: with a stored count of 2, ac is 3 and the wait is 3 × 21600000 ms = 18
        // hours. On a first launch both stored values read as 0, so the ad shows at once.
        final long periodTime =  21600000 * ac;
        long lastAdTime = PrefsHelper2.getLong(this, "lockad_pop", 0L);
        long c = System.currentTimeMillis();
        if(c - lastAdTime > periodTime){
            AdDialogs.showLockAd(this);
            // The time and the count are stored only when an ad is actually shown, so launches
            // that skip the ad do not lengthen the wait.
            PrefsHelper2.putLong(this, "lockad_pop", System.currentTimeMillis());
            PrefsHelper2.putInt(this, "lockad_count", ac);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AdSdk.isEnabled()){
        }
        Analytics.onResume(this);
        Analytics.onPageStart(this, "ShareActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "ShareActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        String pos = "";
        // Buttons are matched by object identity. The SMS and WeChat paths send the same text;
        // only the WeChat path names a target package.
        if(copyButton == view) {
            CommonUtils.copyWifiPassword(this, wifiName, wifiPassword);
            pos = "复制";
        } else if (view == smsButton) {
            ShareHelper.shareText(this, buildShareText());
            pos = "短信";
        } else if (view == wechatButton) {
            ShareHelper.shareText(this, "com.tencent.mm", buildShareText());
            pos = "微信";
        }
        Analytics.onEvent(this, "sharepwd", pos);
        if(AdSdk.isEnabled()){
            showShareAdDialog();
        }
    }

    /**
     * Shows a message dialog with the share_ad_btn button. onClick calls it after every press of a
     * share button while ads are enabled.
     */
    public void showShareAdDialog(){
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("密码已经分享了，再分享点应用给朋友吧：）");
        dialog.setOkButton(R.string.share_ad_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Turns on the window's drawing cache and writes that bitmap as a PNG into a screen folder
     * under the storage root. It always uses the same file name, so each capture replaces the last
     * one. Returns the file path, or null if any step throws.
     */
    private String captureScreen() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = view.getDrawingCache();
        String saveImg = null;

        String filePath = getStorageDir() + "/tjfwifi/screen";
        try {
            File path = new File(filePath);
            String filepath = filePath + "/Screen_1.png";
            File file = new File(filepath);

            if ( !path.exists()) {
                path.mkdirs();
            }

            if(file.exists() == false) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);

            if(null != fos) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                saveImg = filepath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saveImg;
    }

    /**
     * Returns the external storage root only when the storage state is MEDIA_MOUNTED, and null
     * otherwise.
     */
    private String getStorageDir() {
        String isSdCard = Environment.getExternalStorageState();
        String dir = null;

        if(isSdCard.equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString();
        }

        return dir;
    }

    /**
     * Example: name "Home" and password "1234" give the name label, Home, two spaces, the password
     * label, then 1234.
     */
    private String buildShareText(){
        return "WiFi名称：" + wifiName +"  密码：" + wifiPassword;
    }
}
