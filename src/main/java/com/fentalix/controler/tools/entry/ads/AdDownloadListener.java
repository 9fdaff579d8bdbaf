/*
 * Callback contract for ad APK downloads: start, finish with result code and path, progress
 * updates, and a missing network.
 */
package com.fentalix.controler.tools.entry.ads;

/**
 * 广告APK下载状态回调
 */
public interface AdDownloadListener {
    public void onDownloadStart(String fid);

    public void onDownloadOver(int code, String path, String fid);

    public void onDownloadRefresh(String fid, int progress);

    public void onNoNet();
}
