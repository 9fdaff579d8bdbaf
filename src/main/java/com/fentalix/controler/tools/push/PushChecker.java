/*
 * Decides whether a notification entry may be pushed and records a push, through one private
 * preferences file that all checkers share. recordPushed sets a pushed_<id> flag that makes
 * canPush false afterwards, and nothing in this class clears it; isInTime compares the current
 * minute with the bean's start and end.
 */
package com.fentalix.controler.tools.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalix.controler.tools.entry.EntryBean;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.notification.NotificationEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送条件检查：条目未推送过、当前在条目的推送时间段内；推送后记录
 */
public class PushChecker {
    private final SharedPreferences prefs;
    private final Entry entry;

    public PushChecker(Context ctx, Entry entry) {
        this.prefs = ctx.getSharedPreferences("push_bean_id", Context.MODE_PRIVATE);
        this.entry = entry;
    }

    public boolean canPush() {
        return !prefs.getBoolean("pushed_" + entry.getId(), false);
    }

    public boolean isInTime() {
        // The cast throws ClassCastException for an entry that is not a NotificationEntry.
        EntryBean bean = ((NotificationEntry) entry).getBean();
        // The local time as the digits yyyyMMddHHmm read as one long, so a later minute gives a
        // larger number; both ends of the window count as inside.
        long now = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
        return now >= bean.getStartTime() && now <= bean.getEndTime();
    }

    public void recordPushed() {
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // pushed_day is stored as today's yyyyMMdd number, and commit writes before returning.
        prefs.edit().putBoolean("pushed_" + entry.getId(), true).putInt("pushed_day", today).commit();
    }
}
