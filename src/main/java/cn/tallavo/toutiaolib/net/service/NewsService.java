/*
 * Retrofit definition of the news request, resolved against the client's base URL.
 */
package cn.tallavo.toutiaolib.net.service;

import cn.tallavo.toutiaolib.model.NewsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 新闻接口
 */
public interface NewsService {

    /**
     * Retrofit leaves out query parameters whose value is null, so a null lastId is simply not
     * sent.
     */
    @GET("news")
    Call<NewsResponse> getNews(@Query("source") String source, @Query("channel") String channel,
                               @Query("page") int page, @Query("size") int size,
                               @Query("last_id") String lastId);
}
