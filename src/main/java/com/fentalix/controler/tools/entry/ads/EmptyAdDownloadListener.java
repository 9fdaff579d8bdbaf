/*
 * No-op DownloadListener base: every callback does nothing and the MyEntryAd argument is dropped,
 * so subclasses override only the callbacks they need.
 */
package com.fentalix.controler.tools.entry.ads;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 空的下载监听
 */
class EmptyAdDownloadListener implements DownloadListener {

    EmptyAdDownloadListener(MyEntryAd parent) {
    }

    @Override
    public void onDownloadStart(DownloadTask task) {

    }

    @Override
    public void onDownloadOver(int code, DownloadTask task, InputStream stream) {

    }

    @Override
    public void onDownloadRefresh(DownloadTask task, int value) {

    }

}
