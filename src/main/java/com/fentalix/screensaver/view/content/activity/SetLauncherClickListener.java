package com.fentalix.screensaver.view.content.activity;

import android.content.Intent;
import android.view.View;

/**
 * Set button (enabled while no default home is set): starts the home intent, so the system shows
 * its home chooser where the user picks the default home.
 */
class SetLauncherClickListener implements View.OnClickListener {
	private final SettingsHomeActivity activity;

	SetLauncherClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		SettingsHomeActivity.markInteracted(activity, true);
		activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}
}
