/*
 * Plain holder for one ad's data: its link, type, image link, description, title, message, tip,
 * target package and app name, and an extra string, plus a raw list of entries. Every string field
 * starts null and is filled only through its setter. The entries list starts empty and is never
 * replaced.
 */
package com.fentalix.controler.tools.entry.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告实体类
 */
public final class AdInfo {
    private String url; // 下载链接/广告页面链接
    private String type; // 广告类型
    private String imageUrl; // 图片链接
    private String description; // 广告描述语句
    /**
     * Created empty with the object and has no setter, so getEntries never returns null and
     * callers fill it in place.
     */
    private List entries = new ArrayList();

    private String title; // 广告标题

    private String message; // 广告内容

    private String tip; // 小贴士

    private String packageName; // 应用包名

    private String appName; // 应用名称

    private String extra; // 广告额外信息



    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list, not a copy; adding or removing through it changes this ad.
     */
    public final List getEntries() {
        return entries;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }

    public final void setTip(String tip) {
        this.tip = tip;
    }

    public final String getTip() {
        return tip;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getExtra() {
        return extra;
    }
}
