/*
 * Checks how NetworkEntry parses one wpa_supplicant-style network={...} block into an SSID, a
 * password, a numeric security code and a key type. It also checks that input without a usable
 * SSID is rejected.
 */
package vellatia;

import org.junit.Test;

import static org.junit.Assert.*;

public class NetworkEntryTest {

    /**
     * Wraps each line with a tab inside network={ ... }, so each test lists only its key=value
     * lines.
     */
    private static NetworkEntry entry(String... lines) {
        StringBuilder b = new StringBuilder("network={\n");
        for (String line : lines) {
            b.append('\t').append(line).append('\n');
        }
        return new NetworkEntry(b.append("}\n").toString());
    }

    private static void check(NetworkEntry e, String ssid, String password, int security, String keyType) {
        assertEquals(ssid, e.getSsid());
        assertEquals(password, e.getPassword());
        assertEquals(security, e.getSecurity());
        assertEquals(keyType, e.getKeyType());
    }

    @Test
    public void parsesSecurityPasswordAndSsidAndHidesPassword() {
        check(entry("ssid=\"Home\"", "psk=\"pass word=1\"", "key_mgmt=WPA-PSK"),
                "Home", "pass word=1", 4, "WPA-PSK");
        // Without a key_mgmt line, a psk line alone makes the entry WPA-PSK with security code 4.
        check(entry("ssid=\"Home\"", "psk=\"secret\""), "Home", "secret", 4, "WPA-PSK");
        // For WEP entries (code 1), wep_tx_keyidx selects which wep_keyN becomes the password;
        // without it, key 0 is used.
        check(entry("ssid=\"Old\"", "key_mgmt=NONE", "wep_key0=\"zero0\"", "wep_key1=\"one11\"", "wep_tx_keyidx=1"),
                "Old", "one11", 1, "NONE");
        check(entry("ssid=\"Old\"", "key_mgmt=NONE", "wep_key0=\"zero0\""), "Old", "zero0", 1, "NONE");
        check(entry("ssid=\"Cafe\"", "key_mgmt=NONE"), "Cafe", null, 2, "NONE");
        check(entry("ssid=\"Corp\"", "key_mgmt=WPA-EAP IEEE8021X", "eap=PEAP", "identity=\"bob\""),
                "Corp", null, 8, "WPA-EAP IEEE8021X");
        // An unquoted hex SSID is decoded from its bytes, and a commented-out psk line is ignored,
        // which leaves an open network with code 2 and no password.
        check(entry("ssid=e4bda0e5a5bd", "#psk=\"hidden\"", "key_mgmt=NONE"), "你好", null, 2, "NONE");
        // "4g" is not valid hex, so the unquoted value is kept exactly as written.
        assertEquals("4g", entry("ssid=4g", "key_mgmt=NONE").getSsid());

        // toString shows ssid, bssid, security and keyType but never the password.
        String s = entry("ssid=\"Home\"", "bssid=00:1a:2b:3c:4d:5e", "psk=\"secret\"").toString();
        assertEquals("NetworkEntry{ssid=Home, bssid=00:1a:2b:3c:4d:5e, security=4, keyType=WPA-PSK}", s);
    }

    @Test
    public void rejectsConfigWithoutSsid() {
        // Null, empty and blank text, a block without ssid, and an empty quoted ssid must each
        // throw IllegalArgumentException.
        String[] bad = {null, "", "  \n", "network={\n\tpsk=\"x\"\n}", "network={\n\tssid=\"\"\n}"};
        for (String config : bad) {
            try {
                new NetworkEntry(config);
                fail("accepted " + config);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
