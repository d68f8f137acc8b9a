package vellatia;

import android.os.Environment;

public class AppConfig {
    public static final String APP_TAG = "WiFiO";
    public static final boolean ENABLE_SPEED_TEST = true;
    public static final String SPEED_TEST_URL = "https://sjwsst.baidu.com/speedtest100m.zip";
    /**
     * Resolved once when the class loads. The trailing slash lets subdirectory names be appended
     * directly.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/vellatia/";
    public static final String IMG_DOWNLOAD_DIR = BASE_DIR + "img_download/";
    public static final String WPA_SUPPLICANT_PATH = "/data/misc/wifi/wpa_supplicant.conf";
}
