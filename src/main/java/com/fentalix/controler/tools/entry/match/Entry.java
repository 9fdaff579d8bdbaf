/*
 * Mutable entry as the app sees it: status, id, display text and the EntryIntent to act on.
 * EntryManager.getEntries filters on the status, and PushClickReceiver reads the intent.
 */
package com.fentalix.controler.tools.entry.match;

/**
 * 入口条目
 */
public class Entry {
    private int status;
    private int id;
    private String text;
    private EntryIntent intent;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public EntryIntent getIntent() {
        return intent;
    }

    public void setIntent(EntryIntent intent) {
        this.intent = intent;
    }
}
