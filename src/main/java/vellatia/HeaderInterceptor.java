package vellatia;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时只读缓存，有网络时让响应可缓存但每次刷新都走网络
 */
public class HeaderInterceptor implements Interceptor {

    private Context context;

    public HeaderInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean connected = NetworkUtils.isNetworkConnected(context);
        if (!connected) {
            request = request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + FeedConfig.CACHE_MAX_AGE_SECONDS)
                    .build();
        }
        Response response = chain.proceed(request);
        if (connected) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0")
                    .build();
        }
        return response;
    }
}
