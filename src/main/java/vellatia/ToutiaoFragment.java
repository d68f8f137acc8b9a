package vellatia;

import android.os.Bundle;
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

public class ToutiaoFragment extends kp {

    private View rootView;
    private List<Channel> channels = new ArrayList<>();
    private List<kp> fragments = new ArrayList<>();

    View topView;
    ColorTrackTabLayout tabLayout;
    ImageView operationIcon;
    ViewPager viewPager;

    @Override
    @cc
    public View a(LayoutInflater inflater, @cc ViewGroup container, @cc Bundle savedInstanceState) {
        rootView = inflater.inflate(ToutiaoR.layout.fragment_toutiao, container, false);
        tabLayout = (ColorTrackTabLayout) rootView.findViewById(ToutiaoR.id.tab_channel);
        // 自定义操作按钮
        operationIcon = (ImageView) rootView.findViewById(ToutiaoR.id.iv_operation);
        viewPager = (ViewPager) rootView.findViewById(ToutiaoR.id.id_stickynavlayout_viewpager);
        topView = (View) rootView.findViewById(ToutiaoR.id.id_stickynavlayout_topview);

        AdSdk.getInstance(v());
        AdSdk.getSwitch("search_switch", false);
        initPage();
        return rootView;
    }

    public void initPage() {
        loadChannels();
        buildFragments();
        setupTabs();
    }

    private void loadChannels() {
        channels = FeedsAdManager.getChannels(v());
    }

    private void buildFragments() {
        for (Channel channel : channels) {
            kp child;
            Bundle bundle = new Bundle();
            if (channel.type == 1) {
                child = new NewsListFragment();
                bundle.putString(FeedConfig.KEY_CHANNEL_CODE, channel.channelCode);
            } else {
                child = new WebFragment();
                bundle.putString(ArgKeys.KEY_URL, channel.channelCode);
            }

            child.g(bundle);
            fragments.add(child);
        }
    }

    public void setupTabs() {
        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(fragments, channels, E());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(channels.size());

        tabLayout.setTabPadding(DisplayUtils.dp(v(), 10), DisplayUtils.dp(v(), 10));
        tabLayout.setupWithViewPager(viewPager);

        //更改LinearLayout宽度
        tabLayout.post(new Runnable() {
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
                AdSdk.getInstance(v()).getAnalytics().onEvent(v(), "feedschannel", channels.get(position).title);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public String getCurrentChannelCode() {
        int currentItem = viewPager.getCurrentItem();
        return channels.get(currentItem).channelCode;
    }

    @Override
    public void V() {
        super.V();
        AdSdk.getInstance(v()).getAnalytics().onPageStart(x(), "ToutiaoFragment");
    }

    @Override
    public void W() {
        super.W();
        AdSdk.getInstance(v()).getAnalytics().onPageEnd(x(), "ToutiaoFragment");
    }
}
