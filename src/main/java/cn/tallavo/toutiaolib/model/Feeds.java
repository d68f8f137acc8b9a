/*
 * Base for feed items; each subclass reports its view type and handles its own tap through
 * processAction.
 */
package cn.tallavo.toutiaolib.model;

import android.content.Context;

/**
 * 信息流条目的基类：新闻或广告
 */
public abstract class Feeds {

    // 显示用的日期
    public String date;

    // 发布时间，单位秒
    public long timestamp;

    public abstract int getType();

    public abstract void processAction(Context context);
}
