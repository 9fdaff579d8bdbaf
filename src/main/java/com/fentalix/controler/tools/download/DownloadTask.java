package com.fentalix.controler.tools.download;

/**
 * One download: where from, where to, and how.
 */
public class DownloadTask {
    /** Caller's mark of the task, such as its purpose. */
    public Object tag;
    public String id;
    public String key;
    public String url;
    /** File the content is written to; null keeps it in memory. */
    public String savePath;
    /** Fetch again even when savePath already exists. */
    public boolean overwrite;
    /** Continue a partial savePath file instead of starting over. */
    public boolean resumable;
    public boolean returnStream;
    public boolean saveToFile;
}
