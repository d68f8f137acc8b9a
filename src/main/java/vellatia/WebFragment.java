/*
 * Hosts a web page in an AgentWeb view inside webContainer, with a StateView over it for loading
 * and retry. The URL is read in onCreateView, views are bound in onViewCreated, and the page is
 * created and loaded only in onLazyLoad, so agentWeb stays null until then and each lifecycle hook
 * checks for that. Downloads started by the page go to DefaultDownloadImpl with the settings from
 * downloadListener, and WebPageClient switches the StateView between content and retry from page
 * events.
 */
package vellatia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.nukc.stateview.StateView;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;

/**
 * 可用来加载网络链接 uri为地址
 */
public class WebFragment extends BaseFragment implements StateView.OnRetryClickListener {

    // 最外层容器视图
    private View rootView;

    //web容器
    private FrameLayout webContainer;
    //地址
    private String url;
    private AgentWeb agentWeb;
    private StateView stateView;
    private DownloadingService downloadingService;

    /**
     * Progress updates are received and ignored; AgentWeb's own indicator is also turned off in
     * onLazyLoad.
     */
    protected WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    protected DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {

        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            // Sets up each download with a 6000 ms connect timeout, a block limit of 10 * 60 *
            // 1000 = 600,000 ms, Long.MAX_VALUE as the download timeout, a notification icon and
            // the indicator on.
            extra
                    .setOpenBreakPointDownload(true)
                    .setIcon(R.drawable.ic_file_download_black_24dp)
                    .setConnectTimeOut(6000)
                    .setBlockMaxTime(10 * 60 * 1000)
                    .setDownloadTimeOut(Long.MAX_VALUE)
                    .setParallelDownload(false)
                    .setEnableIndicator(true)
                    .addHeader("Cookie", "xx")
                    .setAutoOpen(true)
                    .setForceDownload(true);

            // Returning false lets the default downloader carry on rather than this listener
            // taking the download over.
            return false;
        }


        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            super.onProgress(url, loaded, length, usedTime);

        }

        @Override
        public boolean onResult(String path, String url, Throwable e) {
            return false;
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both settings go on the host activity's window, so they hold for the whole activity, not
        // just this page.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_agentweb, container, false);
        // url must be read here, before onLazyLoad passes it to go(url).
        loadArguments();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Each lazy load builds a web view that fills webContainer, index -1 appending it at the
        // end; unknown URL schemes are intercepted and other pages open directly in the same view.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setAgentWebWebSettings(createAgentWebSettings())
                .setWebViewClient(new WebPageClient(getActivity()))
                .setWebChromeClient(chromeClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

    }

    private void initViews() {
        webContainer = rootView.findViewById(R.id.web_container);
        stateView = rootView.findViewById(R.id.stateview);
        stateView.setOnRetryClickListener(this);
        stateView.showLoading();
    }

    private void loadArguments() {
        url = getArguments().getString("url");
        if (TextUtils.isEmpty(url)) {

        }
    }

    /**
     * Swaps in a downloader built with this fragment's downloadListener as both listener
     * arguments. bindAgentWebSupport has to run before setDownloader, because the permission
     * interceptor is read from the bound AgentWeb, and the web view's context must be an Activity
     * for the cast.
     */
    public IAgentWebSettings createAgentWebSettings() {

        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            // 下载交给 DefaultDownloadImpl，并使用本 Fragment 的下载监听
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(),
                                webView,
                                WebFragment.this.downloadListener,
                                WebFragment.this.downloadListener,
                                this.mAgentWeb.getPermissionInterceptor()));
            }
        };
    }

    @Override
    public void onRetryClick() {
        // Reloads the same url; agentWeb must already exist, which holds once onLazyLoad has run.
        stateView.showLoading();
        agentWeb.getUrlLoader().loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onResume();
    }

    @Override
    public void onDestroy() {
        // The web view is notified before the fragment's own teardown.
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (agentWeb != null)
            agentWeb.destroy();
    }

    class WebPageClient extends WebViewClient {

        // The WebView still reports a failed page as finished: that must not hide the retry.
        private boolean failed;

        private WebPageClient(Activity activity) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset per page so an error on an earlier page does not hold back the content view
            // for the next one.
            failed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!failed)
                stateView.showContent();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            failed = true;
            // The retry view stays until onRetryClick reloads and a later page finishes with no
            // error.
            stateView.showRetry();
        }
    }

}
