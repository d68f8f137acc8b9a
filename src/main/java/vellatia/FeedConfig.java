/*
 * Shared feed constants: fragment argument keys, the Retrofit base URL, a cache age and a default
 * source.
 */
package vellatia;

/**
 * Feed 配置
 */
public class FeedConfig {

    public static final String KEY_CHANNEL_CODE = "channelCode";
    public static final String KEY_IS_VIDEO_LIST = "isVideoList";

    public static final String FEED_BASE_URL = "http://api.example:9999/";
    /**
     * 60 * 60 * 24 = 86,400 seconds.
     */
    public static final int CACHE_MAX_AGE_SECONDS = 60 * 60 * 24;//1天
    public static final String DEFAULT_SOURCE = "xinyt";


}
