package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fentalix.controler.tools.file.FileStore;
import com.fentalix.controler.tools.storage.StorageHelper;
import com.fentalix.screensaver.tools.music.ApkUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Settings of the home launcher screen, kept in preferences, and the lock-home plugin that the app
 * ships as the asset launcher.apk.
 */
public class SettingsStore {
	// versionCode of the plugin in the asset launcher.apk
	public static final int PLUGIN_VERSION = 2;

	private static SettingsStore instance;

	private Context context;
	private SharedPreferences prefs;

	private SettingsStore(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("settings_store", Context.MODE_PRIVATE);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	// Puts back the values saveState kept; a null state (first start) changes nothing
	public void restoreState(Bundle state) {
		Bundle saved = state == null ? null : state.getBundle("settings_store");
		if (saved != null) {
			Iterator keys = saved.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				putString(key, saved.getString(key));
			}
		}
	}

	public void saveState(Bundle outState) {
		Bundle saved = new Bundle();
		Iterator entries = prefs.getAll().entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			saved.putString((String) entry.getKey(), (String) entry.getValue());
		}
		outState.putBundle("settings_store", saved);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean isInstalled(String packageName) {
		return ApkUtil.isAppInstalled(context, packageName);
	}

	// Installed, but older than the plugin the app ships
	public boolean needsUpdate(String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode < PLUGIN_VERSION;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Copies the asset to the apk folder and hands it to the system installer. Marks
	 * "last_install_over" for the settings screen.
	 */
	public void installApk(String assetName) {
		String dir = new StorageHelper().getApkDir(context);
		try {
			new FileStore().write(dir, assetName, context.getAssets().open(assetName), false);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		File file = new File(dir, assetName);
		// The installer runs as another app, so the file must be readable by it
		file.setReadable(true, false);
		ApkUtil.installApk(context, file.getPath());
		context.getSharedPreferences("install_plug", Context.MODE_PRIVATE).edit()
				.putBoolean("last_install_over", true).commit();
	}
}
