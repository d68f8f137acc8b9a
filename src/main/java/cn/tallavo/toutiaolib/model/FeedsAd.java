/*
 * A feed entry for an ad, filled from JSON by Gson, whose enum constants take their wire names
 * from the SerializedName values. getType turns the ad's layout into a view-type code.
 * processAction handles a tap by installing, downloading or opening a web page, then logs the
 * click. getWeight feeds WeightedPicker when one ad is drawn from many, and two ads count as the
 * same when their ids match.
 */
package cn.tallavo.toutiaolib.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import vellatia.AdSdk;
import vellatia.AdEventLogger;
import vellatia.PackageUtils;
import vellatia.PrefsHelper2;
import vellatia.WeightedPicker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class FeedsAd extends Feeds implements WeightedPicker.Weighted {

    // 广告类型
    public static enum FeedsAdType {
        @SerializedName(value = "big")
        BIG,
        @SerializedName(value = "multi")
        MULTIIMG,
        @SerializedName(value = "text")
        TEXT,
        @SerializedName(value = "small")
        SMALLIMG
    }

    // 广告动作
    public static enum FeedsAction {
        // 跳转网页
        @SerializedName(value = "web")
        WEB,
        // 下载app
        @SerializedName(value = "downlaod")
        DOWNLOAD
    }

    /**
     * Key for equals, hashCode and the click records in PrefsHelper2; it must be set before the ad
     * goes into a hashed collection, because hashCode dereferences it.
     */
    public String id;

    public FeedsAdType type;

    public FeedsAction action;

    public String actionText;

    public String name;

    public String title;

    public String pkgName;

    public String path;

    public boolean isDownloaded;
    // 目标url，action=web时为网页地址，action=download时为app下载地址

    public String url;
    // 广告权重

    public int weight = 1;
    // 是否gif

    public boolean isGif;

    public String stxt;

    /**
     * Free-form extra values; processAction reads the "browserPkg" key for WEB ads, and a missing
     * key passes null on to openBrowser.
     */
    public Map<String, String> extras = new HashMap<>();

    public List<String> imgurl;

    public boolean showAd;


    @Override
    public int getType(){
        // Codes 5 to 8 are for ads and stay apart from the 1 to 4 that News returns. TEXT has no
        // case and keeps the default 8; type must be non-null, since a switch on a null enum
        // throws NullPointerException.
        int type = 8;
        switch (this.type) {
            case BIG:
                type = 6;
                break;
            case MULTIIMG:
                type = 5;
                break;
            case SMALLIMG:
                type = 7;
                break;
        }
        return type;

    }

    @Override
    public void processAction(Context context) {
        // With no action the tap does nothing and is not logged.
        if (action == null) return;
        switch (action) {
            case DOWNLOAD:
                // Install only if the ad is marked downloaded and the file still exists on disk; a
                // stale path or a false flag falls through to a fresh download with a toast.
                if (isDownloaded && !TextUtils.isEmpty(path) && new File(path).exists()) {
                    PackageUtils.installApk(context, path);
                } else {
                    AdSdk.getInstance(context).getService().download(url, pkgName, name, false);
                    Toast.makeText(context, "开始获取：" + name, Toast.LENGTH_SHORT).show();
                }
                // Both branches record which ad led to this package, keyed by package name, and
                // when it was clicked, keyed by id.
                PrefsHelper2.putString(context, pkgName, id);
                PrefsHelper2.putLong(context, id, System.currentTimeMillis());
                AdEventLogger.recordFeedsAdEvent(context, "clickd", this);
                break;
            case WEB:
                AdSdk.getInstance(context);
                AdSdk.openBrowser(context, extras.get("browserPkg"), name, url);
                AdEventLogger.recordFeedsAdEvent(context, "clickw", this);
                break;
        }
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object obj) {
        // An ad with a null id equals nothing, itself included.
        if (obj != null && obj instanceof FeedsAd) {
            FeedsAd ad = (FeedsAd)obj;
            return ((id != null) && id.equals(ad.id));
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "FeedsAd{"
                + "id='" + id + '\'' + ", type=" + type + ", action=" + action
                + ", actionText='" + actionText + '\'' + ", name='" + name + '\'' + ", title='"
                + title + '\'' + ", pkgName='" + pkgName + '\'' + ", path='" + path + '\''
                + ", isDownloaded=" + isDownloaded + ", url='" + url + '\'' + ", weight='"
                + weight + '\'' + ", isGif=" + isGif + ", stxt='" + stxt + '\'' + ", extras="
                + extras + ", imgurl=" + imgurl + '}';
    }
}
