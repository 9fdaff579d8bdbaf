/*
 * On construction, starts a background download of one ad image. The image is saved beside the ad
 * info file under the MD5 name of its URL, and the task is tagged with the ad id and key.
 */
package com.fentalix.controler.tools.entry.ads;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.file.naming.FileNames;

/**
 * 广告图片下载任务：把图片下载到广告数据目录，完成后发送ACTION_IMAGE_LOADED广播
 */
final class AdImageTask {

    final DownloadTask task = new DownloadTask();

    AdImageTask(MyEntryAd entryAd, String url, String key) {
        task.tag = entryAd.adId + "_" + key;
        task.url = url;
        // overwrite and resumable stay false, so an image already saved under that name is
        // reported as done without a new request.
        task.savePath = entryAd.adLoader.getAdInfoFile().getParent() + "/" + FileNames.fromUrl(url);
        DownloadCenter.getInstance().addDownload(task, new AdImageDownloadListener(entryAd, entryAd, 0));
    }
}
