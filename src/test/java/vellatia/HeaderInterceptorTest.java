/*
 * Checks that news responses stored while online are still served when the device has no active
 * network, through the ApiClient news service.
 */
package vellatia;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.tallavo.toutiaolib.net.service.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    @Test
    public void offlineNewsComeFromTheCacheOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NewsService service = ApiClient.getInstance(app).getNewsService();
        LocalServer server = LocalServer.start();
        try {
            // The first fetch goes to the local server while it runs, and it also fills the
            // response cache.
            assertEquals(5, service.getNews("xinyt", "keji", 1, 20, null).execute().body().news.size());
        } finally {
            server.stop();
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline from here on.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The server is stopped, so the same five items can only come from the cache.
        assertEquals(5, service.getNews("xinyt", "keji", 1, 20, null).execute().body().news.size());
        // a page never fetched is not asked of the network while offline
        assertEquals(504, service.getNews("xinyt", "keji", 2, 20, null).execute().code());
    }
}
