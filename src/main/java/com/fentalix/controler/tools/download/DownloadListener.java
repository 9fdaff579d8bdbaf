package com.fentalix.controler.tools.download;

import java.io.InputStream;

public interface DownloadListener {
    void onDownloadStart(DownloadTask task);

    void onDownloadRefresh(DownloadTask task, int percent);

    /**
     * @param code 0 done, 12 server error, 13 no network or connection failed
     * @param stream the content on success (the saved file, or the body), else null
     */
    void onDownloadOver(int code, DownloadTask task, InputStream stream);
}
