package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentalix.controler.tools.MobileDataTool;
import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.storage.StorageHelper;
import com.fentalix.screensaver.view.saver.ScreenPreviewActivity;
import com.fentalix.screensaver.view.saver.ScreenPreviewTranslucentActivity;
import com.fentalix.tool.ServerAddress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The store's groups. Loads the group list and each group's resources from the store server, then
 * on request the small pictures and the zips. Progress goes out as broadcasts on the application
 * context, with the group id or error code in the "value" extra.
 */
public class PreviewGroupManager implements DownloadListener {
	private static final String STORE = "http://203.0.113.10/store/";

	private static PreviewGroupManager instance;

	private Context context;
	private ArrayList groups = new ArrayList();
	private boolean loading;

	private PreviewGroupManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PreviewGroupManager getInstance(Context context) {
		if (instance == null) {
			instance = new PreviewGroupManager(context);
		}
		return instance;
	}

	// Empty until loadGroups has finished
	public ArrayList getGroups() {
		return groups;
	}

	/**
	 * Fetches the group list and every group's resource list on a background thread; sends
	 * "screen_group_loaded", or "server_err"/"download_err" with "-5" when the list fails.
	 */
	public void loadGroups() {
		if (loading) {
			return;
		}
		loading = true;
		new Thread() {
			public void run() {
				ArrayList result = new ArrayList();
				int code = fetch(STORE + "groups.xml", null, result);
				if (code == 0) {
					for (int i = 0; i < result.size(); i++) {
						ScreenGroup group = (ScreenGroup) result.get(i);
						fetch(STORE + "list.xml?group=" + group.getTypeId(), null, group);
					}
					groups = result;
					send("screen_group_loaded", null);
				} else {
					send(code == 12 ? "server_err" : "download_err", "-5");
				}
				loading = false;
			}
		}.start();
	}

	/**
	 * Fetches the group's missing small pictures once, on a background thread: "inside_view_load"
	 * after each, "screen_s_preview_loaded" when all are in.
	 */
	public void loadPictures(final ScreenGroup group) {
		if (group.pictureState != 0) {
			return;
		}
		group.pictureState = 1;
		new Thread() {
			public void run() {
				ArrayList resources = group.getResources();
				for (int i = 0; i < resources.size(); i++) {
					CommonResource resource = (CommonResource) resources.get(i);
					if (!new File(resource.getResourceSmallPath()).exists()) {
						fetch(resource.getSmallPicture(), resource.getResourceSmallPath(), null);
						send("inside_view_load", group.getTypeId());
					}
				}
				group.pictureState = 2;
				send("screen_s_preview_loaded", group.getTypeId());
			}
		}.start();
	}

	/**
	 * Starts the preview of a downloaded resource. Otherwise downloads its zip, unpacks it to its
	 * resource path, sends "screen_resource_zip_loaded" and then starts the preview.
	 */
	public void openResource(final Context activity, final CommonResource resource, final String groupId) {
		if ("downloaded".equals(resource.getResourceCanUse())) {
			ScreenSaverSettings.setLaunchSetting(context, resource);
			Class preview = "1".equals(resource.getInnerWallpaper())
					? ScreenPreviewTranslucentActivity.class : ScreenPreviewActivity.class;
			activity.startActivity(new Intent(activity, preview));
			return;
		}
		new Thread() {
			public void run() {
				File zip = new File(new StorageHelper().getDownloadDir(context), resource.getResourceKey() + ".zip");
				if (fetch(resource.getResource(), zip.getPath(), null) == 0
						&& unzip(zip, resource.getResourcePath())) {
					resource.setResourceCanUse("downloaded");
					send("screen_resource_zip_loaded", groupId);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							openResource(activity, resource, groupId);
						}
					});
				}
			}
		}.start();
	}

	// Downloads url (resolved to the server setting) to savePath, or parses it into tag
	private int fetch(String url, String savePath, Object tag) {
		DownloadTask task = new DownloadTask();
		task.url = ServerAddress.resolve(url);
		task.savePath = savePath;
		task.overwrite = true;
		task.tag = tag;
		return DownloadCenter.getInstance().download(task, this);
	}

	private static boolean unzip(File zip, String dir) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			byte[] buffer = new byte[4096];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
			}
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void send(String action, String value) {
		context.sendBroadcast(new Intent(action).putExtra("value", value));
	}

	public void onDownloadStart(DownloadTask task) {
	}

	public void onDownloadRefresh(DownloadTask task, int percent) {
	}

	// A list body is parsed while its stream is open: group list into the tag list, resource list into the tag group
	public void onDownloadOver(int code, DownloadTask task, InputStream stream) {
		if (code != 0) {
			return;
		}
		if (task.tag instanceof ScreenGroup) {
			ArrayList resources = MobileDataTool.parseResourceList(stream, context);
			for (int i = 0; i < resources.size(); i++) {
				CommonResource resource = (CommonResource) resources.get(i);
				if (new File(resource.getResourcePath()).exists()) {
					resource.setResourceCanUse("downloaded");
				}
			}
			((ScreenGroup) task.tag).setResources(resources);
		} else if (task.tag instanceof ArrayList) {
			ArrayList parsed = MobileDataTool.parseScreenGroups(stream);
			if (parsed != null) {
				((ArrayList) task.tag).addAll(parsed);
			}
		}
	}
}
