/*
 * Keeps a per-channel list of news items and fills it from the news service in pages. The lists
 * and the paging cursor (last_id) live in static maps keyed by channel code, so all instances for
 * the same channel share one list. refreshNews replaces that list with the first page, and
 * loadMoreNews appends later pages using the stored cursor. Both report through NewsLoadListener,
 * handing over only items that were not already cached. sliceNews and getNewsPage read pages back
 * out of the shared list.
 */
package vellatia;

import android.content.Context;
import android.text.TextUtils;

import cn.tallavo.toutiaolib.model.News;
import cn.tallavo.toutiaolib.model.NewsResponse;
import cn.tallavo.toutiaolib.net.service.NewsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListCache {
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;
    public static final int PAGE_SIZE = 20;

    private String source;
    private String channelCode;
    private List<News> newsList;
    private long lastLoadTime;

    /**
     * These maps are static, so they outlive any one instance. An empty or null channel code maps
     * to the key default.
     */
    private static Map<String, List<News>> channelCache = new HashMap<>();
    private static Map<String, String> lastIdCache = new HashMap<>();

    private String cacheKey;

    
    /**
     * Reuses the cached list for the channel if one exists, so this instance and earlier ones
     * share and mutate the same list object.
     */
    public NewsListCache(String source, String channelCode) {
        this.channelCode = channelCode;
        this.source = source;
        newsList = new ArrayList<>();

        cacheKey = TextUtils.isEmpty(channelCode) ? "default" : channelCode;
        newsList = channelCache.get(cacheKey);
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        channelCache.put(cacheKey, newsList);

    }

    /**
     * Returns a copy of the range. With 45 items, pageStart 40 and pageSize 20, the end is clamped
     * to 45 and 5 items come back; a pageStart of 45 or more gives an empty list.
     */
    public List<News> sliceNews(int pageSize, int pageStart) {

        List<News> list = new ArrayList<>();

        if (newsList.size() > pageStart) {
            int pageEnd = pageStart + pageSize > newsList.size() ? newsList.size() : pageStart + pageSize;

            for (int i = pageStart; i < pageEnd; i++) {
                list.add(newsList.get(i));
            }
        }
        return list;
    }

    public List<News> getNewsPage(int pageStart) {
        return sliceNews(PAGE_SIZE, pageStart);
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public int getNewsCount() {
        return newsList.size();
    }

    // 大于3分钟
    public boolean isExpired() {
        return (System.currentTimeMillis() - lastLoadTime) > 3 * 60 * 1000;
    }

    /**
     * Requests page 1 with no cursor. A non-successful response or a null body or news list is
     * reported as an error.
     */
    public void refreshNews(Context context, final NewsLoadListener listener) {
        NewsService service = ApiClient.getInstance(context).getNewsService();
        service.getNews(source, channelCode,1, PAGE_SIZE, null).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                if (response.isSuccessful()) {
                    NewsResponse news = response.body();
                    if (news != null && news.news != null) {
                        List<News> loadedNews = news.news;
                        List<News> localNews = new ArrayList<>();
                        // Duplicates are found with News equality against the old list, and only
                        // the new items go to the listener, even though the whole returned page
                        // then replaces the list.
                        for (News newi : loadedNews) {
                            if (!newsList.contains(newi)) {
                                localNews.add(newi);
                            }
                        }
                        newsList.clear();
                        newsList.addAll(loadedNews);
                        lastIdCache.put(cacheKey, news.last_id);
                        if (listener != null) {
                            listener.onLoaded(localNews, MODE_REFRESH);
                        }
                        return;
                    }
                }

                if (listener != null) {
                    listener.onLoadError(MODE_REFRESH);
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onLoadError(MODE_REFRESH);
                }
            }
        });
        // Set as soon as the request is queued, so a failed refresh still counts as a load for
        // isExpired.
        lastLoadTime = System.currentTimeMillis();

    }

    /**
     * The page number comes from the cached count: 45 cached items give 45 / 20 = 2, so page 3 is
     * requested. The last stored cursor goes with it, and that cursor is null before any load.
     */
    public void loadMoreNews(Context context, final NewsLoadListener listener) {
        NewsService service = ApiClient.getInstance(context).getNewsService();
        int size = 0;
        if (channelCache.get(cacheKey) != null) {
            size = channelCache.get(cacheKey).size() / PAGE_SIZE;
        }
        int page = size + 1;
        service.getNews(source, channelCode, page, PAGE_SIZE, lastIdCache.get(cacheKey)).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                if (response.isSuccessful()) {
                    NewsResponse news = response.body();
                    if (news != null && news.news != null) {
                        List<News> loadedNews = news.news;
                        Iterator<News> iterator = loadedNews.iterator();
                        // Items already cached are removed from the response list and the rest are
                        // appended, so the listener sees only what was added.
                        while (iterator.hasNext()) {
                            News newi = iterator.next();
                            if (!newsList.contains(newi)) {
                                newsList.add(newi);
                            } else {
                                iterator.remove();
                            }
                        }
                        lastIdCache.put(cacheKey, news.last_id);
                        if (listener != null) {
                            listener.onLoaded(loadedNews, MODE_LOAD_MORE);
                        }
                        return;
                    }
                }

                if (listener != null) {
                    listener.onLoadError(MODE_LOAD_MORE);
                }

            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                if (listener != null) {
                    listener.onLoadError(MODE_LOAD_MORE);
                }
            }
        });

    }


    /**
     * mode is MODE_REFRESH or MODE_LOAD_MORE, telling the receiver whether the list was replaced
     * or extended.
     */
    public interface NewsLoadListener {
        void onLoaded(List<News> news, int mode);

        void onLoadError(int mode);
    }
}
