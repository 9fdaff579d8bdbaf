/*
 * An Entry that also keeps its parsed EntryBean, so the push window and the other list fields stay
 * reachable through getBean.
 */
package com.fentalix.controler.tools.entry.notification;

import com.fentalix.controler.tools.entry.EntryBean;
import com.fentalix.controler.tools.entry.match.Entry;

/**
 * 通知栏推送条目，保留列表数据（推送时间段）
 */
public class NotificationEntry extends Entry {
    private final EntryBean bean;

    public NotificationEntry(EntryBean bean) {
        this.bean = bean;
    }

    public EntryBean getBean() {
        return bean;
    }
}
