/*
 * Binds a mixed list of news items and feed ads to RecyclerView rows, choosing each row's layout
 * from the numeric type the item reports. Types 2 to 4 are news layouts with one, three or one
 * images, types 5 to 7 are ad layouts, and types 1 and 8 show text only. Each bind fills time,
 * title, author and images, then sets one corner tag by priority: top row, hot, then ad. Each time
 * an ad row attaches to the window a "show" event is logged.
 */
package cn.tallavo.toutiaolib.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import vellatia.ImageLoaders;
import vellatia.R;
import vellatia.TimeFormatter;
import vellatia.AdEventLogger;

import cn.tallavo.toutiaolib.model.Feeds;
import cn.tallavo.toutiaolib.model.FeedsAd;
import cn.tallavo.toutiaolib.model.News;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class NewsAdapter<M extends Feeds> extends BaseQuickAdapter {

    private Context context;
    private String channelCode;

    public NewsAdapter(Context context, String channelCode, @Nullable List<M> data) {
        super(data);
        this.context = context;
        this.channelCode = channelCode;

        // getType() of each item must return one of the ids registered below, or the delegate has
        // no layout for it.
        setMultiTypeDelegate(new MultiTypeDelegate<M>() {
            @Override
            protected int getItemType(M entity) {
                return entity.getType();
            }
        });

        // Types 1 and 8 share the text layout, 3 and 5 the three-picture layout, and 4 and 7 the
        // small-picture layout.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_text_news)
                .registerItemType(2, R.layout.item_center_pic_news)
                .registerItemType(3, R.layout.item_three_pics_news)
                .registerItemType(4, R.layout.item_small_pic_news)
                .registerItemType(8, R.layout.item_text_news)
                .registerItemType(6, R.layout.item_ad_big_pc)
                .registerItemType(5, R.layout.item_three_pics_news)
                .registerItemType(7, R.layout.item_small_pic_news)
        ;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Object item) {
        // Unchecked cast: the list is expected to hold only M instances, as given to the
        // constructor.
        bindFeeds(helper, (M) item);
    }

    protected void bindFeeds(BaseViewHolder helper, M item) {

        boolean hot = false;
        boolean ad = false;

        // set date first
        helper.setText(R.id.tv_time, item.date);
        // timestamp is in seconds; an item posted 7200 seconds ago falls under 86400, so the date
        // just set is replaced by the elapsed-time text.
        long spendSeconds = ((System.currentTimeMillis() / 1000) - item.timestamp);
        if (spendSeconds < (3600 * 24)) { // shows time spent
            helper.setText(R.id.tv_time, TimeFormatter.formatElapsed(this.context, spendSeconds));
        } // else default shows date string
        if (item instanceof News) {
            News news = (News) item;
            // Rows with no title return before the tag is touched, so the corner tag set by an
            // earlier bind of the view stays.
            if (TextUtils.isEmpty(news.title))
                return;
            hot = news.hot;
            helper.setText(R.id.tv_title, news.title).setText(R.id.tv_author, news.author_name);
            // Titles of read items are greyed; the colour is set on every bind so a recycled view
            // does not keep the grey.
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(context, news.hasRead ? R.color.text_grey : R.color.news_title_text_color));
            switch (helper.getItemViewType()) {
                case 2:
                    // Each image case reads fixed list indexes, so a type 2 or 4 item needs one
                    // image and a type 3 item needs three.
                    ImageLoaders.loadImage(context, news.img.get(0).url, helper.getView(R.id.iv_img));
                    break;
                case 3:
                    ImageLoaders.loadImage(context, news.img.get(0).url, helper.getView(R.id.iv_img1));
                    ImageLoaders.loadImage(context, news.img.get(1).url, helper.getView(R.id.iv_img2));
                    ImageLoaders.loadImage(context, news.img.get(2).url, helper.getView(R.id.iv_img3));
                    break;
                case 4:
                    ImageLoaders.loadImage(context, news.img.get(0).url, helper.getView(R.id.iv_img));
                    break;
            }
        } else if (item instanceof FeedsAd) {
            final FeedsAd feedsAd = (FeedsAd) item;
            ad = feedsAd.showAd;
            helper.setText(R.id.tv_title, feedsAd.title).setText(R.id.tv_author, feedsAd.name);
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(context, R.color.news_title_text_color));
            switch (helper.getItemViewType()) {
                case 5:
                    // Type 5 reads three image URLs and types 6 and 7 read one.
                    ImageLoaders.loadImage(context, feedsAd.imgurl.get(0), helper.getView(R.id.iv_img1));
                    ImageLoaders.loadImage(context, feedsAd.imgurl.get(1), helper.getView(R.id.iv_img2));
                    ImageLoaders.loadImage(context, feedsAd.imgurl.get(2), helper.getView(R.id.iv_img3));
                    break;
                case 6:
                    // The bottom bar is hidden first and shown again only if actionText or stxt is
                    // present, and the button and summary are set from this ad alone. This way a
                    // recycled view keeps neither a bar nor a button from an earlier ad.
                    ImageLoaders.loadImageWithMode(context, feedsAd.imgurl.get(0), helper.getView(R.id.iv_img), feedsAd.isGif);
                    helper.setVisible(R.id.bottom_ll, false);
                    helper.setVisible(R.id.action_btn, feedsAd.actionText != null).setText(R.id.ad_summary, feedsAd.stxt);
                    if (feedsAd.actionText != null) {
                        helper.setText(R.id.action_btn, feedsAd.actionText);
                        helper.setVisible(R.id.bottom_ll, true);
                        helper.setOnClickListener(R.id.action_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                feedsAd.processAction(context);
                            }
                        });
                    }
                    if (feedsAd.stxt != null) {
                        helper.setText(R.id.ad_summary, feedsAd.stxt);
                        helper.setVisible(R.id.bottom_ll, true);
                    }
                    break;
                case 7:
                    ImageLoaders.loadImage(context, feedsAd.imgurl.get(0), helper.getView(R.id.iv_img));
                    break;
            }
        }

        int pos = helper.getAdapterPosition();
        context.getResources().getStringArray(R.array.channel_code);

        boolean top = false;
        // Adapter position 0 always gets the top tag, whatever its hot or ad flags.
        if (pos == 0) { // first of data
            top = true;
        }
        // The tag is hidden when none applies; when several apply the branches below pick top,
        // then hot, then ad, so a hot ad gets the hot label.
        helper.setVisible(R.id.tv_tag, top || hot || ad);
        String tagStr = "";
        if (top) {
            tagStr = context.getString(R.string.to_top);
            helper.setTextColor(R.id.tv_tag, ContextCompat.getColor(context, R.color.news_tag_border_red));
        } else if (hot) {
            tagStr = context.getString(R.string.hot);
            helper.setTextColor(R.id.tv_tag, ContextCompat.getColor(context, R.color.news_tag_border_red));
        } else if (ad) {
            tagStr = context.getString(R.string.ad);
            helper.setTextColor(R.id.tv_tag, ContextCompat.getColor(context, R.color.news_tag_border_blue));
        }
        // Setting the text even when empty clears a label left from an earlier bind.
        helper.setText(R.id.tv_tag, tagStr);
    }


    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // An ad is logged each time its view attaches, so scrolling it out and back logs again.
        try {
            Feeds item = (Feeds) this.mData.get(holder.getAdapterPosition());
            if (item != null) {
                if (item instanceof FeedsAd)
                    AdEventLogger.recordFeedsAdEvent(context, "show", (FeedsAd) item);
            }
        } catch (Exception e) {
        }
    }
}
