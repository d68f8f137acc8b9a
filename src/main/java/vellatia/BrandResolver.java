/*
 * Maps a device's vendor string to a display brand and a logo key, writing the results into the
 * IpMacEntry passed in. The static initializer fills two insertion-ordered tables once.
 * resolveBrand scans the phone table first, then the router table. It stops at the first key found
 * as a substring of the lowercased vendor name.
 */
package vellatia;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class BrandResolver {
    /**
     * Keys are lowercase substrings matched against the vendor name, and values are display names.
     * LinkedHashMap keeps insertion order, which is the match order, so an earlier key wins when a
     * vendor name contains two keys.
     */
    private static Map<String, String> MOBILE_BRANDS = new LinkedHashMap<>();
    /**
     * Consulted only when no phone key matched; its keys are likewise lowercase substrings checked
     * in insertion order.
     */
    private static Map<String, String> ROUTER_BRANDS = new LinkedHashMap<>();

    public static final String LOGO_URL_PREFIX = "http://images.example/luyou/logo_";

    static {
        /**
         * 可识别的所有手机品牌，按这个顺序进行比较
         */
        MOBILE_BRANDS.put("huawei", "华为");
        MOBILE_BRANDS.put("zte", "中兴");
        MOBILE_BRANDS.put("xiaomi", "小米");
        MOBILE_BRANDS.put("vivo", "Vivo");
        MOBILE_BRANDS.put("tianyu", "天语");
        MOBILE_BRANDS.put("smartisan", "锤子");
        MOBILE_BRANDS.put("sony", "索尼");
        MOBILE_BRANDS.put("samsung", "三星");
        MOBILE_BRANDS.put("oppo", "OPPO");
        MOBILE_BRANDS.put("oneplus", "一加");
        MOBILE_BRANDS.put("nokia", "诺基亚");
        MOBILE_BRANDS.put("motorola", "摩托罗拉");
        MOBILE_BRANDS.put("meizu", "魅族");
        MOBILE_BRANDS.put("letv", "乐视");
        MOBILE_BRANDS.put("lenovo", "联想");
        MOBILE_BRANDS.put("htc", "HTC");
        MOBILE_BRANDS.put("coolpad", "酷派");
        MOBILE_BRANDS.put("gionee", "金立");
        MOBILE_BRANDS.put("blackberry", "黑莓");
        MOBILE_BRANDS.put("lg", "LG");
        MOBILE_BRANDS.put("shenqi", "ZUK");

        /**
         * 可识别的所有路由品牌
         */
        ROUTER_BRANDS.put("apple", "苹果");
        ROUTER_BRANDS.put("zdc", "ZDC");
        ROUTER_BRANDS.put("xerox", "施乐");
        ROUTER_BRANDS.put("volans", "飞鱼星");
        ROUTER_BRANDS.put("utstarcom", "UT斯达康");
        ROUTER_BRANDS.put("tplink", "TP-Link路由");
        ROUTER_BRANDS.put("ubq", "UBQ");
        ROUTER_BRANDS.put("texas", "Texas");
        ROUTER_BRANDS.put("tenda", "腾达路由");
        ROUTER_BRANDS.put("tcl", "TCL");
        ROUTER_BRANDS.put("sunyuanda", "sunyuanda");
        ROUTER_BRANDS.put("startnet", "星网锐捷");
        ROUTER_BRANDS.put("philips", "飞利浦");
        ROUTER_BRANDS.put("qiku", "奇酷");
        ROUTER_BRANDS.put("omron", "欧姆龙");
        ROUTER_BRANDS.put("netcore", "NetCore");
        ROUTER_BRANDS.put("netgear", "netgear");
        ROUTER_BRANDS.put("meru", "MERU");
        ROUTER_BRANDS.put("mercury", "水星网络");
        ROUTER_BRANDS.put("malata", "万利达");
        ROUTER_BRANDS.put("liteon", "LiteON");
        ROUTER_BRANDS.put("jse", "JSE");
        ROUTER_BRANDS.put("intel", "英特尔");
        ROUTER_BRANDS.put("hp", "惠普");
        ROUTER_BRANDS.put("hiwifi", "极路由");
        ROUTER_BRANDS.put("hisense", "海信");
        ROUTER_BRANDS.put("h3c", "H3C");
        ROUTER_BRANDS.put("fujitsu", "富士通");
        ROUTER_BRANDS.put("fast", "FAST路由");
        ROUTER_BRANDS.put("ericsson", "ericsson");
        ROUTER_BRANDS.put("dlink", "D-Link");
        ROUTER_BRANDS.put("dell", "戴尔");
        ROUTER_BRANDS.put("datang", "大唐通信");
        ROUTER_BRANDS.put("cisco", "思科");
        ROUTER_BRANDS.put("asus", "宏碁");
        ROUTER_BRANDS.put("ampak", "小米电视");
    }

    /**
     * Writes its results into ipMac rather than returning them. Example: company "Huawei Device
     * Co" lowercases to contain "huawei", so company becomes the phone display name plus the phone
     * category suffix and logoKey becomes "huawei". displayName is filled only when deviceType is
     * 0 and it was empty. A non-empty company matching no key leaves every field unchanged, while
     * a null or empty one gets the unknown-brand placeholder and no logoKey.
     */
    public static void resolveBrand(IpMacEntry ipMac) {
        String brand = ipMac.company;
        int deviceType = ipMac.deviceType;
        if (!TextUtils.isEmpty(brand)) {
            for (String b : MOBILE_BRANDS.keySet()) {
                String display = MOBILE_BRANDS.get(b);
                // This is a substring match, not a whole-word one, so a short key such as "lg" is
                // found anywhere inside a longer vendor name.
                if (brand.toLowerCase().contains(b)) {
                    String category = "手机";
                    // An existing displayName is never overwritten, and only deviceType 0 gets one
                    // derived from the brand.
                    if (deviceType == 0 && TextUtils.isEmpty(ipMac.displayName)) {
                        ipMac.displayName = display + "设备";
                    }
                    ipMac.company = display + category;
                    ipMac.logoKey = b;
                    return;
                }
            }
            // A router match replaces company with the bare display name, with no category suffix
            // and no change to displayName.
            for (String b : ROUTER_BRANDS.keySet()) {
                String display = ROUTER_BRANDS.get(b);
                if (brand.toLowerCase().contains(b)) {
                    ipMac.company = display;
                    ipMac.logoKey = b;
                    return;
                }
            }
        } else {
            ipMac.company = "未知品牌";
            return;
        }
    }
}
