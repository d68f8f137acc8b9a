/*
 * A news article in the feed, filled from JSON, that picks one of four layout codes from its
 * images. When tapped it marks itself read, opens the article URL in a web page and logs a feed
 * click; equality rests on the id alone.
 */
package cn.tallavo.toutiaolib.model;

import android.content.Context;

import vellatia.AdSdk;

import java.util.List;

public class News extends Feeds {

    public String id;

    public String sourceid;

    public String title;

    public String category;

    public String author_name;
    // 文章的网络访问地址

    public String url;

    public boolean hot;

    public String video_img;

    public String source;

    public List<NewsImage> img;

    public int imgcount;
    // 视频时长

    public int video_duration;

    public boolean hasRead;


    @Override
    public int getType(){
        int type = 3;
        // Codes are 1 for no image, 3 for three or more, otherwise 2 or 4 by the first image's
        // shape. imgcount is trusted over img.size(), so an imgcount of 3 with a single image
        // entry still gives 3.
        if(img == null || img.size() == 0 || imgcount == 0) {
            type = 1;
        } else if (imgcount >= 3 ) {
            type = 3;
        } else {
            NewsImage image = img.get(0);
           // The float cast avoids integer division. A 300x180 image gives 1.67, wide enough for
           // 2, while 200x200 gives 1.0 and so 4; a height of 0 gives Infinity (type 2), or NaN
           // (type 4) when width is 0 too.
           if((float) image.width /image.height > 1.5){
                type = 2;
            } else {
                type = 4;
            }
        }
        return type;

    }

    @Override
    public void processAction(Context context) {
        // 已读状态
        hasRead = true;
        // 跳转链接
        AdSdk.getInstance(context);
        AdSdk.openWebPage(context, "新闻详情", url);
        // 埋点记录
        AdSdk.getInstance(context).getService().onEvent(context, "feed", "click");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof News) {
            News news = (News) obj;
            // As in FeedsAd, a null id never matches, and hashCode needs a non-null id.
            return ((id != null) && id.equals(news.id));
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("News{");
        sb.append("id='").append(id).append('\'');
        sb.append(", sourceid='").append(sourceid).append('\'');
        sb.append(", imgcount=").append(imgcount);
        sb.append(", title='").append(title).append('\'');
        sb.append(", category='").append(category).append('\'');
        sb.append(", author_name='").append(author_name).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", date='").append(date).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append(", video_duration=").append(video_duration);
        sb.append(", video_img='").append(video_img).append('\'');
        sb.append(", hot=").append(hot);
        sb.append(", source='").append(source).append('\'');
        sb.append(", img=").append(img);
        sb.append(", hasRead=").append(hasRead);
        sb.append('}');
        return sb.toString();
    }

    public class NewsImage {

        public int width;

        public int height;

        public String url;
    }
}
