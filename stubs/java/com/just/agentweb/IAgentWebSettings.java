// Stand-in for AgentWeb's IAgentWebSettings (not available here): applies the settings to a WebView.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {

    /**
     * AgentWeb's interface also has getWebSettings.
     */
    IAgentWebSettings toSetting(WebView webView);
}
