package com.fentalix.screensaver.view.content.activity;

/**
 * The install image shown when the screen was not opened from the lock screen; installs the same way.
 */
class InstallNormalImageClickListener extends InstallImageClickListener {

	InstallNormalImageClickListener(SettingsHomeActivity activity) {
		super(activity);
	}
}
