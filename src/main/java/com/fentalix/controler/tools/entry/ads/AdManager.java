/*
 * Manages one ad identified by an id. setAdId derives the data directory, the path of the saved ad
 * description and the APK path, and the methods that test adId do nothing or return false until it
 * is set. requestAdInfo gives the description download to DownloadCenter with an AdInfoHandler,
 * and loadCachedAdInfo parses the saved file back into an AdInfo. handleClick opens the installed
 * app, installs an already valid APK, or starts a single APK download. The static parseLayout is
 * separate and reads drag rectangles from XML into a screen saver layout.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.fentalix.codescan.result.ScanResultHandler;
import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadItem;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.storage.StorageHelper;
import com.fentalix.da.wrapper.NetworkUtil;
import com.fentalix.screensaver.view.saver.ScreenSaverLayout;
import com.fentalix.screensaver.view.saver.rect.DownRect;
import com.fentalix.screensaver.view.saver.rect.DragRect;
import com.fentalix.screensaver.view.saver.rect.UpRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 自家广告管理类 提供获取广告信息、下载和安装广告APK等功能
 *
 */
public class AdManager {
    /** 自家广告广告id **/
    private String adId;
    /** 广告数据所在目录 **/
    private String adDir;
    /** 广告APK存放目录 **/
    private String apkDir;
    /** 上下文对象 **/
    private Context context;

    /** 广告apk路径 **/
    private String apkPath;
    
    /**
     * Changed here only when setAdId gets null, which sets CODE_NET_ERROR; requestAdInfo returns
     * whatever it holds.
     */
    int errorCode;

    private StorageHelper storageHelper;

    public AdManager() {
    }
    
    /**
     * setAdId relies on storageHelper and context, and only this constructor sets them.
     */
    public AdManager(Context ctx){
        this.context = ctx.getApplicationContext();
        storageHelper = new StorageHelper();
        apkDir = storageHelper.getApkDir(ctx);
    }

    /**
     * Streams the XML one event at a time. A "rect" start tag opens a DragRect named by its first
     * attribute. Nested down_rect and up_rect tags give its two rectangles from tx, ty, bx and by;
     * up_rect also reads operation and id. The rect end tag adds the DragRect to the layout. Any
     * exception, such as a non-numeric coordinate, is logged and stops parsing, and rects added
     * before it stay in the layout.
     */
    public static void parseLayout(InputStream is, ScreenSaverLayout screenSaverLayout) {
        XmlPullParser xmlParser = Xml.newPullParser();
        DragRect dragRect = null;
        try {
            xmlParser.setInput(is, "utf-8");
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("rect".equals(xmlParser.getName())) {
                            dragRect = new DragRect();
                            dragRect.setName(xmlParser.getAttributeValue(0));
                        }
                        // down_rect and up_rect tags outside a rect element are skipped because no
                        // DragRect is open.
                        if (dragRect != null) {
                            if ("down_rect".equals(xmlParser.getName())) {
                                DownRect downRect = new DownRect(Integer.parseInt(xmlParser.getAttributeValue(null, "tx")),
                                        Integer.parseInt(xmlParser.getAttributeValue(null, "ty")),
                                        Integer.parseInt(xmlParser.getAttributeValue(null, "bx")),
                                        Integer.parseInt(xmlParser.getAttributeValue(null, "by")));
                                dragRect.setDownRect(downRect);
                            }
                            if ("up_rect".equals(xmlParser.getName())) {
                                UpRect upRect = new UpRect(Integer.parseInt(xmlParser.getAttributeValue(null, "tx")),
                                        Integer.parseInt(xmlParser.getAttributeValue(null, "ty")),
                                        Integer.parseInt(xmlParser.getAttributeValue(null, "bx")),
                                        Integer.parseInt(xmlParser.getAttributeValue(null, "by")),
                                        Integer.parseInt(xmlParser.getAttributeValue(null, "operation")),
                                        xmlParser.getAttributeValue(null, "id"));
                                dragRect.setUpRect(upRect);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (!"rect".equals(xmlParser.getName())) break;
                        // The rect is added even if it had no down_rect or up_rect child.
                        screenSaverLayout.addDragRect(dragRect);
                        dragRect = null;
                        break;
                    default:
                        break;
                }
                event = xmlParser.next();
            }
            is.close();
        } catch (Exception e) {
            ScanResultHandler.logError("", e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * <b>功能</b>: 设置广告ID <br>
     * <b>用法</b>: 在调用广告相关方法前需要先调用此方法 <br>
     * <b>思路</b>: 1、如果参数为空，则置errorCode字段为对应错误码 2、否则置adId字段为参数赋值，并进行相关路径的初始化<br>
     * <b>注意</b>: 无<br>
     */
    public final void setAdId(String adId) {
        if (adId != null) {
            this.adId = adId;
            // For id "7" the description is saved at the data dir plus "/.entrydata/.ad/7/7" and
            // the APK at the APK dir plus "/7.apk". mkdirs makes sure the download target
            // directory exists.
            this.adDir = storageHelper.getDataDir(this.context) + "/.entrydata/.ad/" + adId;
            this.apkPath = apkDir + File.separator + adId + ".apk";
            new File(this.adDir).mkdirs();
        } else {
            // A null id keeps any earlier id and paths and only records the error code.
            this.errorCode = DownloadCenter.CODE_NET_ERROR;
        }
    }
    
    /**
     * <b>功能</b>: 下载自家广告数据 <br>
     * <b>用法</b>: 需要先设置广告id，否则不进行下载 <br>
     * <b>思路</b>: 1、开启自家广告数据下载，返回errorCode<br>
     * <b>注意</b>: 无<br>
     */
    public final int requestAdInfo() {
        if (adId != null) {
            DownloadTask task = new DownloadTask();
            // The save path is the same one loadCachedAdInfo and getAdInfoFile read. overwrite
            // replaces an older saved copy.
            task.tag = "load_ad_info" + this.adId;
            task.overwrite = true;
            task.savePath = adDir + "/" + adId;
            // The ad id becomes the id query parameter, and the address is passed through
            // ServerAddress.resolve before use.
            task.url = com.fentalix.tool.ServerAddress.resolve("http://203.0.113.10/EntranceReturn/getAd.xml?id=" + adId);
            DownloadCenter.getInstance().download(task, new AdInfoHandler(this));
        }
        // The value comes from the errorCode field, not from this download. With no id set,
        // nothing is downloaded.
        return errorCode;
    }
    
    /**
     * <b>功能</b>: 自家广告图片点击处理 <br>
     * <b>用法</b>: 需要手动传入context <br>
     * <b>思路</b>: 1、根据包名判断是否安装该APP 2、已安装则打开，APK已下载则安装，有网络则进行下载，否则回调listener<br>
     * <b>注意</b>: 1、无<br>
     */
    public final void handleClick(Context ctx,AdInfo ad,final AdDownloadListener listener){
        // Ads without an image link are ignored on click.
        if (ad == null || ad.getImageUrl() == null) {
            return;
        }
        Intent launchApp = com.fentalix.screensaver.tools.music.ApkUtil.getLaunchIntent(ctx, ad.getPackageName());
        // Order of choice: launch the installed app, else install a valid downloaded APK, else
        // download if a network is up, else report no network to the listener.
        if (launchApp != null) {
            ctx.startActivity(launchApp);
        } else if (com.fentalix.screensaver.tools.music.ApkUtil.isApkValid(ctx, this.apkPath)) {
            com.fentalix.screensaver.tools.music.ApkUtil.installApk(ctx, this.apkPath);
        } else if (NetworkUtil.isNetworkAvailable(ctx)) {
            DownloadTask task = new DownloadTask();
            // The tag is fixed for every ad APK download, so the scan below blocks a second
            // download even for a different ad id.
            task.tag = "dal_ad_download";
            task.id = adId;
            task.resumable = true;
            task.savePath = this.apkPath;
            task.url = ad.getUrl();
            DownloadCenter center = DownloadCenter.getInstance();
            Iterator it = center.getDownloadItems().iterator();
            // 已有广告APK在下载时不再重复下载
            boolean notDownloading = true;
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((DownloadItem) it.next()).getTask().tag.equals("dal_ad_download")) {
                    notDownloading = false;
                    break;
                }
            }
            // If any ad APK download is already listed, the click does nothing and the listener
            // gets no callback.
            if (notDownloading) {
                center.addDownload(task, new ApkDownloadListener(this, listener));
            }
        } else {
            listener.onNoNet();
        }
    }
    
    /**
     * <b>功能</b>: 判断APK是否下载完毕 <br>
     * <b>用法</b>: 未设置广告id时返回false <br>
     * <b>思路</b>: 1、根据广告的apk路径判断apk文件是否已完整 2、否则返回false。<br>
     * <b>注意</b>: 注意调用<br>
     */
    public final boolean isApkReady(Context ctx) {
        if (adId != null) {
            return com.fentalix.screensaver.tools.music.ApkUtil.isApkValid(ctx, this.apkPath);
                    
        }
        return false;
    }
    
    /**
     * <b>功能</b>: 加载广告配置文件 * <br>
     * <b>用法</b>: 由于本地已经保存了广告信息，调用此方法可以获取广告详情<br>
     * <b>注意</b>: 注意调用，如果没有广告配置文件，则返回null <br>
     */
    public final AdInfo loadCachedAdInfo() {
        AdInfo ad = null;
        // Reads the same path requestAdInfo saves to; adId is not checked here.
        String adpath = adDir + "/" + adId;
        File adFile = new File(adpath);
        if (adFile.exists()) {
            try {
                List adList = AdInfoHandler.parse(new FileInputStream(adFile));
                // An empty parse result means the file holds no ad, so the file is deleted and
                // null is returned. Otherwise only the first ad in the list is used.
                if (adList.size() == 0) {
                    adFile.delete();
                } else {
                    ad = (AdInfo) adList.get(0);
                    return ad;
                }
            } catch (FileNotFoundException e) {
                // Reached if the file vanishes after the exists check; the trace is printed and
                // null is returned.
                e.printStackTrace();
            }
        }
        return ad;
    }
    
    /**
     * <b>功能</b>: 根据保存的路径安装APK<br>
     * <b>注意</b>: 注意调用<br>
     */
    public final void installApk(Context ctx){
        if(this.adId != null){
            com.fentalix.screensaver.tools.music.ApkUtil.installApk(ctx, this.apkPath);
        }
    }
    
    /**
     * <b>功能</b>: 得到广告文件对象 <br>
     * <b>注意</b>: 返回的文件不一定存在 <br>
     */
    public final File getAdInfoFile() {
        String adPath = adDir+"/"+adId;
        return new File(adPath);
    }
}
