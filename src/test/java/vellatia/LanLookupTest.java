/*
 * Exercises LAN device lookups: a NetBIOS name query against a loopback responder or a silent
 * socket, MAC vendor lookup through the local test server, and brand resolution from the
 * downloaded OUI database and from company-name rules. Every responder, socket or server is closed
 * in a finally block, so a failing assertion does not leave a port bound for the next test.
 */
package vellatia;

import android.content.Context;

import com.vellatia.wifipoint.wifi.localnetwork.scan.Manufacture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;

import localserver.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LanLookupTest {

    @Test
    public void netBiosQueryReturnsHostName() throws Exception {
        NetBiosResponder responder = new NetBiosResponder("MYPC");
        try {
            assertEquals("MYPC", query(responder.getPort()));
        } finally {
            responder.close();
        }
    }

    /**
     * A bound socket that never replies makes queryName wait until its timeout and throw
     * SocketTimeoutException, which is the expected outcome; the test fails if the query returns.
     */
    @Test(expected = SocketTimeoutException.class)
    public void netBiosQueryTimesOutWithoutResponder() throws Exception {
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        try {
            query(silent.getLocalPort());
        } finally {
            silent.close();
        }
    }

    @Test
    public void fetchVendorAsksVendorServer() {
        LocalServer server = LocalServer.start();
        try {
            // While the server runs, a known prefix maps to a vendor name and an unknown prefix
            // maps to the empty string.
            assertEquals("Xiaomi Communications Co Ltd", Manufacture.fetchVendor("00:1A:2B:3C:4D:5E"));
            assertEquals("", Manufacture.fetchVendor("12:34:56:00:00:00"));
        } finally {
            server.stop();
        }
        // After the server stops, the same known MAC also yields "", so a failed request is
        // reported as an empty vendor rather than as an exception.
        assertEquals("", Manufacture.fetchVendor("00:1A:2B:3C:4D:5E"));
    }

    @Test
    public void downloadedDatabaseResolvesBrand() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "oui.txt");
        LocalServer server = LocalServer.start();
        try {
            MacCompanyDb.getInstance(context).downloadDatabase(context);
            IpMacEntry entry = entry("00:1A:2B:3C:4D:5E", null);
            Manufacture.resolveVendor(entry, context);
            // Resolution fills three fields from the database entry (company, logoKey and
            // displayName), and they are checked together as one joined string.
            assertEquals("小米手机 xiaomi 小米设备", entry.company + " " + entry.logoKey + " " + entry.displayName);
            // Overwriting oui.txt and downloading again checks that an existing file is kept as it
            // is rather than replaced.
            Files.write(file.toPath(), "kept".getBytes());
            MacCompanyDb.getInstance(context).downloadDatabase(context);
            assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
        } finally {
            server.stop();
        }
        // A MAC too short to hold a vendor prefix leaves company null instead of failing.
        IpMacEntry shortMac = entry("00:1A", null);
        Manufacture.resolveVendor(shortMac, context);
        assertNull(shortMac.company);
    }

    @Test
    public void brandRules() {
        IpMacEntry router = entry(null, "Tenda Technology Co., Ltd.");
        BrandResolver.resolveBrand(router);
        assertEquals("腾达路由 tenda null", router.company + " " + router.logoKey + " " + router.displayName);
        IpMacEntry unknown = entry(null, "Acme Corp");
        BrandResolver.resolveBrand(unknown);
        assertEquals("Acme Corp null", unknown.company + " " + unknown.logoKey);
        IpMacEntry empty = entry(null, "");
        BrandResolver.resolveBrand(empty);
        assertEquals("未知品牌", empty.company);
    }

    /**
     * Points the query at loopback on the given port, so tests can target either a responder or a
     * silent socket.
     */
    private static String query(int port) throws Exception {
        NetBiosNameQuery query = new NetBiosNameQuery();
        query.setHost("127.0.0.1");
        query.setPort(port);
        return query.queryName();
    }

    /**
     * Sets only mac and company and leaves every other field at its default, so the assertions can
     * tell what resolution filled in.
     */
    private static IpMacEntry entry(String mac, String company) {
        IpMacEntry entry = new IpMacEntry();
        entry.mac = mac;
        entry.company = company;
        return entry;
    }
}
