package vellatia;

public final class BuildConfig {
  public static final String PACKAGE_NAME = "com.vellatia.wifitools";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "vivo";
  public static final boolean IS_DEBUG = false;
  public static final int VERSION_CODE = 450;
  public static final String VERSION_NAME = "4.3.0";
}
