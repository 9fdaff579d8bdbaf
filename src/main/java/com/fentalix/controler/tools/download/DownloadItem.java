package com.fentalix.controler.tools.download;

/**
 * A download that is running, with the listener it reports to.
 */
public class DownloadItem {
    private final DownloadTask task;
    private final DownloadListener listener;

    DownloadItem(DownloadTask task, DownloadListener listener) {
        this.task = task;
        this.listener = listener;
    }

    public DownloadTask getTask() {
        return task;
    }

    public DownloadListener getListener() {
        return listener;
    }
}
