package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.fentalix.controler.tools.storage.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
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
		File file = new File(new StorageHelper().getApkDir(context), assetName);
		try {
			InputStream in = context.getAssets().open(assetName);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The installer runs as another app, so the file must be readable by it
		file.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		context.getSharedPreferences("install_plug", Context.MODE_PRIVATE).edit()
				.putBoolean("last_install_over", true).commit();
	}
}
