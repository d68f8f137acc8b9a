// Stand-in for the BGARefreshLayout refresh header holder (not available here): keeps the header's background and texts.
package vellatia;

import android.content.Context;

public class RefreshViewHolder {

    private boolean loadingMoreEnabled;
    private int backgroundRes;
    private String pullDownText;
    private String releaseText;
    private String refreshingText;

    public RefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.loadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setPullDownText(String pullDownText) {
        this.pullDownText = pullDownText;
    }

    public void setReleaseText(String releaseText) {
        this.releaseText = releaseText;
    }

    public void setRefreshingText(String refreshingText) {
        this.refreshingText = refreshingText;
    }

    public String getRefreshingText() {
        return refreshingText;
    }
}
