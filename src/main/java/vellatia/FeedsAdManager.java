/*
 * Holds the feed-ad configuration and splices ads into a news feed list. loadConfig reads the gap
 * bounds and ad list from the SDK config, drops download ads whose package is already installed,
 * and rebuilds the weighted picker. insertAds loads that config when no ads are held, then walks
 * the list inserting an ad every few items. It passes the previous ad to the picker so the picker
 * can exclude it. The gap bounds, ad list and picker are static state shared by all callers.
 */
package vellatia;

import android.content.Context;
import android.text.TextUtils;

import cn.tallavo.toutiaolib.model.Channel;
import cn.tallavo.toutiaolib.model.Feeds;
import cn.tallavo.toutiaolib.model.FeedsAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FeedsAdManager {

    /**
     * These are defaults until a config sets gap_min and gap_max. The gaps are read before the ad
     * list, so a config keeps its gaps even if its ad list then fails to parse.
     */
    private static int gapMin = 4, gapMax = 8;
    private static List<FeedsAd> feedsAds = new ArrayList<>();
    private static final String FEEDS_CACHE_KEY = "feeds";
    private static WeightedPicker<FeedsAd> feedsAdPicker;

    public static void loadConfig(Context context) {
        String config = AdSdk.getConfig(FEEDS_CACHE_KEY, "");
        List<FeedsAd> loadedAds = new ArrayList<>();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                gapMin = jsonObject.optInt("gap_min", gapMin);
                gapMax = jsonObject.optInt("gap_max", gapMax);
                Gson gson = new Gson();
                loadedAds = gson.fromJson(jsonObject.optString("feedsad"), new TypeToken<List<FeedsAd>>() {
                }.getType());
            } catch (Exception e) {
                // ignore malformed config
            }
        }
        // An empty, missing or unparseable ad list leaves the previously loaded ads in place
        // rather than clearing them, and the picker is rebuilt either way.
        if (loadedAds != null && !loadedAds.isEmpty()) {
            Iterator<FeedsAd> iterator = loadedAds.iterator();
            while (iterator.hasNext()) {
                FeedsAd ad = iterator.next();
                if (ad.action == FeedsAd.FeedsAction.DOWNLOAD) {
                    if (PackageUtils.isPackageInstalled(context, ad.pkgName)) {
                        iterator.remove();
                    }
                }
            }
            feedsAds.clear();
            feedsAds.addAll(loadedAds);
        }
        feedsAdPicker = new WeightedPicker<>(feedsAds);
    }

    public static List<Channel> getChannels(Context context) {
        String config = AdSdk.getConfig("nfeedchannel", "");
        List<Channel> channels = null;
        if (!TextUtils.isEmpty(config)) {
            Gson gson = new Gson();
            channels = gson.fromJson(config, new TypeToken<List<Channel>>() {
            }.getType());
        }
        // Unlike loadConfig, a Gson parse error here is not caught. The resource arrays are used
        // only when the config is empty or yields no channels.
        if (channels == null || channels.isEmpty()) {
            channels = loadDefaultChannels(context);
        }
        return channels;
    }

    private static List<Channel> loadDefaultChannels(Context context) {
        List<Channel> channels = new ArrayList<>();
        String[] channelNames = context.getResources().getStringArray(R.array.channel);
        String[] channelCodes = context.getResources().getStringArray(R.array.channel_code);
        // The loop runs over the code array, so the name array must be at least as long.
        for (int i = 0; i < channelCodes.length; i++) {
            String name = channelNames[i];
            String code = channelCodes[i];
            Channel channel = new Channel(name, code, 1);
            channels.add(channel);
        }
        return channels;
    }

    private static FeedsAd pickAd(FeedsAd last) {
        return feedsAdPicker.pick(last);
    }

    /**
     * Mutates feedsList in place and returns early when there are no ads, ads are disabled, or the
     * list is null or empty.
     */
    public static synchronized void insertAds(Context context, List<Feeds> feedsList) {
        if (feedsAds.size() == 0) {
            loadConfig(context);
        }
        if (feedsAds.size() <= 0 || !AdSdk.isAdEnabled() || feedsList == null || feedsList.isEmpty()) {
            return;
        }
        int skipPositions = 0;
        FeedsAd lastAd = null;
        // Scans back from the end to find the most recent ad. skipPositions ends at the first item
        // after it, or stays 0 when there is no ad or when the list ends with an ad.
        for (int i = feedsList.size() - 1; i >= 0; i--) {
            if (feedsList.get(i) instanceof FeedsAd) {
                lastAd = (FeedsAd) feedsList.get(i);
                break;
            } else {
                skipPositions = i;
            }
        }
        Random random = new Random();
        // The gap is gapMin to gapMax - 1 (4 to 7 by default); with gapMax at or below gapMin it
        // is gapMin.
        for (int i = skipPositions + gapMin + random.nextInt(Math.max(1, gapMax - gapMin)); i < feedsList.size(); i += gapMin + random.nextInt(Math.max(1, gapMax - gapMin))) {
            // Each insert shifts later items by one, so the next gap is counted in the grown list.
            // For example, with 10 plain items and gaps of 5 then 4, ads land at indexes 5 and 9,
            // giving 12 items.
            lastAd = pickAd(lastAd);
            if (lastAd != null) {
                // The ad takes the date and timestamp of the item before it. The same FeedsAd
                // object can be inserted more than once, so each insert overwrites these fields on
                // that shared object.
                Feeds lastFeeds = feedsList.get(i - 1);
                lastAd.date = lastFeeds.date;
                lastAd.timestamp = lastFeeds.timestamp;
                feedsList.add(i, lastAd);
            }
        }

    }

}
