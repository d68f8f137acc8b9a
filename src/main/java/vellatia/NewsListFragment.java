/*
 * Shows one channel's news list: on lazy load it fills from NewsListCache's in-memory pages or
 * asks the cache to refresh from the network, and the cache answers through onLoaded or
 * onLoadError with a mode that tells refresh from load-more. Pull-to-refresh comes from
 * BGARefreshLayout and paging from the adapter's load-more callback. feeds holds only the news
 * shown, giving the offset of the next page, while the adapter's data also holds what
 * FeedsAdManager inserts. Finished loads are held back to a minimum visible time through a
 * Handler.
 */
package vellatia;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.tallavo.toutiaolib.adapter.NewsAdapter;
import cn.tallavo.toutiaolib.model.Feeds;
import cn.tallavo.toutiaolib.model.News;
import cn.tallavo.toutiaolib.ui.DivRecyclerView;
import cn.tallavo.toutiaolib.ui.TipView;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表Fragment
 */
public class NewsListFragment extends BaseFragment implements View.OnClickListener,
        NewsListCache.NewsLoadListener, BGARefreshLayout.BGARefreshLayoutDelegate,
        BaseQuickAdapter.RequestLoadMoreListener, StateView.OnRetryClickListener {

    private View rootView;
    private BGARefreshLayout refreshLayout;

    protected StateView stateView;
    private View errorView;
    private DivRecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    private String channelCode;

    //加载器
    private NewsListCache newsLoader;
    //新闻实体集合
    private List<Feeds> feeds = new ArrayList<>();

    //提示View
    private TipView tipView;

    private Handler handler = new Handler();

    /**
     * Millisecond timestamps that onLoaded uses to pad short loads; 0 until the first request.
     */
    private long lastLoadMoreTime = 0;
    private long lastRefreshTime = 0;

    /**
     * Set when a load-more returns nothing; later load-more requests then end at once until a
     * refresh that brings news clears it.
     */
    private boolean noMoreData = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        tipView = rootView.findViewById(R.id.tip_view);
        recyclerView = rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        stateView = rootView.findViewById(R.id.stateview);
        stateView.setOnRetryClickListener(this);
        initData();
        initAdapter();

        return rootView;
    }

    private void initData() {
        // Needs arguments set by the creating fragment; this is the code that NewsListCache and
        // the adapter are keyed by.
        channelCode = getArguments().getString(FeedConfig.KEY_CHANNEL_CODE);
        newsLoader = new NewsListCache(AdSdk.getInstance(getContext()).getConfig(), channelCode);
        refreshLayout.setDelegate(this);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getContext(), false);
        refreshViewHolder.setBackgroundRes(R.drawable.pull_refresh_bg);
        refreshViewHolder.setPullDownText(getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseText(getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(getString(R.string.refresh_ing_text));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }


    private void initAdapter() {
        adapter = new NewsAdapter(getActivity(), channelCode, new ArrayList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item at a position is treated as Feeds; after processAction the whole list
                // is redrawn so any change the action made to the item shows.
                Feeds feed = (Feeds) NewsListFragment.this.adapter.getItem(position);
                feed.processAction(getContext());
                NewsListFragment.this.adapter.notifyDataSetChanged();
            }
        });
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadNews();
    }


    /**
     * 判断缓存是否过期，根据缓存更新list
     */
    protected void loadNews() {

        stateView.showLoading();
        //内存缓存为空内存没有之前的新闻，走网络请求
        if (newsLoader.getNewsCount() == 0) {
            // The loading view stays up until onLoaded or onLoadError replaces it.
            newsLoader.refreshNews(getActivity(), this);
        } else {
            //内存中有新闻缓存

            //清空新闻集合
            feeds.clear();
            //给新闻集合填充数据
            appendNews();
            stateView.showContent();
            // Stale cached news are shown first, then the list scrolls to the top and a refresh
            // begins through the layout's refresh path.
            if (newsLoader.isExpired()) {
                recyclerView.scrollToPosition(0);
                refreshLayout.beginRefreshing();
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline: shows the tip and ends the spinner at once instead of waiting for a callback,
        // and no request is made.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            tipView.show();
            if (this.refreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                this.refreshLayout.endRefreshing();
            }
        } else {
            lastRefreshTime = System.currentTimeMillis();
            newsLoader.refreshNews(getActivity(), this);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves paging to the adapter's onLoadMoreRequested.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        if (!noMoreData) {
            lastLoadMoreTime = System.currentTimeMillis();
            newsLoader.loadMoreNews(getActivity(), this);
            AdSdk.getInstance(getContext()).getAnalytics().onEvent(getContext(), "feed", "loadMore");
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onLoaded(final List<News> news, final int mode) {

        long now = System.currentTimeMillis();
        // 如果刚刷新不到2秒，延迟一下，否则瞬间刷新瞬间结束心里不好受……
        if (mode == NewsListCache.MODE_REFRESH) {
            int delay = 0;
            // A refresh completes no sooner than 2000 ms after lastRefreshTime: a result at 500 ms
            // gets delay 1500, one at 2500 ms gets 0.
            if (now - lastRefreshTime <= 2000) {
                delay = (int) (2000 - (now - lastRefreshTime));
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task may run after the activity has gone, and then does nothing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshLayout.endRefreshing();
                        // An empty feeds list means nothing is on screen yet: if the cache is also
                        // empty, the empty view is shown with click-to-reload and the tip is
                        // skipped; otherwise content replaces the loading view.
                        if (feeds.isEmpty()) {
                            if (newsLoader.getNewsCount() == 0) {
                                errorView = stateView.showEmpty();
                                errorView.setOnClickListener(NewsListFragment.this);
                                return;
                            } else {
                                stateView.showContent();
                            }
                        }

                        if (news.isEmpty()) {
                            tipView.showWithText(getString(R.string.tips_noupdate));
                        } else {
                            tipView.showWithText(getString(R.string.tips_update, news.size()));
                        }

                        // A refresh rebuilds the list from the first page, dropping earlier pages
                        // and inserted items, and clears noMoreData so paging can resume.
                        if (newsLoader.getNewsCount() > 0) {
                            feeds.clear();
                            adapter.getData().clear();
                            noMoreData = false;
                            appendNews();
                        }
                    }
                }
            }, delay);
        } else if (mode == NewsListCache.MODE_LOAD_MORE) {
            // An empty page only completes the footer; the next load-more request is the one that
            // calls loadMoreEnd.
            if (news.isEmpty()) {
                adapter.loadMoreComplete();
                noMoreData = true;
            } else {
                int delay = 0;
                // Same padding as refresh with a 1000 ms floor: a result at 300 ms waits 700 ms.
                if (now - lastLoadMoreTime <= 1000) {
                    delay = (int) (1000 - (now - lastLoadMoreTime));
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            adapter.loadMoreComplete();
                            appendNews();
                        }
                    }
                }, delay);
            }
        }
    }

    @Override
    public void onLoadError(int mode) {
        // Returns early when detached, since getString below needs an attached fragment.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        tipView.showWithText(getString(R.string.net_unavailable));
        if (mode == NewsListCache.MODE_REFRESH) {
            // The retry view replaces the list only when nothing is shown; otherwise old news
            // stays and only the tip reports the failure.
            if (feeds.isEmpty()) {
                stateView.showRetry();
            }
        } else if (mode == NewsListCache.MODE_LOAD_MORE) {
            adapter.loadMoreFail();
        }
        if (refreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            refreshLayout.endRefreshing();
        }

    }

    /**
     * 填充数据
     */
    private void appendNews() {

        //获取新闻列表最新数据
        List<News> newsList = newsLoader.getNewsPage(feeds.size());
        // feeds.size() is the next page's offset, so feeds must hold exactly the news already
        // shown, and clearing it restarts from the first page. The adapter's current rows are
        // kept, the new page is appended, and FeedsAdManager then works on the combined list.
        feeds.addAll(newsList);

        List list = new ArrayList();
        list.addAll(adapter.getData());
        list.addAll(newsList);

        FeedsAdManager.insertAds(getContext(), list);
        adapter.replaceData(list);
        adapter.notifyDataSetChanged();


    }


    public BGARefreshLayout getRefreshLayout() {
        return refreshLayout;
    }


    @Override
    public void onRetryClick() {
        loadNews();
    }

    @Override
    public void onClick(View v) {
        // Only the empty view registered in onLoaded triggers a reload.
        if (v == errorView) {
            loadNews();
        }
    }

}
