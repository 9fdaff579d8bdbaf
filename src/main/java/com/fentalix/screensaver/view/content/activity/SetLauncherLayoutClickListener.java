/*
 * Lets the user choose which installed home activity the app records as its launcher. A tap on the
 * row queries the home activities, keeps that list in a field and shows their labels in a dialog.
 * The dialog then calls back with the chosen index, which is looked up in that same list, so its
 * package and label can be written to the settings store.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.fentalix.screensaver.controler.content.SettingsStore;
import com.fentalix.screensaver.view.content.adapter.LauncherItem;

import java.util.List;

/**
 * Set-launcher row: lists the installed home activities; the one picked is saved as the real
 * launcher ("home" and "launcherName").
 */
class SetLauncherLayoutClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final SettingsHomeActivity activity;
	private List<ResolveInfo> homes;

	SetLauncherLayoutClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		SettingsHomeActivity.markInteracted(activity, true);
		homes = LauncherItem.getHomeActivities(activity);
		CharSequence[] names = new CharSequence[homes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = homes.get(i).loadLabel(activity.getPackageManager());
		}
		// Kept in the shared static so that LauncherItem.onActivityPause can dismiss the dialog
		// when the screen pauses.
		LauncherItem.shownDialog = new AlertDialog.Builder(activity).setItems(names, this).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		// `which` indexes the list from the last row tap, so the entry picked matches the label
		// shown at that position.
		ResolveInfo home = homes.get(which);
		SettingsStore store = SettingsStore.getInstance(activity);
		store.putString("home", home.activityInfo.packageName);
		store.putString(SettingsHomeActivity.SAVE_NAME, home.loadLabel(activity.getPackageManager()).toString());
	}
}
