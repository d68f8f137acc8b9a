/*
 * Feeds a ViewPager from two parallel lists: the fragment at an index is that page, and the
 * channel at the same index supplies its tab title. Null lists become empty ones, giving zero
 * pages.
 */
package vellatia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.tallavo.toutiaolib.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment列表适配器
 */

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<Channel> channels;

    public ChannelPagerAdapter(List<Fragment> fragments, List<Channel> channels, FragmentManager fm) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.channels = channels == null ? new ArrayList<Channel>() : channels;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes channels by page position, so channels must be at least as long as fragments or
        // this throws.
        return channels.get(position).title;
    }
}
