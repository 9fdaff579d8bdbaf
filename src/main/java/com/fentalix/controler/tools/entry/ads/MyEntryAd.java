/*
 * Drives one ad from loading to download. load runs AdLoadRunnable on a new thread, and showAd
 * shows a confirm dialog. Confirming hands the ad to AdManager.handleClick with an
 * EntryAdDownloadListener, which reports back through onDownloadStarted, updateProgress and
 * onDownloadFinished. Each UI method posts to a main-looper Handler, so any thread may call it.
 * progressDialog is touched only inside those posted runnables, so creating, updating and
 * dismissing it happen in call order on the main thread.
 */
package com.fentalix.controler.tools.entry.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 自家广告入口：后台加载广告，弹框显示，确认后下载安装广告应用并显示进度
 */
public class MyEntryAd {
    public static final String ACTION_IMAGE_LOADED = "com.fentalix.entry.ad.IMAGE_LOADED";
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.fentalix.entry.ad.DOWNLOAD_SUCCESS";
    public static final String ACTION_DOWNLOAD_FAILED = "com.fentalix.entry.ad.DOWNLOAD_FAILED";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.fentalix.entry.ad.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_START = "com.fentalix.entry.ad.DOWNLOAD_START";

    Context context;
    /** 正在下载的广告id **/
    String downloadingId;
    /** 下载状态：进度0-100，-1未下载，-2失败，-3成功 **/
    int downloadState = -1;
    AdManager adLoader;
    /** 广告图片下载任务 key -> AdImageTask **/
    Map imageTasks = new HashMap();
    final String adId;

    /**
     * Bound to the main looper, so dialogs are built and shown on the main thread even when the
     * call comes from a background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog progressDialog;

    public MyEntryAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
        adLoader = new AdManager(context);
        adLoader.setAdId(adId);
    }

    /** 后台加载广告，加载完后显示 */
    public void load() {
        new Thread(new AdLoadRunnable(this)).start();
    }

    /** 弹框显示广告，确认后下载/打开广告应用 */
    void showAd(final AdInfo ad) {
        handler.post(new Runnable() {
            public void run() {
                show(new AlertDialog.Builder(context).setTitle(ad.getTitle()).setMessage(ad.getMessage())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                downloadingId = adId;
                                adLoader.handleClick(context, ad, new EntryAdDownloadListener(MyEntryAd.this));
                            }
                        }).setNegativeButton("取消", null).create());
            }
        });
    }

    void onDownloadStarted() {
        handler.post(new Runnable() {
            public void run() {
                progressDialog = new AlertDialog.Builder(context).setTitle("正在下载").setMessage("0%").create();
                show(progressDialog);
            }
        });
    }

    void updateProgress(final String progress) {
        handler.post(new Runnable() {
            public void run() {
                // An update that runs before onDownloadStarted's runnable, or after dismissal, is
                // dropped.
                if (progressDialog != null) {
                    // For example, a progress of "42" shows "42%".
                    progressDialog.setMessage(progress + "%");
                }
            }
        });
    }

    void onDownloadFinished() {
        handler.post(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /** 非Activity上下文（如广播、服务）中以系统窗口显示 */
    private void show(AlertDialog dialog) {
        // Without an Activity there is no window token, so the dialog gets a system alert window
        // type; the platform allows that type only with the overlay permission.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
