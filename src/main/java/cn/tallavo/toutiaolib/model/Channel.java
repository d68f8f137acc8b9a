/*
 * Holds one channel: a title plus a code whose meaning depends on type, as the class comment
 * describes.
 */
package cn.tallavo.toutiaolib.model;

/**
 * 频道：type 为 1 时 channelCode 是新闻频道代码，否则是网页地址
 */
public class Channel {

    public String title;

    public String channelCode;

    public int type;

    public Channel(String title, String channelCode, int type) {
        this.title = title;
        this.channelCode = channelCode;
        this.type = type;
    }
}
