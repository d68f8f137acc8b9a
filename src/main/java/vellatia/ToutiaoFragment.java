/*
 * Builds the tabbed channel screen: channels come from FeedsAdManager, each becomes a
 * NewsListFragment or a WebFragment by its type, and both lists go to ChannelPagerAdapter so tab
 * titles and pages share indexes. onResume and onPause report page start and end to the analytics,
 * and selecting a page logs the channel title.
 */
package vellatia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.tallavo.toutiaolib.model.Channel;
import cn.tallavo.toutiaolib.view.ColorTrackTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条频道Fragment
 */

public class ToutiaoFragment extends Fragment {

    private View rootView;
    private List<Channel> channels = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    View topView;
    ColorTrackTabLayout tabLayout;
    ImageView operationIcon;
    ViewPager viewPager;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_toutiao, container, false);
        tabLayout = rootView.findViewById(R.id.tab_channel);
        // 自定义操作按钮
        operationIcon = rootView.findViewById(R.id.iv_operation);
        viewPager = rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        topView = rootView.findViewById(R.id.id_stickynavlayout_topview);

        AdSdk.getInstance(getContext());
        AdSdk.getSwitch("search_switch", false);
        initPage();
        return rootView;
    }

    /**
     * Expects fragments to be empty, since buildFragments appends to it without clearing.
     */
    public void initPage() {
        loadChannels();
        buildFragments();
        setupTabs();
    }

    private void loadChannels() {
        channels = FeedsAdManager.getChannels(getContext());
    }

    private void buildFragments() {
        for (Channel channel : channels) {
            Fragment child;
            Bundle bundle = new Bundle();
            // Type 1 channels become native news lists keyed by channel code; any other type
            // treats channelCode as the URL of a web page.
            if (channel.type == 1) {
                child = new NewsListFragment();
                bundle.putString(FeedConfig.KEY_CHANNEL_CODE, channel.channelCode);
            } else {
                child = new WebFragment();
                bundle.putString(ArgKeys.KEY_URL, channel.channelCode);
            }

            child.setArguments(bundle);
            fragments.add(child);
        }
    }

    public void setupTabs() {
        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(fragments, channels, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive off screen, so no channel's fragment view is destroyed while the
        // user moves between tabs.
        viewPager.setOffscreenPageLimit(channels.size());

        tabLayout.setTabPadding(DensityUtils.dp2px(getContext(), 10), DensityUtils.dp2px(getContext(), 10));
        tabLayout.setupWithViewPager(viewPager);

        //更改LinearLayout宽度
        tabLayout.post(new Runnable() {
            // Runs after layout so measured widths are real: child 0 of the tab layout is taken as
            // the tab strip, and its minimum width becomes its own width plus the operation
            // icon's.
            @Override
            public void run() {
                //获取TabLayout的SlidingTabStrip实例
                ViewGroup mSlidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
                //获取Tablayout和自定义view图标实例组合宽度
                mSlidingTabStrip.setMinimumWidth(mSlidingTabStrip.getMeasuredWidth() + operationIcon.getMeasuredWidth());
            }
        });
        tabLayout.setSelectedTabIndicatorHeight(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes channels, which lines up with the pages because both lists were
                // built in the same order.
                AdSdk.getInstance(getContext()).getAnalytics().onEvent(getContext(), "feedschannel", channels.get(position).title);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public String getCurrentChannelCode() {
        // Throws when channels is empty, since getCurrentItem then returns 0.
        int currentItem = viewPager.getCurrentItem();
        return channels.get(currentItem).channelCode;
    }

    @Override
    public void onResume() {
        super.onResume();
        AdSdk.getInstance(getContext()).getAnalytics().onPageStart(getActivity(), "ToutiaoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AdSdk.getInstance(getContext()).getAnalytics().onPageEnd(getActivity(), "ToutiaoFragment");
    }
}
