/*
 * Covers the static helpers. These are NetworkUtils' connection types and URL check, PackageUtils'
 * launch, install and uninstall intents, ClipboardHelper's choice of code by installed app, and
 * ScrollUtils' edge checks for RecyclerView, ListView and ScrollView plus the screen height.
 * Network and package state is set through Robolectric shadows before each call.
 */
package vellatia;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.vellatia.wifipoint.HostProcess;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Collections;

import static android.net.ConnectivityManager.*;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static vellatia.PackageUtils.*;
import static vellatia.ScrollUtils.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkTypes() {
        // Shadow state is static: the manager NetworkUtils cached sees it too.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row holds the connection type, the subtype, the expected getNetworkType and the
        // expected getSimpleNetworkType. Wi-Fi gives 1/1, while LTE, UMTS and EDGE give 5, 3 and 2
        // and all share simple type 4.
        int[][] cases = {{TYPE_WIFI, 0, 1, 1}, {TYPE_MOBILE, NETWORK_TYPE_LTE, 5, 4},
                {TYPE_MOBILE, NETWORK_TYPE_UMTS, 3, 4}, {TYPE_MOBILE, NETWORK_TYPE_EDGE, 2, 4}};
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2] + "/" + c[3], NetworkUtils.getNetworkType(app) + "/" + NetworkUtils.getSimpleNetworkType(app));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, both methods return -1.
        assertEquals("-1/-1", NetworkUtils.getNetworkType(app) + "/" + NetworkUtils.getSimpleNetworkType(app));
    }

    @Test
    public void openConnection() throws Exception {
        // An http URL yields a connection for its host, while a file URL is rejected with
        // MalformedURLException.
        assertEquals("api.example", NetworkUtils.openConnection(app, "http://api.example:9999/").getURL().getHost());
        try {
            NetworkUtils.openConnection(app, "file:///sdcard/a.apk");
            fail();
        } catch (MalformedURLException expected) {
        }
    }

    @Test
    public void packageCalls() throws Exception {
        String pkg = "com.example.app";
        // Launching fails while the package is not installed.
        assertFalse(launchApp(app, pkg));
        install(pkg);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Launching needs both the installed package and an activity with a MAIN/LAUNCHER filter.
        // The helper names that activity pkg + ".Main".
        handle(pkg, launcher);
        assertTrue(isPackageInstalled(app, pkg));
        assertEquals(pkg + ".Main", getLaunchActivityName(app, pkg));
        assertTrue(launchApp(app, pkg));
        assertEquals(pkg + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // installApk turns a path in the files dir into a content URI under the app's fileprovider
        // authority and starts a VIEW intent with the APK MIME type.
        HostProcess.clearFileProviderRoots();
        installApk(app, new File(app.getFilesDir(), "app.apk").getPath());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW content://com.vellatia.wifipoint.fileprovider/files/app.apk "
                + "application/vnd.android.package-archive", view.getAction() + " " + view.getData() + " " + view.getType());

        // Uninstalling needs some activity that handles ACTION_DELETE for package: URIs, and the
        // started intent carries package:<pkg>.
        IntentFilter delete = new IntentFilter(Intent.ACTION_DELETE);
        delete.addDataScheme("package");
        handle("com.example.remover", delete);
        uninstallApp(app, pkg, true);
        assertEquals("package:" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void clipboardCode() {
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = "{\"alipay\":\"A1\",\"taobao\":\"T1\"}";
        // The clipboard starts as "old", and it stays unchanged both when neither app is installed
        // and when the input is not JSON.
        clip.setText("old");
        ClipboardHelper.copyCodeToClipboard(app, code);
        ClipboardHelper.copyCodeToClipboard(app, "not json");
        assertEquals("old", clip.getText().toString());
        // With only the Taobao package installed, the taobao code is copied. Once Alipay is
        // installed as well, its code takes priority.
        install("com.taobao.taobao");
        ClipboardHelper.copyCodeToClipboard(app, code);
        assertEquals("T1", clip.getText().toString());
        install("com.eg.android.AlipayGphone");
        ClipboardHelper.copyCodeToClipboard(app, code);
        assertEquals("A1", clip.getText().toString());
    }

    @Test
    public void scrollEdges() {
        // The parent holds a 20-item recycler with 100 px rows in a 1000 px layout, so 2000 px of
        // content leaves 1000 px to scroll.
        ScrollParentLayout parent = new ScrollParentLayout(app);
        RecyclerView recycler = new RecyclerView(app);
        recycler.setLayoutManager(new LinearLayoutManager(app));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
                View v = new View(app);
                v.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(v) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 20;
            }
        });
        parent.addView(recycler);
        layout(parent);
        // findScrollParent walks up from the recycler to the enclosing ScrollParentLayout.
        assertSame(parent, findScrollParent(recycler));
        assertTrue(isScrollParentAtTop(parent));
        assertFalse(isRecyclerAtBottom(recycler));
        // Scrolling 5000 px overshoots the 1000 px range, so the recycler stops at its bottom.
        // isScrollParentAtTop then reports false, which shows it follows the inner list's
        // position.
        recycler.scrollBy(0, 5000);
        assertFalse(isScrollParentAtTop(parent));
        assertTrue(isRecyclerAtBottom(recycler));

        ListView list = new ListView(app);
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, Collections.nCopies(40, "x")));
        layout(list);
        assertTrue(isListAtTop(list));
        // Selecting item 10 and laying out again moves the first visible row, so the list is no
        // longer at the top.
        list.setSelection(10);
        layout(list);
        assertFalse(isListAtTop(list));

        ScrollView scroll = new ScrollView(app);
        View content = new View(app);
        // 2000 px of content in a 1000 px view leaves a scroll range of 1000, so scrollTo(0, 1000)
        // reaches the bottom.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        layout(scroll);
        assertFalse(isScrollViewAtBottom(scroll));
        scroll.scrollTo(0, 1000);
        assertTrue(isScrollViewAtBottom(scroll));
        // 640dp at xhdpi, a 2x density, is 1280 px.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        assertEquals(1280, getScreenHeight(app));
    }

    /**
     * Registers a bare PackageInfo, so isPackageInstalled and ClipboardHelper treat the package as
     * installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Adds an activity named pkg + ".Main" with the given filter, so intent resolution finds a
     * handler.
     */
    private void handle(String pkg, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Measures and lays out at exactly 1000x1000, so the scroll ranges above are fixed numbers.
     */
    private static void layout(View v) {
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        v.measure(size, size);
        v.layout(0, 0, 1000, 1000);
    }
}
