/*
 * Turns a decoded barcode into an action and serves follow-up lookups. handleScanResult sorts the
 * scan into a type (func, down_progress, web, simple_text, goods_info) and keeps type and text in
 * fields that startResultActivity later puts into the intent, so handleScanResult must run first.
 * searchByBarcode and openOrDownloadApp hand their work to the shared DownloadCenter and answer
 * through a ResultListener, by way of JsonDownloadCallback or ScanDownloadCallback. The methods
 * that start activities or check the network need the Context constructor; the no-argument
 * constructor leaves context null.
 */
package com.fentalix.codescan.result;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.file.naming.FileNames;
import com.fentalix.controler.tools.storage.StorageHelper;
import com.fentalix.da.wrapper.NetworkUtil;
import com.fentalix.screensaver.tools.music.ApkUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ScanResultHandler {
	/**
	 * 指示是否是二维码。
	 */
	private boolean qrCode;
	/**
	 * 扫描的结果的文字。
	 */
	private String text;
	/**
	 * 扫描的结果类型。
	 */
	private String type;

	public ScanResultHandler() {}
	
	public ScanResultHandler(Context context) {
		this.context = context;
	}
	
	private Context context;
	
    /**
     * Logs at error level under a fixed tag, with the caller's simple class name in front; a
     * WeatherManager caller and "x" give "WeatherManager--x".
     */
    public static void logError(Object caller, String description) {
        String simpleName = caller.getClass().getSimpleName();
        Log.e("screen saver", simpleName + "--" + description);
    }
    
    /**
     * 判断服务器回传的内容类型的方法，来判断是文件还是网页？
     * 返回true表示是文件，false表示是网页
     */
    private boolean isBinaryContent(Uri uri) {
    	// Follows 301 and 302 redirects by recursing on the Location header. Otherwise, any
    	// Content-Type without "text/" counts as a file. Any exception, such as a missing header,
    	// leaves the result false, which means a web page.
    	boolean binaryContent = false;
    	HttpURLConnection conn = null;
    	try {
    		conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
    		conn.connect();
    		int responseCode = conn.getResponseCode();
			if(responseCode == 302 || responseCode == 301) {
				binaryContent = this.isBinaryContent(Uri.parse(conn.getHeaderField("Location")));
			} else {
				String contentType = conn.getHeaderField("Content-Type");
				binaryContent = contentType.indexOf("text/") == -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is released in finally on every path, including after a recursive
			// redirect call.
			if (conn != null) {
				conn.disconnect();
			}
		}
    	return binaryContent;
    }
    
    /**
     * Returns null on every path; the answer arrives later through the listener. A null code or
     * listener returns with no callback, while a missing network calls onFailed at once.
     */
    public HashMap searchByBarcode(String code, ResultListener listener) {
    	if(code == null || listener == null) {
    		return null;
    	}
    	if(!NetworkUtil.isNetworkAvailable(context)) {
    		listener.onFailed();
    		return null;
    	}
    	DownloadTask request = new DownloadTask();
    	// The barcode text is the task key and is appended unencoded to the lookup query.
    	request.key = code;
    	request.url = com.fentalix.tool.ServerAddress.resolve("http://setup.barcode.example/ean/index?keyword=" + code);
    	// The body is returned as a stream, which JsonDownloadCallback reads and parses.
    	request.returnStream = true;
    	DownloadCenter.getInstance().download(request, new JsonDownloadCallback(this, listener));
		return null;
    }
	
	public void handleScanResult(Result result, Class activityClass) {
        BarcodeFormat format = result.getBarcodeFormat();
        // Only QR codes are inspected further; every other format is treated as a product barcode
        // (goods_info).
        qrCode = format == BarcodeFormat.QR_CODE;
        text = result.getText();
        if (qrCode) {
            String trimmed = text.trim();
            // An indexOf of 0 means the trimmed text begins with http, which also matches https.
            if (trimmed.indexOf("http") == 0) {
                Uri uri = Uri.parse(trimmed);
                String host = uri.getHost();
                String ph = uri.getPath();
                
                // Links to this one host whose path starts with /r/ are handed to the system
                // viewer instead of the result screen.
                boolean isWeixinAPI = "weixin.qq.com".equals(host) && ph.indexOf("/r/") == 0;
                if (isWeixinAPI) {
                	type = "func";
				} else {
					// Makes a blocking HTTP request to choose between a download and a web page.
					if (isBinaryContent(uri)) {
	                    type = "down_progress";
	                } else {
	                    type = "web";
	                }
				}
            } else {
                type = "simple_text";
            }
        } else {
            type = "goods_info";
        }

        if (type.equals("func")) {
            // Uses the untrimmed text, and FLAG_ACTIVITY_NEW_TASK, which is required when context
            // is not an Activity.
            context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(text)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            startResultActivity(activityClass);
        }
	}
	
	/**
	 * 强行启动结果Activity。
	 */
	public void startResultActivity(Class activityClass) {
		// Relies on the type and text left by the last handleScanResult call; without such a call,
		// both extras are null.
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("type", type);
		intent.putExtra("result", text);
		context.startActivity(intent);
	}
	
	public void openOrDownloadApp(String packageName, ResultListener listener) {
		if(!NetworkUtil.isNetworkAvailable(context)) {
			listener.onFailed();
			return ;
		}
		// The file name comes from FileNames.fromUrl applied to the argument, which lets a later
		// call find an earlier download in the same directory.
		String apkPath = new StorageHelper().getDownloadDir(context) + File.separator + FileNames.fromUrl(packageName) + ".apk";
		boolean apkExists = new File(apkPath).exists();
		// An existing file is used only if ApkUtil accepts it; otherwise it is downloaded again to
		// the same path.
		if(apkExists && ApkUtil.isApkValid(context, apkPath)) {
			try {
				// The package to check is read from the archive itself, because the argument
				// serves as the download URL and the source of the file name.
				PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
				String appPack = archiveInfo.applicationInfo.packageName;
				
				boolean appInstaled = ApkUtil.isAppInstalled(context, appPack);
				if(appInstaled) {
					context.startActivity(ApkUtil.getLaunchIntent(context, appPack));
				} else {
					ApkUtil.installApk(context, apkPath);
				}
			} catch (Exception e) {
				listener.onFailed();
			}
		} else { // 下载应用
			// The file is saved to apkPath rather than returned as a stream; ScanDownloadCallback
			// reports progress and then a plain success string.
			DownloadTask request = new DownloadTask();
			request.key = packageName;
			request.returnStream = false;
			request.saveToFile = true;
			request.url = packageName;
			request.savePath = apkPath;
			
			ScanDownloadCallback downloadCallback = new ScanDownloadCallback(this, listener);
			DownloadCenter.getInstance().download(request, downloadCallback);
		}
	}
}
