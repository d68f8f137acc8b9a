package vellatia;

/**
 * One scanned WiFi network as shown in the list.
 */
public class WifiInfo {

    public String ssid;
    public int rssi;
    /** 1 WEP, 2 open, 4 WPA/WPA2-PSK, 8 EAP. */
    public int security;
    public boolean connected;
    public boolean saved;
}
