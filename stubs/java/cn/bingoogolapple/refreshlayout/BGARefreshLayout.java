// Stand-in for BGARefreshLayout (not available here): pull-to-refresh on top of the support SwipeRefreshLayout.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import vellatia.RefreshViewHolder;

public class BGARefreshLayout extends SwipeRefreshLayout {

    private BGARefreshLayoutDelegate delegate;
    private RefreshStatus currentRefreshStatus = RefreshStatus.IDLE;
    // SwipeRefreshLayout adds its spinner as the first child in its constructor
    private View spinnerView;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinnerView = getChildAt(0);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                beginRefreshing();
            }
        });
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only puts the holder's refreshing text on the spinner as a content description, while
     * BGARefreshLayout builds its header view from the holder.
     */
    public void setRefreshViewHolder(RefreshViewHolder refreshViewHolder) {
        spinnerView.setContentDescription(refreshViewHolder.getRefreshingText());
    }

    public RefreshStatus getCurrentRefreshStatus() {
        return currentRefreshStatus;
    }

    /** Begins refreshing: shows the spinner and tells the delegate. */
    public void beginRefreshing() {
        if (currentRefreshStatus == RefreshStatus.REFRESHING) {
            return;
        }
        currentRefreshStatus = RefreshStatus.REFRESHING;
        setRefreshing(true);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /** Ends refreshing: hides the spinner. */
    public void endRefreshing() {
        currentRefreshStatus = RefreshStatus.IDLE;
        setRefreshing(false);
    }

    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * Never called by this stub, while BGARefreshLayout calls it when the content is scrolled
         * to its end.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
