/*
 * Immutable record of one entry parsed from the list XML by EntryManager.parse: id, status, text,
 * its EntryIntent and the push window. The window bounds are twelve-digit yyyyMMddHHmm numbers,
 * which exceed the int range, so they are kept as longs.
 */
package com.fentalix.controler.tools.entry;

import com.fentalix.controler.tools.entry.match.EntryIntent;

/**
 * 入口列表中的一条数据，推送时间段为yyyyMMddHHmm形式的数字
 */
public class EntryBean {
    private final int id;
    private final int status;
    private final String text;
    private final EntryIntent intent;
    private final long startTime;
    private final long endTime;

    public EntryBean(int id, int status, String text, EntryIntent intent, long startTime, long endTime) {
        this.id = id;
        this.status = status;
        this.text = text;
        this.intent = intent;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public EntryIntent getIntent() {
        return intent;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
