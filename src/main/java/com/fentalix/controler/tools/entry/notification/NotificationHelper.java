/*
 * Shows one status bar notification from entry list "1014". checkPendingEntries takes the list
 * from EntryManager, or asks it to load the list when it has none, and passes a non-empty list to
 * showEntries. showEntries does nothing when today's yyyyMMdd number is not above the stored
 * pushed_day; otherwise it shows the first entry PushChecker allows. showNotification picks the
 * icon and ticker text by the entry's matcher name and adds a click broadcast carrying the list
 * and entry ids. toEntry copies an EntryBean into a NotificationEntry.
 */
package com.fentalix.controler.tools.entry.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.entry.EntryBean;
import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.push.PushChecker;
import com.fentalix.tool.ResourceLookup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Notification 状态栏消息通知
 */
public class NotificationHelper {

    private NotificationManager notificationManager;

    private Notification notification;

    /**
     * Set only by the one-argument constructor; every method except the static toEntry reads it.
     */
    private Context context;
    
    public NotificationHelper(){
        
    }

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * The id parameter is not used; the entry takes its id from the bean.
     */
    public static Entry toEntry(int id, EntryBean notificationBean) {
        Entry notificationEntry = new NotificationEntry(notificationBean);
        notificationEntry.setStatus(notificationBean.getStatus());
        notificationEntry.setId(notificationBean.getId());
        notificationEntry.setText(notificationBean.getText());
        notificationEntry.setIntent(notificationBean.getIntent());
        return notificationEntry;
    }

    public void checkPendingEntries() {
            // A null list means not loaded yet, so loading is requested and nothing is shown on
            // this call. An empty list shows nothing.
            List entries = EntryManager.getInstance(this.context).getEntries("1014", -1);
            if (entries == null) {
                EntryManager
                        .getInstance(this.context)
                        .loadEntries("1014");
            } else if (entries.size() > 0) {
                showEntries(entries);
            }
    }

    public void showNotification(Context context, Entry entry, int id) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // One fixed notification id is cancelled and reused, so only one such notification shows
        // at a time.
        notificationManager.cancel(20140403);
        // EntryMatcherPop gets the push-down icon; EntryMatcherMyAds and any other name get the
        // push-more icon, each with its own ticker text.
        if (entry.getIntent().getMatch().equals("EntryMatcherPop")) {// 弹广告
            notification = new Notification(ResourceLookup.getDrawableId(context,
                    "image_notification_push_down"),
                    this.context.getResources().getString(
                            ResourceLookup.getStringId(this.context, "push_app_text")),
                    System.currentTimeMillis());
        }
        else if (entry.getIntent().getMatch().equals("EntryMatcherMyAds")) {// 自家广告
            notification = new Notification(ResourceLookup.getDrawableId(context,
                    "image_notification_push_more"),
                    this.context.getResources().getString(
                            ResourceLookup.getStringId(this.context, "push_app_ad_text")),
                    System.currentTimeMillis());
        } else {
            notification = new Notification(ResourceLookup.getDrawableId(context,
                    "image_notification_push_more"),
                    this.context.getResources().getString(ResourceLookup.getStringId(this.context, "push_go_activity_text")),
                    System.currentTimeMillis());
        }

        // Plain assignment leaves FLAG_INSISTENT as the only flag, which repeats the alert sound
        // until the notification is cancelled or the shade is opened.
        notification.flags = Notification.FLAG_INSISTENT;
        Intent intent = null;
        PendingIntent pendingIntent = null;
        String title = entry.getText();
        // The entry text becomes the title and its intent data string the body.
        String netContent = entry.getIntent().getData().toString();
        String JUMP_ACTION = "com.lf.entrance.push.notification.click";
        intent = new Intent(JUMP_ACTION);
        intent.putExtra("list_id", "1014");
        // entry_id is the position passed in, which showEntries gives as the entry's index in its
        // list.
        intent.putExtra("entry_id", id);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by those of the latest entry.
        pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context.getApplicationContext(), title, netContent,
                pendingIntent); // 设置显示信息
        notificationManager.notify(20140403, notification); // 显示通知
    }

    public void showEntries(List entries) {
        // Today as a yyyyMMdd number, compared with the stored pushed_day. A stored value equal to
        // or above today's number blocks pushing, and the default applies when none is stored.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        boolean pushed = today <= context.getSharedPreferences("push_bean_id",
                                Context.MODE_PRIVATE)
                .getInt("pushed_day", 20140401);
        if (!pushed) {
            // 只显示第一个满足推送条件的条目
            for (Iterator it = entries.iterator(); it.hasNext();) {
                Entry entry = (Entry) it.next();
                PushChecker filter = new PushChecker(this.context, entry);
                if (filter.canPush() && filter.isInTime()) {
                    // indexOf returns the first equal element, so with duplicate entries the id
                    // can point to an earlier position.
                    showNotification(this.context, entry, entries.indexOf(entry));
                    // The entry is recorded as pushed only after it is shown, and the loop stops,
                    // so each call shows at most one notification.
                    filter.recordPushed();
                    break;
                }
            }
        }
    }
}
