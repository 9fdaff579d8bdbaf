/*
 * Serves two separate jobs. As a DownloadListener it only records the final download code in the
 * AdManager's errorCode, ignoring start, progress and the stream. Its static parse turns ad XML
 * into a list of AdInfo objects. The parse is flat: each ad start tag begins a new AdInfo, and
 * every later start tag fills a field of the latest ad, chosen by tag name. url and imageUrl are
 * passed through ServerAddress.resolve.
 */
package com.fentalix.controler.tools.entry.ads;

import android.util.Xml;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.tool.ServerAddress;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广告信息下载监听，并解析广告XML：
 * &lt;ads&gt;&lt;ad&gt;&lt;title&gt;..&lt;/title&gt;&lt;message/&gt;&lt;url/&gt;&lt;imageUrl/&gt;&lt;packageName/&gt;...&lt;/ad&gt;&lt;/ads&gt;
 */
public class AdInfoHandler implements DownloadListener {
    private AdManager adManager;

    public AdInfoHandler(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
    }

    @Override
    public void onDownloadRefresh(DownloadTask task, int percent) {
    }

    @Override
    public void onDownloadOver(int code, DownloadTask task, InputStream stream) {
        // Only the code is kept, 0 on success; the stream is not read here.
        adManager.errorCode = code;
    }

    /** 解析广告XML，每个ad元素为一条广告，子元素名即字段名 */
    public static List parse(InputStream is) {
        List ads = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "utf-8");
            AdInfo ad = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // The ad is added before its fields are filled, so an ad element without children
                // still appears, with empty fields.
                if ("ad".equals(name)) {
                    ad = new AdInfo();
                    ads.add(ad);
                } else if (ad != null) {
                    // nextText consumes the child's text, and values of unknown tag names are read
                    // and dropped. A child that holds nested elements makes nextText throw, which
                    // ends the parse with the ads read so far.
                    String value = parser.nextText();
                    if ("title".equals(name)) ad.setTitle(value);
                    else if ("message".equals(name)) ad.setMessage(value);
                    else if ("url".equals(name)) ad.setUrl(ServerAddress.resolve(value));
                    else if ("imageUrl".equals(name)) ad.setImageUrl(ServerAddress.resolve(value));
                    else if ("type".equals(name)) ad.setType(value);
                    else if ("description".equals(name)) ad.setDescription(value);
                    else if ("tip".equals(name)) ad.setTip(value);
                    else if ("packageName".equals(name)) ad.setPackageName(value);
                    else if ("appName".equals(name)) ad.setAppName(value);
                    else if ("extra".equals(name)) ad.setExtra(value);
                }
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ads;
    }
}
