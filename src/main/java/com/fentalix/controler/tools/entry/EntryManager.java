/*
 * Keeps entry lists keyed by list id in one shared instance. loadEntries fetches a list's XML
 * through DownloadCenter on a background thread. On code 0, parse turns each entry element into an
 * EntryBean, wraps it with NotificationHelper.toEntry, and the result replaces the stored list.
 * getEntries reads the stored list back, filtered by status, as PushClickReceiver does when a
 * notification is clicked.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.util.Xml;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.controler.tools.entry.match.EntryIntent;
import com.fentalix.controler.tools.entry.notification.NotificationHelper;
import com.fentalix.tool.ServerAddress;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 入口列表管理：从推送服务器加载各列表的条目并保存
 */
public class EntryManager {
    private static EntryManager instance;

    /** 列表id -> 条目列表 **/
    private final Map lists = Collections.synchronizedMap(new HashMap());

    /**
     * Synchronized, so two concurrent first calls cannot create two instances.
     */
    public static synchronized EntryManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new EntryManager();
        }
        return instance;
    }

    /** 列表中状态为status的条目（-1为全部），列表未加载时为null */
    public List getEntries(String listId, int status) {
        List entries = (List) lists.get(listId);
        // Status -1 returns the stored list object itself. Any other status builds a new list; for
        // example, status 1 over entries with statuses 0, 1, 1 yields two entries, and no match
        // yields an empty list.
        if (entries == null || status == -1) {
            return entries;
        }
        List result = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();
            if (entry.getStatus() == status) {
                result.add(entry);
            }
        }
        return result;
    }

    /** 在后台加载列表 */
    public void loadEntries(final String listId) {
        DownloadTask task = new DownloadTask();
        // savePath stays null, so DownloadCenter keeps the body in memory and passes it to
        // onDownloadOver as a byte stream.
        task.tag = "load_entries_" + listId;
        task.url = ServerAddress.resolve("http://203.0.113.10/push/entries.xml?list=" + listId);
        DownloadCenter.getInstance().addDownload(task, new DownloadListener() {
            public void onDownloadStart(DownloadTask task) {
            }

            public void onDownloadRefresh(DownloadTask task, int percent) {
            }

            public void onDownloadOver(int code, DownloadTask task, InputStream stream) {
                // On any other code the earlier list, if any, stays in place; a failed load never
                // clears it.
                if (code == 0) {
                    lists.put(listId, parse(stream));
                }
            }
        });
    }

    /**
     * 解析列表：&lt;entries&gt;&lt;entry id="" status="" start="yyyyMMddHHmm" end="yyyyMMddHHmm"
     * match="" data=""&gt;文字&lt;/entry&gt;...&lt;/entries&gt;
     */
    static List parse(InputStream is) {
        // Whatever was gathered before an error is still returned. A missing or non-numeric id,
        // status, start or end stops the parse and keeps the entries read up to that point.
        List entries = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    int status = Integer.parseInt(parser.getAttributeValue(null, "status"));
                    EntryIntent intent = new EntryIntent(parser.getAttributeValue(null, "match"),
                            parser.getAttributeValue(null, "data"));
                    long start = Long.parseLong(parser.getAttributeValue(null, "start"));
                    long end = Long.parseLong(parser.getAttributeValue(null, "end"));
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop's next call moves past the entry.
                    EntryBean bean = new EntryBean(id, status, parser.nextText(), intent, start, end);
                    // The index given is the entry's position in the list, counting from 0.
                    entries.add(NotificationHelper.toEntry(entries.size(), bean));
                }
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }
}
