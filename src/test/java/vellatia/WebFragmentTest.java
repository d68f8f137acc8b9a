/*
 * Robolectric tests for WebFragment: start() passes the article URL through ArgKeys.KEY_URL, sets
 * the visibility hint and hosts the fragment through FeedTests.host, and each test then works on
 * the WebView placed inside web_container. One test checks that the page loads only once the
 * fragment becomes visible. The other drives the WebViewClient callbacks by hand and reads the
 * overlay's state through FeedTests.state.
 */
package vellatia;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vellatia.FeedTests.HIDDEN;
import static vellatia.FeedTests.LOADING;
import static vellatia.FeedTests.RETRY;
import static vellatia.FeedTests.host;
import static vellatia.FeedTests.state;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private static final String URL = "http://api.example:9999/article/tj001";

    private WebFragment start(boolean visible) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ArgKeys.KEY_URL, URL);
        fragment.setArguments(args);
        // The hint is set before hosting so the fragment already knows at start-up whether to
        // load; start(false) leaves the load for a later setUserVisibleHint(true).
        fragment.setUserVisibleHint(visible);
        host(fragment);
        return fragment;
    }

    @Test
    public void loadsTheUrlInAWebViewOnceVisible() {
        WebFragment fragment = start(false);
        ViewGroup container = fragment.getView().findViewById(R.id.web_container);
        // While the fragment is not visible, no WebView has been added yet.
        assertEquals(0, container.getChildCount());

        fragment.setUserVisibleHint(true);
        // The hint change alone, with no further lifecycle step, must add the WebView and load URL
        // into it.
        assertEquals(URL, shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void finishedPageShowsContentAndErrorOffersRetry() {
        WebFragment fragment = start(true);
        ViewGroup stateView = fragment.getView().findViewById(R.id.stateview);
        WebView web = (WebView) ((ViewGroup) fragment.getView().findViewById(R.id.web_container)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageFinished(web, URL);
        assertEquals(HIDDEN, state(stateView));

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", URL);
        assertEquals(RETRY, state(stateView));
        // Loading another page first means the next check can only pass if the retry click itself
        // reloads URL.
        web.loadUrl("about:blank");
        // RETRY doubles as the child index of the retry view inside the overlay.
        stateView.getChildAt(RETRY).performClick();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(LOADING, state(stateView));
    }
}
