package vellatia;

/**
 * Holds one network's ssid, bssid, security, password and key type. Each has a setter, and an
 * instance is built from a config string.
 */
public class NetworkEntry {

    /**
     * Declares IllegalArgumentException for a config string it rejects.
     */
    public NetworkEntry(String configString) throws IllegalArgumentException {
        throw new RuntimeException("Stub!");
    }

    @Override
    public String toString() {
        throw new RuntimeException("Stub!");
    }

    public void setSsid(String ssid) {
        throw new RuntimeException("Stub!");
    }

    public String getSsid() {
        throw new RuntimeException("Stub!");
    }

    public void setBssid(String bssid) {
        throw new RuntimeException("Stub!");
    }

    public String getBssid() {
        throw new RuntimeException("Stub!");
    }

    public void setSecurity(int security) {
        throw new RuntimeException("Stub!");
    }

    public int getSecurity() {
        throw new RuntimeException("Stub!");
    }

    public void setPassword(String password) {
        throw new RuntimeException("Stub!");
    }

    public String getPassword() {
        throw new RuntimeException("Stub!");
    }

    public void setKeyType(String keyType) {
        throw new RuntimeException("Stub!");
    }

    public String getKeyType() {
        throw new RuntimeException("Stub!");
    }
}
