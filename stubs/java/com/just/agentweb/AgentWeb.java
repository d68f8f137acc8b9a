// Stand-in for AgentWeb (not available here): puts a WebView into a parent, sets it up and loads urls.
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    private WebView webView;
    private boolean destroyed;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader(webView);
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(this);
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    /** Removes the WebView from its parent and destroys it; later calls do nothing. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public static class Builder {

        private Fragment fragment;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = lp;
            return this;
        }

        /** There is no progress indicator here. */
        public Builder closeIndicator() {
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        /** DERECT is the WebView's own behaviour with a WebViewClient: links open in place. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /** Unknown schemes are never handed to other apps here. */
        public Builder interceptUnkownUrl() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            WebView webView = new WebView(fragment.getActivity());
            parent.addView(webView, index, layoutParams);
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
            AgentWeb agentWeb = new AgentWeb(webView);
            // Needs settings to have been set here, while AgentWeb falls back to its default
            // settings when none are given.
            settings.toSetting(webView);
            if (settings instanceof AbsAgentWebSettings) {
                AbsAgentWebSettings absSettings = (AbsAgentWebSettings) settings;
                absSettings.bindAgentWebSupport(agentWeb);
                // Passes null where AgentWeb passes its own default download listener, so an
                // overriding setDownloader receives null as its second argument.
                absSettings.setDownloader(webView, null);
            }
            return agentWeb;
        }
    }

    public static class UrlLoader {

        private WebView webView;

        UrlLoader(WebView webView) {
            this.webView = webView;
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
        }
    }

    public static class WebLifeCycle {

        private AgentWeb agentWeb;

        WebLifeCycle(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public void onPause() {
            if (!agentWeb.destroyed) {
                // Pauses only this WebView, while AgentWeb's lifecycle also pauses the timers of
                // all WebViews.
                agentWeb.webView.onPause();
            }
        }

        public void onResume() {
            if (!agentWeb.destroyed) {
                // Resumes only this WebView, while AgentWeb's lifecycle also resumes the WebView
                // timers.
                agentWeb.webView.onResume();
            }
        }

        public void onDestroy() {
            agentWeb.destroy();
        }
    }
}
