/*
 * Plain holder for one trending search keyword and its link.
 */
package cn.tallavo.toutiaolib.model;

/**
 * 热搜词
 */
public class SearchHotTag {

    public String kwd;

    public String url;
}
