/*
 * Adapts DownloadCenter callbacks for an ad APK to AdDownloadListener, which is keyed by task id.
 * Start and refresh pass the id and percent. The end passes the code, savePath and id, and drops
 * the stream.
 */
package com.fentalix.controler.tools.entry.ads;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 广告APK下载监听：把下载任务的状态转给AdDownloadListener（fid为任务id，path为保存路径）
 */
final class ApkDownloadListener implements DownloadListener {

    private final AdDownloadListener listener;

    ApkDownloadListener(AdManager adManager, AdDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        listener.onDownloadStart(task.id);
    }

    @Override
    public void onDownloadRefresh(DownloadTask task, int percent) {
        listener.onDownloadRefresh(task.id, percent);
    }

    @Override
    public void onDownloadOver(int code, DownloadTask task, InputStream stream) {
        listener.onDownloadOver(code, task.savePath, task.id);
    }
}
