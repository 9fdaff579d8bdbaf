/*
 * Handles a push notification click by finding the clicked entry in the lists EntryManager holds.
 * It then loads the ad named by the entry's data, or opens that data as a URI.
 */
package com.fentalix.controler.tools.entry.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.ads.MyEntryAd;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryIntent;

import java.util.List;

/**
 * 点击推送通知：自家广告条目由MyEntryAd显示（数据为广告id），其他条目按数据打开
 */
public class PushClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        List entries = EntryManager.getInstance(context).getEntries(intent.getStringExtra("list_id"), -1);
        // Lists live only in memory. If the list was not loaded in this process, for example after
        // a restart, the click does nothing.
        if (entries == null) {
            return;
        }
        // entry_id is used as a position in the list, defaulting to 0, not compared with the
        // entries' ids.
        EntryIntent target = ((Entry) entries.get(intent.getIntExtra("entry_id", 0))).getIntent();
        if ("EntryMatcherMyAds".equals(target.getMatch())) {
            new MyEntryAd(context.getApplicationContext(), target.getData()).load();
        } else {
            // NEW_TASK is needed because a receiver's context has no activity task to start into.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target.getData()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
