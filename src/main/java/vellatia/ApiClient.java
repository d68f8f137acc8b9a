/*
 * Builds one shared HTTP stack for the feed: an OkHttp client with a 10 MiB disk cache in the app
 * cache directory, 20-second connect and read timeouts and a HeaderInterceptor, wrapped by
 * Retrofit rooted at FeedConfig.FEED_BASE_URL, from which a NewsService proxy is created once.
 * getInstance lazily builds the shared instance from the first Context passed in, and later calls
 * return it and ignore their Context.
 */
package vellatia;

import android.content.Context;

import cn.tallavo.toutiaolib.net.service.NewsService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import com.google.gson.GsonBuilder;

/**
 * http接口调用客户端
 */

public class ApiClient {

    // 单例
    private static ApiClient instance = null;

    // 网络协议http
    private final Retrofit retrofit;
    private NewsService newsService;
    private OkHttpClient httpClient;

    // 构造方法
    public ApiClient(Context context) {
        File httpCacheDirectory = new File(context.getCacheDir(), "responses");
        // 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps under the responses
        // directory.
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(httpCacheDirectory, cacheSize);

        // 设置缓存和连接时间
        httpClient = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(context))// 拦截器
                .build();

        // 设置字符串和Gson数据转换
        retrofit = new Retrofit.Builder()
                .baseUrl(FeedConfig.FEED_BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(httpClient)
                .build();

        // Retrofit tries converters in the order they were added, so String and primitive bodies
        // go to the scalars converter and every other type falls through to Gson; the proxy made
        // here is what getNewsService returns.
        newsService = retrofit.create(NewsService.class);
    }


    // 获取单例
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (Object.class) {
                // Checked again inside the lock so two threads that both saw null build only one
                // client.
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }

        return instance;
    }


    public NewsService getNewsService() {
        return newsService;
    }
}
