package vellatia;

import java.io.UnsupportedEncodingException;

/**
 * Holds one network's ssid, bssid, security, password and key type. Each has a setter, and an
 * instance is built from a config string.
 */
public class NetworkEntry {
    private String ssid;
    private String bssid;
    private int security;
    private String password;
    private String keyType;

    /**
     * Declares IllegalArgumentException for a config string it rejects.
     */
    public NetworkEntry(String configString) throws IllegalArgumentException {
        if (configString == null || configString.trim().length() == 0) {
            throw new IllegalArgumentException("empty network config");
        }
        String keyMgmt = null;
        String psk = null;
        String wepIdx = null;
        String[] wepKeys = new String[4];
        String[] lines = configString.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("network=")) {
                continue;
            }
            if (line.equals("}")) {
                break;
            }
            int eq = line.indexOf('=');
            if (line.length() == 0 || line.startsWith("#") || eq <= 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String rawValue = line.substring(eq + 1).trim();
            boolean quoted = isQuoted(rawValue);
            String value = quoted ? rawValue.substring(1, rawValue.length() - 1) : rawValue;
            if (key.equals("ssid")) {
                ssid = quoted ? value : decodeHex(value);
            } else if (key.equals("bssid")) {
                bssid = value;
            } else if (key.equals("psk")) {
                psk = value;
            } else if (key.equals("key_mgmt")) {
                keyMgmt = value;
            } else if (key.equals("wep_tx_keyidx")) {
                wepIdx = value;
            } else if (key.startsWith("wep_key") && key.length() == 8) {
                int idx = key.charAt(7) - '0';
                if (idx >= 0 && idx < wepKeys.length) {
                    wepKeys[idx] = value;
                }
            }
        }
        if (ssid == null || ssid.length() == 0) {
            throw new IllegalArgumentException("no ssid in network config");
        }

        String wepKey = null;
        if (wepIdx != null) {
            try {
                int idx = Integer.parseInt(wepIdx);
                if (idx >= 0 && idx < wepKeys.length) {
                    wepKey = wepKeys[idx];
                }
            } catch (NumberFormatException e) {
            }
        }
        if (wepKey == null) {
            wepKey = wepKeys[0];
        }

        if (keyMgmt == null) {
            keyType = psk != null ? "WPA-PSK" : "NONE";
        } else {
            keyType = keyMgmt;
        }

        if (psk != null) {
            password = psk;
        } else {
            password = wepKey;
        }

        if (keyType.contains("WPA-EAP") || keyType.contains("IEEE8021X")) {
            security = 8;
        } else if (keyType.contains("WPA-PSK") || psk != null) {
            security = 4;
        } else if (wepKey != null) {
            security = 1;
        } else {
            security = 2;
        }
    }

    @Override
    public String toString() {
        return "NetworkEntry{ssid=" + ssid + ", bssid=" + bssid + ", security=" + security
                + ", keyType=" + keyType + "}";
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getSecurity() {
        return security;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getKeyType() {
        return keyType;
    }

    private static boolean isQuoted(String value) {
        return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
    }

    /**
     * Decodes an unquoted ssid, which is the hex form of its UTF-8 bytes. A value that is not
     * valid hex is returned as is.
     */
    private static String decodeHex(String hex) {
        if (hex.length() == 0 || hex.length() % 2 != 0) {
            return hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return hex;
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return hex;
        }
    }
}
