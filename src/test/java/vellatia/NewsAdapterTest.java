/*
 * Drives NewsAdapter inside a Robolectric activity. It checks the relative time label for news of
 * different ages, and it checks that a view holder bound to one big ad and then to another does
 * not keep the first ad's action button.
 */
package vellatia;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tallavo.toutiaolib.adapter.NewsAdapter;
import cn.tallavo.toutiaolib.model.FeedsAd;
import cn.tallavo.toutiaolib.model.News;

import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    @Test
    public void newsUnderADayOldShowTheElapsedTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // News timestamps are in seconds, so each age below is subtracted from the current epoch
        // second.
        long now = System.currentTimeMillis() / 1000;
        List<News> list = new ArrayList<>();
        // The ages are 30 s, 2 min, 2 h and 2 days. The expected labels show that under a minute
        // reads "刚刚", minutes and hours read "N分钟前" and "N小时前", and a day or more falls back to
        // the item's date string.
        long[] ages = {30, 120, 7200, 2 * 86400};
        for (long age : ages) {
            News news = new News();
            news.id = "age" + age;
            news.title = "标题";
            news.date = "2025-12-01 08:00";
            news.timestamp = now - age;
            list.add(news);
        }
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new NewsAdapter<News>(activity, "keji", list));
        activity.setContentView(recycler);
        // Measuring and laying out at 480x1600 makes the recycler create child views for all four
        // items, so getChildAt can read each one.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        String[] shown = {"刚刚", "2分钟前", "2小时前", "2025-12-01 08:00"};
        for (int i = 0; i < shown.length; i++) {
            TextView time = (TextView) recycler.getChildAt(i).findViewById(R.id.tv_time);
            assertEquals(shown[i], time.getText().toString());
        }
    }

    @Test
    public void aBigAdBoundAfterOneWithAButtonShowsNoButtonOfItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedsAd download = new FeedsAd(), summary = new FeedsAd();
        download.type = summary.type = FeedsAd.FeedsAdType.BIG;
        download.imgurl = summary.imgurl = Arrays.asList("http://api.example:9999/img/1.png");
        download.actionText = "下载";
        summary.stxt = "摘要";
        NewsAdapter<FeedsAd> adapter = new NewsAdapter<>(activity, "keji", Arrays.asList(download, summary));
        // View type 6 is passed straight to createViewHolder, so one holder can be bound to both
        // ads in turn, as recycling would do.
        BaseViewHolder holder = (BaseViewHolder) adapter.createViewHolder(new FrameLayout(activity), 6);
        adapter.bindViewHolder(holder, 0);
        // Binding the summary ad after the download ad must hide action_btn again while bottom_ll
        // stays visible, so the button state does not carry over from the previous binding.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.getView(R.id.bottom_ll).getVisibility());
        assertEquals(View.GONE, holder.getView(R.id.action_btn).getVisibility());
    }
}
