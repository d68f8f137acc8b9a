/*
 * Tests NewsListFragment against LocalServer: first-page rendering and item clicks, paging until
 * the server has nothing more, pull-to-refresh online and offline, retrying after a failed first
 * load, and an inserted ad whose button starts a download. It also pins down NewsListCache merging
 * and slicing, FeedsAdManager ad spacing, and WeightedPicker weighting. Each test starts with a
 * fresh server and the local ad switch off. show() clears the channel's shared cached list before
 * hosting the fragment, so items from an earlier test never prefill the list.
 */
package vellatia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.tallavo.toutiaolib.model.Feeds;
import cn.tallavo.toutiaolib.model.FeedsAd;
import cn.tallavo.toutiaolib.model.News;
import com.vellatia.wifipoint.download.DownloadService;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.*;
import java.util.concurrent.Callable;
import localserver.LocalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellatia.FeedTests.*;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    /**
     * Started for each test. A test may stop it and assign a new instance, and tearDown stops
     * whichever instance is current.
     */
    private LocalServer server;
    private Context context = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private View root;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = LocalServer.start();
        // Ads stay off unless a test turns them on, so item counts match only the news the server
        // returns.
        AdSdk.setLocalAdSwitch(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void show(String channelCode) {
        // Clearing the cached list forces the fragment to load from the server instead of showing
        // items left over from an earlier test.
        new NewsListCache(FeedConfig.DEFAULT_SOURCE, channelCode).getNewsList().clear();
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString(FeedConfig.KEY_CHANNEL_CODE, channelCode);
        fragment.setArguments(args);
        activity = host(fragment);
        root = fragment.getView();
        list = root.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    /**
     * Waits for the adapter to reach an exact count, because loading finishes outside the test
     * thread.
     */
    private void waitForItems(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private View item(int position) {
        // Only positions currently laid out have a view holder; for any other position
        // findViewHolderForAdapterPosition returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String tag(int position) {
        return ((TextView) item(position).findViewById(R.id.tv_tag)).getText().toString();
    }

    private void scrollToEnd() {
        // Scrolling to the last item is what makes the fragment load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    @Test
    public void firstPageShowsTypedItemsAndAClickOpensAndMarksTheNewsRead() throws Exception {
        show("tuijian");
        waitForItems(20);
        HashSet<Integer> types = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        // The twenty first-page items together cover view types 1 to 4.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), types);
        assertEquals(context.getString(R.string.to_top), tag(0));

        // Clicking item 1 starts an activity for its article URL. After idling, its title turns
        // text_grey, which marks it as read.
        item(1).performClick();
        assertEquals("http://api.example:9999/article/tj002", shadowOf(activity).getNextStartedActivity().getDataString());
        idle();
        assertEquals(ContextCompat.getColor(context, R.color.text_grey),
                ((TextView) item(1).findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    @Test
    public void loadsMoreUntilNoMoreDataAndAgainAfterARefresh() throws Exception {
        show("tuijian");
        waitForItems(20);
        scrollToEnd();
        // The second page adds 5 items (20 + 5 = 25), and the following scroll gets no further
        // items.
        waitForItems(25);
        scrollToEnd();
        // Two loadMore events are expected: one for the page that added items and one for the
        // request that found none.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("logEvent feed loadMore") == 2;
            }
        });
        // Rebinding repeatedly with short pauses checks that, once the end of the data has been
        // reported, binding near the end asks for nothing more, so the count stays at 2.
        for (int i = 0; i < 25; i++) {
            list.getAdapter().notifyDataSetChanged();
            idle();
            Thread.sleep(20);
        }
        assertEquals(2, logged("logEvent feed loadMore"));

        ((BGARefreshLayout) root.findViewById(R.id.refresh_layout)).beginRefreshing();
        // The first child of tip_view is its text. After a refresh that brings nothing new, it
        // reads tips_noupdate.
        final TextView tip = (TextView) ((ViewGroup) root.findViewById(R.id.tip_view)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getText().toString().equals(context.getString(R.string.tips_noupdate));
            }
        });
        // The refresh resets paging: the list is back at 20 items and loading more works again,
        // reaching 25.
        waitForItems(20);
        scrollToEnd();
        waitForItems(25);
    }

    @Test
    public void offlinePullToRefreshSaysTheNetworkIsUnavailable() throws Exception {
        show("tuijian");
        waitForItems(20);
        final ViewGroup tipView = root.findViewById(R.id.tip_view);
        // Waiting for the tip to hide first ensures that the later VISIBLE state comes from the
        // offline refresh and not from the first load.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tipView.getVisibility() == View.GONE;
            }
        });
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the refresh shows net_unavailable right away, with no wait
        // needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((BGARefreshLayout) root.findViewById(R.id.refresh_layout)).beginRefreshing();
        assertEquals(View.VISIBLE, tipView.getVisibility());
        assertEquals(context.getString(R.string.net_unavailable), ((TextView) tipView.getChildAt(0)).getText().toString());
    }

    @Test
    public void serverDownShowsRetryAndRetryLoadsTheList() throws Exception {
        // Stopping the server before the fragment appears makes the first load fail, so the state
        // view switches to its retry child.
        server.stop();
        show("shehui");
        final ViewGroup stateView = root.findViewById(R.id.stateview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state(stateView) == RETRY;
            }
        });
        // A new server must be running before the click. RETRY serves both as the state value and
        // as the index of the retry child.
        server = LocalServer.start();
        stateView.getChildAt(RETRY).performClick();
        // The shehui channel loads 5 items, and the state view is then hidden.
        waitForItems(5);
        assertEquals(HIDDEN, state(stateView));
    }

    @Test
    public void configuredAdIsShownAndItsButtonStartsTheDownload() throws Exception {
        AdSdk.setLocalAdSwitch(true);
        // With gap 2 to 3 and one configured ad, the tiyu list shows 4 items with the ad at
        // position 2, tagged with the ad string.
        config("feeds", "{\"gap_min\":2,\"gap_max\":3,\"feedsad\":[" + adJson("t4ad") + "]}");
        FeedsAdManager.loadConfig(context);
        show("tiyu");
        waitForItems(4);
        assertEquals(context.getString(R.string.ad), tag(2));

        // The ad's button starts DownloadService with action_start_download and the ad's url as
        // the "url" extra.
        item(2).findViewById(R.id.action_btn).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action_start_download", start.getAction());
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals("http://api.example:9999/app.apk", start.getStringExtra("url"));
    }

    @Test
    public void cacheRules() throws Exception {
        NewsListCache cache = new NewsListCache(FeedConfig.DEFAULT_SOURCE, "keji");
        cache.getNewsList().clear();
        // The cache holds kj001, kj002 and old1. After the refresh, the listener receives only ids
        // the cache did not already hold (kj003 to kj005), and the cache becomes kj001 to kj005
        // with old1 gone.
        cache.getNewsList().addAll(Arrays.asList(news("kj001"), news("kj002"), news("old1")));
        final List<News> loaded = new ArrayList<>();
        cache.refreshNews(context, new NewsListCache.NewsLoadListener() {
            @Override
            public void onLoaded(List<News> news, int mode) {
                loaded.addAll(news);
            }

            @Override
            public void onLoadError(int mode) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loaded.isEmpty();
            }
        });
        assertEquals("[kj003, kj004, kj005]", ids(loaded));
        assertEquals("[kj001, kj002, kj003, kj004, kj005]", ids(cache.getNewsList()));
        // The refreshed instance is not expired, yet a new instance for the same channel reports
        // expired, so expiry is tracked per instance.
        assertFalse(cache.isExpired());
        assertTrue(new NewsListCache(FeedConfig.DEFAULT_SOURCE, "keji").isExpired());

        NewsListCache pages = new NewsListCache(FeedConfig.DEFAULT_SOURCE, "t4pages");
        pages.getNewsList().clear();
        for (int i = 0; i < 45; i++) {
            pages.getNewsList().add(news("p" + i));
        }
        // From 45 items, sliceNews(20, 40) starts at index 40 and asks for 20, but only 5 remain
        // (p40 to p44). An offset of 45, equal to the size, gives an empty list.
        assertEquals("[p40, p41, p42, p43, p44]", ids(pages.sliceNews(20, 40)));
        assertTrue(pages.sliceNews(20, 45).isEmpty());
    }

    @Test
    public void insertAdsRules() {
        AdSdk.setLocalAdSwitch(true);
        // With two ads and six news items, either ad may come first, but they alternate and land
        // at list indexes 2, 4, 6 and 8.
        config("feeds", "{\"gap_min\":2,\"gap_max\":3,\"feedsad\":[" + adJson("a1") + "," + adJson("a2") + "]}");
        FeedsAdManager.loadConfig(context);
        List<Feeds> feeds = feeds(6);
        FeedsAdManager.insertAds(context, feeds);
        String shape = shape(feeds);
        assertTrue(shape, shape.equals("nna1na2na1na2n") || shape.equals("nna2na1na2na1n"));

        // A config with no feedsad list still turns four news items into six entries, so two ads
        // are inserted.
        config("feeds", "{\"gap_min\":2,\"gap_max\":2}");
        FeedsAdManager.loadConfig(context);
        List<Feeds> even = feeds(4);
        FeedsAdManager.insertAds(context, even);
        assertEquals(6, even.size());

        // The existing a1 at index 3 is kept, and insertion continues the alternation from it: a2
        // goes to index 6 and a1 to index 8.
        List<Feeds> more = feeds(3);
        more.add(ad("a1"));
        more.addAll(feeds(4));
        FeedsAdManager.insertAds(context, more);
        assertEquals("nnna1nna2na1n", shape(more));

        // With the local ad switch off, insertAds leaves the list unchanged.
        AdSdk.setLocalAdSwitch(false);
        List<Feeds> off = feeds(6);
        FeedsAdManager.insertAds(context, off);
        assertEquals("nnnnnn", shape(off));
    }

    @Test
    public void weightedPickerRules() {
        // Weights are a = 3, b unset and c = 2. Over 6000 draws, pick(null) gives about 3000, 1000
        // and 2000, so an unset weight counts as 1. pick(a) never returns a and splits b:c about
        // 2000:4000, matching 1:2.
        FeedsAd a = ad("a"), b = ad("b"), c = ad("c");
        a.weight = 3;
        c.weight = 2;
        WeightedPicker<FeedsAd> picker = new WeightedPicker<>(Arrays.asList(a, b, c));
        int[] counts = new int[6];
        for (int i = 0; i < 6000; i++) {
            counts[picker.pick(null).id.charAt(0) - 'a']++;
            counts[3 + picker.pick(a).id.charAt(0) - 'a']++;
        }
        for (int i = 0; i < 6; i++) {
            // Rounds each count to the nearest thousand, so random variation does not break the
            // exact array comparison.
            counts[i] = (counts[i] + 500) / 1000;
        }
        assertArrayEquals(new int[]{3, 1, 2, 0, 2, 4}, counts);
        // Excluding the only candidate, or picking from an empty list, returns null.
        assertNull(new WeightedPicker<>(Arrays.asList(a)).pick(a));
        assertNull(new WeightedPicker<>(new ArrayList<FeedsAd>()).pick(a));
    }

    private static String adJson(String id) {
        // Points the ad's download url and image at the local server's host, so the download
        // intent's url can be asserted.
        return "{\"id\":\"" + id + "\",\"type\":\"big\",\"action\":\"downlaod\",\"actionText\":\"下载\",\"name\":\"示例\","
                + "\"pkgName\":\"com.example." + id + "\",\"url\":\"http://api.example:9999/app.apk\","
                + "\"imgurl\":[\"http://api.example:9999/img/1.png\"],\"showAd\":true}";
    }

    private static FeedsAd ad(String id) {
        FeedsAd ad = new FeedsAd();
        ad.id = id;
        return ad;
    }

    private static News news(String id) {
        News news = new News();
        news.id = id;
        return news;
    }

    private static List<Feeds> feeds(int count) {
        List<Feeds> feeds = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            feeds.add(news("n" + i));
        }
        return feeds;
    }

    /**
     * Encodes a feed list as "n" for each news item and the ad's id for each ad, so the order can
     * be compared as one string.
     */
    private static String shape(List<Feeds> feeds) {
        StringBuilder shape = new StringBuilder();
        for (Feeds feed : feeds) {
            shape.append(feed instanceof FeedsAd ? ((FeedsAd) feed).id : "n");
        }
        return shape.toString();
    }

    private static String ids(List<News> news) {
        List<String> ids = new ArrayList<>();
        for (News item : news) {
            ids.add(item.id);
        }
        return ids.toString();
    }
}
