/*
 * Passes AdDownloadListener callbacks on to MyEntryAd: it records state in downloadState, updates
 * the shown progress, installs the finished APK and broadcasts start, progress, success and
 * failure intents. Success, failure and progress change the state only when the callback's id
 * equals downloadingId. The install, the failure broadcast and the code 14 branch do not check the
 * id. Every finish ends with onDownloadFinished.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.Intent;

import com.fentalix.controler.tools.download.DownloadCenter;

final class EntryAdDownloadListener implements AdDownloadListener {

    private MyEntryAd entryAd;

    EntryAdDownloadListener(MyEntryAd myEntryAd) {
        this.entryAd = myEntryAd;
    }

    @Override
    public final void onDownloadOver(int code, String path, String fid) {
        if (code == DownloadCenter.CODE_OK) {// 下载成功
            if (fid.equals(entryAd.downloadingId)) {
                // downloadState holds the latest progress while running and a negative code at the
                // end: -3 success, -2 network or server error, -1 code 14.
                entryAd.downloadState = -3;
                entryAd.context.sendBroadcast(new Intent(MyEntryAd.ACTION_DOWNLOAD_SUCCESS));
            }
            com.fentalix.screensaver.tools.music.ApkUtil.installApk(entryAd.context, path);
        } else if (code == DownloadCenter.CODE_NET_ERROR || code == DownloadCenter.CODE_SERVER_ERROR) {// 网络异常/服务器异常
            if (fid.equals(entryAd.downloadingId)) {
                entryAd.downloadState = -2;
            }
            entryAd.context.sendBroadcast(new Intent(MyEntryAd.ACTION_DOWNLOAD_FAILED));
        } else if (code == 14) {
            entryAd.downloadState = -1;
        }
        entryAd.onDownloadFinished();
    }

    @Override
    public final void onDownloadRefresh(String fid, int progress) {
        if (fid.equals(entryAd.downloadingId)) {
            entryAd.downloadState = progress;
            // The view gets progress as text, e.g. 45 becomes "45".
            entryAd.updateProgress(progress + "");
            Intent intent = new Intent(MyEntryAd.ACTION_DOWNLOAD_PROGRESS);
            intent.putExtra("progress", progress);
            entryAd.context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onNoNet() {
        entryAd.context.sendBroadcast(new Intent(MyEntryAd.ACTION_DOWNLOAD_FAILED));
    }

    @Override
    public final void onDownloadStart(String fid) {
        entryAd.onDownloadStarted();
        entryAd.context.sendBroadcast(new Intent(MyEntryAd.ACTION_DOWNLOAD_START));
    }

}
