/*
 * Download listener that reacts only to a finished image download. On success it broadcasts
 * MyEntryAd.ACTION_IMAGE_LOADED with the image type and the ad id. Start, progress and failed
 * results are left to the empty base.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.Intent;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

/**
 * 下载图片专用的监听
 */
final class AdImageDownloadListener extends EmptyAdDownloadListener {

    private final int imageType;

    private MyEntryAd entryAd;

    AdImageDownloadListener(MyEntryAd parent, MyEntryAd ad, int imageType) {
        super(parent);
        this.entryAd = ad;
        this.imageType = imageType;
    }

    @Override
    public final void onDownloadOver(int code, DownloadTask task, InputStream in) {
        if (code == DownloadCenter.CODE_OK) {
            Intent intent = new Intent(MyEntryAd.ACTION_IMAGE_LOADED);
            intent.putExtra("image_type", imageType);
            // The id is the tag's text before its first underscore, so a tag "42_cover" gives
            // "42". A tag with no underscore is sent whole.
            intent.putExtra("id", task.tag.toString().split("_")[0]);
            entryAd.context.sendBroadcast(intent);
        }
    }
}
