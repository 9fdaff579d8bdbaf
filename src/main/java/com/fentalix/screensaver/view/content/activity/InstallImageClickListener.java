package com.fentalix.screensaver.view.content.activity;

import android.view.View;

import com.fentalix.screensaver.controler.content.SettingsStore;

/**
 * Install image of the settings screen: installs the lock-home plugin from the asset launcher.apk.
 */
class InstallImageClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;

	InstallImageClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		SettingsHomeActivity.markInteracted(activity, true);
		SettingsStore.getInstance(activity).installApk("launcher.apk");
	}
}
