/*
 * Background task that asks the loader to fetch ad info and turns the result code into an AdInfo.
 * On success that is the cached ad; otherwise it is a placeholder with a busy or network message.
 * The result is handed to MyEntryAd.showAd. Any code other than the three listed leaves the ad
 * null, and null is still passed on.
 */
package com.fentalix.controler.tools.entry.ads;

import com.fentalix.controler.tools.download.DownloadCenter;

/** 
 * 自家广告加载线程
 */
final class AdLoadRunnable implements Runnable {
    private MyEntryAd entryAd;


    AdLoadRunnable(MyEntryAd entryAd) {
        this.entryAd = entryAd;
    }

    @Override
    public final void run() {
        int code = entryAd.adLoader.requestAdInfo();
        AdInfo ad = null;
        switch (code) {
            case DownloadCenter.CODE_OK:
                ad = entryAd.adLoader.loadCachedAdInfo();
                // A successful request can still leave no usable cached ad, for example a missing
                // or empty file, so the busy placeholder is shown instead.
                if (ad == null) {
                    ad = new AdInfo();
                    ad.setTitle("服务繁忙~");
                    ad.setMessage("服务器繁忙，请稍后再试。");
                    break;
                }
                String imageUrl = ad.getImageUrl();
                String key = "package:" + ad.getPackageName();
                // Registers the ad image under a key built from the package name, e.g. "package:"
                // plus "a.b.c" gives "package:a.b.c".
                entryAd.imageTasks.put(key, new AdImageTask(entryAd, imageUrl, key));
                break;
            case DownloadCenter.CODE_SERVER_ERROR:
                ad = new AdInfo();
                ad.setTitle("服务繁忙~");
                ad.setMessage("服务器繁忙，请稍后再试。");
                break;
            case DownloadCenter.CODE_NET_ERROR:
                ad = new AdInfo();
                ad.setTitle("网络堵塞~");
                ad.setMessage("网络不给力，请稍后再试。");
                break;
        }
        entryAd.showAd(ad);
    }
}
