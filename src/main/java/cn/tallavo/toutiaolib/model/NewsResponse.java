/*
 * Gson envelope of one news page: the JSON "data" array becomes the news list, next to status and
 * paging fields.
 */
package cn.tallavo.toutiaolib.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NewsResponse {

    public String stat;

    @SerializedName(value = "data")
    public List<News> news;

    public int page_on;

    public int page_size;

    public String last_id;
}
