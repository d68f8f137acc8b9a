// Stand-in for AgentWeb's DefaultWebClient (not available here): only the way other pages are opened.
package com.just.agentweb;

public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    /**
     * Only DERECT exists here, while AgentWeb also has ASK and DISAGREE.
     */
    public enum OpenOtherPageWays {
        /** Open links in the same WebView. */
        DERECT
    }
}
