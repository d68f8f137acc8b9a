package vellatia;

/** A device found on the local network, with what is known about its maker. */
public class IpMacEntry {
    public String mac;
    public String macPrefix;
    public String company;
    public int deviceType;
    public String displayName;
    public String logoKey;
}
