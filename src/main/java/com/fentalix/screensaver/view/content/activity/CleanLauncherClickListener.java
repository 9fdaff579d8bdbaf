package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.fentalix.screensaver.view.content.adapter.LauncherItem;

/**
 * Clear button: opens the app details of the current default home, where its default is cleared.
 */
class CleanLauncherClickListener implements View.OnClickListener {
	private final SettingsHomeActivity activity;

	CleanLauncherClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		SettingsHomeActivity.markInteracted(activity, true);
		String home = LauncherItem.getDefaultHome(activity).activityInfo.packageName;
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + home)));
	}
}
