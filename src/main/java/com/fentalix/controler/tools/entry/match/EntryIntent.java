/*
 * Immutable pair of a match kind and its data. PushClickReceiver checks for EntryMatcherMyAds and
 * otherwise opens the data as a URI.
 */
package com.fentalix.controler.tools.entry.match;

/**
 * 条目的跳转意图：匹配方式（EntryMatcherPop、EntryMatcherMyAds等）与数据（链接或广告id）
 */
public class EntryIntent {
    private final String match;
    private final String data;

    public EntryIntent(String match, String data) {
        this.match = match;
        this.data = data;
    }

    public String getMatch() {
        return match;
    }

    public String getData() {
        return data;
    }
}
