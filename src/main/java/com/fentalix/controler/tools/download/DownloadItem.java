/*
 * Holds the task of one running addDownload so that getDownloadItems can list what is still in
 * progress.
 */
package com.fentalix.controler.tools.download;

/**
 * A download that is running.
 */
public class DownloadItem {
    private final DownloadTask task;

    DownloadItem(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }
}
