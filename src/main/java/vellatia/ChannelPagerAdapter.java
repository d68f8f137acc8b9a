package vellatia;

import cn.tallavo.toutiaolib.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment列表适配器
 */

public class ChannelPagerAdapter extends la {

    private List<kp> fragments;
    private List<Channel> channels;

    public ChannelPagerAdapter(List<kp> fragments, List<Channel> channels, ku fm) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<kp>() : fragments;
        this.channels = channels == null ? new ArrayList<Channel>() : channels;
    }

    @Override
    public kp a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return channels.get(position).title;
    }
}
