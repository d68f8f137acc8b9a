/*
 * Defers a subclass's first data load until its view exists and it is visible, then calls
 * onLazyLoad once per fragment instance.
 */
package vellatia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment：视图建好且对用户可见时调用一次 onLazyLoad
 */
public abstract class BaseFragment extends Fragment {

    private boolean viewReady;
    /**
     * Never cleared, so leaving and recreating the view does not load again.
     */
    private boolean lazyLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 子类的 onViewCreated 已全部执行完
        viewReady = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before the view exists; in that case tryLazyLoad waits until
        // onActivityCreated calls it again.
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a visibility change from triggering a load while no view exists.
        viewReady = false;
    }

    private void tryLazyLoad() {
        // getUserVisibleHint defaults to true, so a fragment that is never given a hint loads as
        // soon as its activity is created.
        if (viewReady && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {
    }
}
