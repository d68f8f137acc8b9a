/*
 * Checks custom views and image loading in a Robolectric activity. It covers MessageDialog's
 * content, buttons, list and progress modes, PreferenceView's switch and dependency, and
 * CustomViewPager with scrolling turned off. It also covers TipView's timed hide, ImageLoaders'
 * placeholders, and the app's Glide setup. Delays are run by advancing or idling the main looper
 * rather than by real waiting, except where Glide's network load needs it.
 */
package vellatia;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.support.v4.view.PagerAdapter;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dalmenia.android.common.CustomViewPager;
import com.vellatia.wifipoint.view.PreferenceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.tallavo.toutiaolib.ui.*;
import localserver.LocalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void messageDialog() {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("标题");
        dialog.setMessage("内容");
        // The listener records whether the dialog was still showing when it ran. The expected
        // false means the OK button dismisses the dialog before calling the listener.
        final Boolean[] shownAtClick = {null};
        dialog.setOkButton(R.string.use_btn, new View.OnClickListener() {
            public void onClick(View v) {
                shownAtClick[0] = dialog.isShowing();
            }
        });
        dialog.show();
        assertEquals("标题内容", text(dialog, R.id.dialog_title) + text(dialog, R.id.dialog_msg));
        dialog.getOkButton().performClick();
        assertEquals(Boolean.FALSE, shownAtClick[0]);
        // Once a cancel button sits beside OK, the divider between them becomes visible.
        dialog.setCancelButton(R.string.common_cancel, null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_h_divider).getVisibility());
        // showList returns its ListView with the given position checked and hides the message
        // scrollview.
        assertEquals(1, dialog.showList(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}), 1).getCheckedItemPosition());
        assertEquals(View.GONE, dialog.findViewById(R.id.scrollview).getVisibility());
        // Progress mode puts the given text into the progess_message view.
        dialog.showProgressText("稍等");
        assertEquals("稍等", text(dialog, R.id.progess_message));
    }

    @Test
    public void switchPreference() {
        PreferenceView main = pref("开关", "switch");
        PreferenceView dependent = pref("子项", "normal");
        // From here on, the dependent preference accepts clicks only while main is checked.
        dependent.setDependence(main);
        final Object[] changed = {null};
        main.setOnPrefenceChangeListener(new PreferenceView.OnPreferenceChangeListener() {
            public void onPreferenceChange(PreferenceView view, Object value) {
                changed[0] = value;
            }
        });
        assertEquals("开关", main.getNameView().getText().toString());
        // Clicking an unchecked switch preference turns it on and reports Boolean.TRUE to the
        // listener.
        assertTrue(main.performClick());
        assertEquals(Boolean.TRUE, changed[0]);
        main.setChecked(false);
        // performClick returns false while the dependency is unchecked, so the click is not
        // handled.
        assertFalse(dependent.performClick());
        main.setChecked(true);
        assertTrue(dependent.performClick());
    }

    @Test
    public void pagerWithoutScroll() {
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // ACTION_DOWN is consumed normally. After setCanScroll(false), both onTouchEvent and
        // onInterceptTouchEvent return false, so touches pass through.
        assertTrue(pager.onTouchEvent(down));
        pager.setCanScroll(false);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    @Test
    public void tipShowsTextThenHides() {
        FrameLayout parent = new FrameLayout(activity);
        // The tipText attribute sets the default label, which showWithText replaces only until the
        // tip hides.
        TipView tip = new TipView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.tipText, "原文").build());
        parent.addView(tip);
        tip.showWithText("新文");
        TextView label = (TextView) tip.getChildAt(0);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("新文", label.getText().toString());
        // After 2 s of looper time, the tip hides itself, restores its default label and leaves
        // the parent's translationY at 0.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("原文", label.getText().toString());
        assertEquals(0f, parent.getTranslationY(), 0f);

        // Detaching the tip before its hide runs must still end with it GONE and without an
        // exception.
        tip.show();
        parent.removeView(tip);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void imageLoadersSetPlaceholder() {
        String url = "http://api.example:9999/img/1.png";
        ImageView[] v = new ImageView[5];
        for (int i = 0; i < v.length; i++) {
            v[i] = new ImageView(activity);
        }
        // Without a running server nothing loads, so each view keeps its placeholder: ic_default
        // for the first four loaders and the given resource for loadImageWithPlaceholder.
        ImageLoaders.loadImage(activity, url, v[0]);
        ImageLoaders.loadImageWithMode(activity, url, v[1], true);
        ImageLoaders.loadRoundedImage(activity, url, v[2]);
        ImageLoaders.loadRoundedImageWithRadius(activity, url, v[3], 8);
        ImageLoaders.loadImageWithPlaceholder(activity, url, v[4], R.mipmap.ic_launcher);
        for (int i = 0; i < v.length; i++) {
            assertEquals(i < 4 ? R.mipmap.ic_default : R.mipmap.ic_launcher,
                    shadowOf(v[i].getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void imagesLoadThroughTheAppsGlideModule() throws Exception {
        String url = "http://api.example:9999/img/1.png";
        LocalServer server = LocalServer.start();
        try {
            ImageView view = new ImageView(activity);
            // 8x8 layout params give Glide a target size, so the decoded bitmap comes out 8 px
            // wide.
            view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
            ImageLoaders.loadImage(activity, url, view);
            // Polls up to 100 times, 50 ms apart, idling the main looper so Glide's result can
            // replace the placeholder.
            for (int i = 0; i < 100 && shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.ic_default; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
            assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop();
        }
        Glide glide = Glide.get(activity);
        // Glide's first loader for a GlideUrl must be the OkHttp loader, and the retriever's
        // private factory field, read by reflection, must hold a RequestRunnerFactory.
        assertTrue(glide.getRegistry().getModelLoaders(new GlideUrl(url)).get(0) instanceof OkHttpUrlLoader);
        Field factory = RequestManagerRetriever.class.getDeclaredField("factory");
        factory.setAccessible(true);
        assertTrue(factory.get(glide.getRequestManagerRetriever()) instanceof RequestRunnerFactory);
    }

    private PreferenceView pref(String title, String type) {
        // The anonymous subclass calls onFinishInflate from an initializer, because the view is
        // built from an attribute set rather than inflated, and the tests rely on that setup
        // having run.
        return new PreferenceView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.prefTitle, title)
                .addAttribute(R.attr.prefType, type).build()) {
            {
                onFinishInflate();
            }
        };
    }

    /**
     * Reads the text of a TextView inside the dialog by id.
     */
    private static String text(MessageDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
