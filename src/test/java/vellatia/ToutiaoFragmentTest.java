/*
 * Hosts ToutiaoFragment and checks that its tabs and pager pages come from the remote nfeedchannel
 * config when one exists, and from the channel resource arrays otherwise. A type 1 channel becomes
 * a NewsListFragment page with the channel code as its argument, and a type 2 channel becomes a
 * WebFragment page that uses the code as its URL.
 */
package vellatia;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static vellatia.FeedTests.*;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoFragmentTest {

    private static final String PAGE = "http://api.example:9999/page";
    private TabLayout tabs;
    private ViewPager pager;
    private FragmentPagerAdapter pages;

    /**
     * The fields are filled only after the fragment is hosted, so every test calls start() before
     * using tabs, pager or pages.
     */
    private ToutiaoFragment start() {
        ToutiaoFragment fragment = new ToutiaoFragment();
        host(fragment);
        tabs = fragment.getView().findViewById(R.id.tab_channel);
        pager = fragment.getView().findViewById(R.id.id_stickynavlayout_viewpager);
        pages = (FragmentPagerAdapter) pager.getAdapter();
        return fragment;
    }

    /**
     * Checks one position end to end: the tab title, the class of the fragment the adapter
     * returns, and the single argument that fragment was given.
     */
    private void assertPage(int position, String title, Class<?> type, String key, String value) {
        assertEquals(title, tabs.getTabAt(position).getText().toString());
        assertTrue(type.isInstance(pages.getItem(position)));
        assertEquals(value, pages.getItem(position).getArguments().getString(key));
    }

    @Test
    public void remoteChannelsGivePagesAndSelectingOneIsLogged() {
        config("nfeedchannel", "[{\"title\":\"本地\",\"channelCode\":\"t4local\",\"type\":1},"
                + "{\"title\":\"网页\",\"channelCode\":\"" + PAGE + "\",\"type\":2}]");
        start();
        assertEquals(2, tabs.getTabCount());
        assertPage(0, "本地", NewsListFragment.class, FeedConfig.KEY_CHANNEL_CODE, "t4local");
        assertPage(1, "网页", WebFragment.class, ArgKeys.KEY_URL, PAGE);

        // Selecting the web page logs exactly one feedschannel event carrying the tab title.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, logged("logEvent feedschannel 网页"));
    }

    @Test
    public void withoutConfigTheChannelArraysGiveNewsPages() {
        ToutiaoFragment fragment = start();
        String[] names = fragment.getResources().getStringArray(R.array.channel);
        String[] codes = fragment.getResources().getStringArray(R.array.channel_code);
        // With no config, the four resource channels all become news pages, in array order.
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertPage(i, names[i], NewsListFragment.class, FeedConfig.KEY_CHANNEL_CODE, codes[i]);
        }
    }
}
