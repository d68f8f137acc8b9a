package cn.tallavo.toutiaolib.model;

import vellatia.JsonName;

import java.util.List;

public class NewsResponse {

    public String stat;

    /**
     * The JSON key "data" fills this list.
     */
    @JsonName(value = "data")
    public List<News> news;

    public int page_on;

    public int page_size;

    public String last_id;
}
