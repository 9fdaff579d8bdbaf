package com.fentalix.screensaver.view.content.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * Holder of a store row (the group id, its position and the grid of its resources), and the home
 * launcher look-ups of the settings screen.
 */
public class LauncherItem {
	public String id;
	public int position;
	public TextView title;
	public AdapterView itemGrid;

	// The launcher list dialog on screen, closed when the settings screen pauses
	public static Dialog shownDialog;

	static Intent homeIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	}

	// The current default home; the system's resolver ("android") when none is set
	public static ResolveInfo getDefaultHome(Context context) {
		ResolveInfo home = context.getPackageManager().resolveActivity(homeIntent(),
				PackageManager.MATCH_DEFAULT_ONLY);
		if (home == null) {
			// no home installed at all: answer as the resolver does
			home = new ResolveInfo();
			home.activityInfo = new ActivityInfo();
			home.activityInfo.name = "com.android.internal.app.ResolverActivity";
			home.activityInfo.packageName = "android";
			home.activityInfo.applicationInfo = new ApplicationInfo();
			home.activityInfo.applicationInfo.packageName = "android";
		}
		return home;
	}

	// Every installed home activity
	public static List<ResolveInfo> getHomeActivities(Context context) {
		return context.getPackageManager().queryIntentActivities(homeIntent(), 0);
	}

	public static void onActivityPause(Activity activity) {
		if (shownDialog != null) {
			shownDialog.dismiss();
			shownDialog = null;
		}
	}
}
