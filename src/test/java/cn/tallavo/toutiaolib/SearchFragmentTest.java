package cn.tallavo.toutiaolib;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.TimeUnit;
import localserver.LocalServer;
import vellatia.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private FragmentActivity activity;
    private View root;

    private void start(String hotTagUrl) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sdk_config", 0).edit().putString("searchconfig",
                "{\"searchurl\":\"http://api.example:9999/s?q=%s\",\"hottagurl\":\"" + hotTagUrl
                        + "\",\"searchhint\":\"搜搜看\"}").commit();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment fragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
    }

    private void waitForTags(int visibility) throws InterruptedException {
        View tagView = root.findViewById(R.id.tagview);
        for (int i = 0; i < 200 && tagView.getVisibility() != visibility; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(visibility, tagView.getVisibility());
    }

    private String opened() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void showsHintAndSixHotTagsThatOpenTheirUrlAndHidesThemOffline() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            start("http://api.example:9999/hottags");
            assertEquals("搜搜看", ((EditText) root.findViewById(R.id.search)).getHint().toString());
            waitForTags(View.VISIBLE);
            GridView grid = root.findViewById(R.id.hot_search_list);
            assertEquals(6, grid.getAdapter().getCount());
            grid.performItemClick(null, 1, 1);
            assertEquals("http://api.example:9999/s?q=%E6%98%A5%E8%BF%90%E8%BD%A6%E7%A5%A8", opened());
        } finally {
            server.stop();
        }
        root.findViewById(R.id.refersh_hot_tag).performClick();
        waitForTags(View.GONE);
    }

    @Test
    public void searchActionNeedsTextAndOpensTheSearchUrlAndClearEmptiesTheBox() {
        start("");
        EditText box = root.findViewById(R.id.search);
        TextView.OnEditorActionListener listener = shadowOf(box).getOnEditorActionListener();

        assertFalse(listener.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null));
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        box.setText("无线 网");
        assertTrue(listener.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null));
        assertEquals("http://api.example:9999/s?q=%E6%97%A0%E7%BA%BF+%E7%BD%91", opened());

        root.findViewById(R.id.search_clear).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void searchWithoutASearchUrlOpensNothing() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment fragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText box = fragment.getView().findViewById(R.id.search);
        box.setText("无线");
        shadowOf(box).getOnEditorActionListener().onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
