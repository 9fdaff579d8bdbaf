/*
 * Downloads a URL into a file or into memory and reports start, integer-percent progress, and a
 * final code with the content as a stream through a DownloadListener. download does the work on
 * the calling thread. addDownload runs it on a new thread and keeps a DownloadItem in a
 * synchronized list only while that thread runs. Every outcome passes through finish, which opens
 * the saved file or the in-memory body, calls onDownloadOver and closes the stream once that call
 * returns, so a listener must read the stream before returning.
 */
package com.fentalix.controler.tools.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetches downloads over HTTP, in the caller's thread or in one of its own.
 */
public class DownloadCenter {
    public static final int CODE_OK = 0;
    public static final int CODE_SERVER_ERROR = 12;
    public static final int CODE_NET_ERROR = 13;

    private static DownloadCenter instance;

    /**
     * A synchronized list, because worker threads add and remove items while other threads copy
     * the list.
     */
    private final List items = Collections.synchronizedList(new ArrayList());

    public static synchronized DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    /** The downloads started with addDownload that are still running. */
    public List getDownloadItems() {
        // The copy is made under the list's own lock, so iterating the result cannot clash with
        // worker threads removing items.
        synchronized (items) {
            return new ArrayList(items);
        }
    }

    /** Runs the download on a new thread; the listener is called from that thread. */
    public void addDownload(final DownloadTask task, final DownloadListener listener) {
        final DownloadItem item = new DownloadItem(task);
        items.add(item);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task, listener);
                } finally {
                    // The item is removed even when download or a listener throws.
                    items.remove(item);
                }
            }
        }).start();
    }

    /** Runs the download in the caller's thread and returns its code. */
    public int download(DownloadTask task, DownloadListener listener) {
        listener.onDownloadStart(task);
        File file = task.savePath == null ? null : new File(task.savePath);
        // An existing file is reported as done without any request only when neither overwrite nor
        // resumable is set.
        if (file != null && file.exists() && !task.overwrite && !task.resumable) {
            return finish(CODE_OK, task, listener, file, null);
        }
        HttpURLConnection conn = null;
        try {
            // When resuming, the existing length becomes the start offset; a 3000-byte partial
            // file sends "Range: bytes=3000-".
            long done = file != null && task.resumable && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = conn.getResponseCode();
            // A 416 with an offset means the requested range starts at or past the end, so the
            // file as it stands is reported as complete.
            if (status == 416 && done > 0) {
                return finish(CODE_OK, task, listener, file, null);
            }
            if (status >= 400) {
                return finish(CODE_SERVER_ERROR, task, listener, null, null);
            }
            // Appending happens only on a 206 reply. A 200 to a range request carries the whole
            // body, so done drops to 0 and the file is rewritten from the start.
            boolean append = done > 0 && status == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // The total is the offset plus the remaining length; for example, 3000 + 7000 gives
            // 10000. An unknown length gives -1, and progress then stays at 0.
            long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
            OutputStream out;
            if (file != null) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file, append);
            } else {
                out = new ByteArrayOutputStream();
            }
            InputStream in = conn.getInputStream();
            try {
                byte[] buf = new byte[8192];
                int lastPercent = -1;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // Progress includes the resumed bytes, so resuming 3000 of 10000 reports at
                    // least 30 on the first refresh. A refresh fires only when the integer percent
                    // changes.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onDownloadRefresh(task, percent);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // Only an in-memory download needs its body copied out; finish reopens a saved file
            // from disk.
            byte[] body = file == null ? ((ByteArrayOutputStream) out).toByteArray() : null;
            return finish(CODE_OK, task, listener, file, body);
        } catch (IOException e) {
            // Connect, read and write failures all report 13 with no stream.
            return finish(CODE_NET_ERROR, task, listener, null, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Every return path of download ends here, so onDownloadOver is called once per download. If
     * opening the file fails, the code turns into 13 and the stream is null.
     */
    private int finish(int code, DownloadTask task, DownloadListener listener, File file, byte[] body) {
        InputStream stream = null;
        try {
            if (file != null) {
                stream = new FileInputStream(file);
            } else if (body != null) {
                stream = new ByteArrayInputStream(body);
            }
        } catch (IOException e) {
            code = CODE_NET_ERROR;
        }
        listener.onDownloadOver(code, task, stream);
        if (stream != null) {
            try {
                // A close error is ignored because the listener already has its result.
                stream.close();
            } catch (IOException e) {
            }
        }
        return code;
    }
}
