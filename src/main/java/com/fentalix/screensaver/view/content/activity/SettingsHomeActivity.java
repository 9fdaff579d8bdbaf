/*
 * Lets the user view and change the default home launcher, and shows either lock-home options or
 * an install image depending on whether the "screensaverson" package is installed. onCreate sets
 * the shared static SettingsViewStyle values, binds views, and resolves a launcher package and
 * label. It tries the current default home first, then the values saved in SettingsStore, then the
 * first other home activity, and writes the result back to the store. onResume repeats that lookup
 * once the package appears and sets the clean/set launcher buttons from the live default home.
 * Touches set interacted, which onResume clears and onPause reads to close a "fromscreen" launch
 * that was left untouched.
 */
package com.fentalix.screensaver.view.content.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.screensaver.controler.content.SettingsStore;
import com.fentalix.screensaver.view.content.adapter.LauncherItem;
import com.fentalix.screensaver.view.content.cache.SkinResources;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.view.tools.settings.view.SettingsViewStyle;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * Settings screen for picking the home launcher. It also shows the lock-home options when
 * "com.fentalix.screensaverson" is installed, and an install image when it is not. When opened with
 * the "fromscreen" extra, it closes itself on pause unless it was touched.
 */
public class SettingsHomeActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private LinearLayout setLauncherLayout;
	ImageView cleanLauncherButton;
	ImageView setLauncherButton;
	private ImageView backButton;

	private ImageView installImage;
	private ImageView installNormalImage;
	private LinearLayout lockhomeLayout;

	/**
	 * Set by any touch on the content view or by markInteracted, and cleared on each onResume;
	 * onPause finishes a fromScreen launch only while it is still false.
	 */
	boolean interacted = false;
	/**
	 * Records whether the "screensaverson" package was installed when last checked; a false value
	 * makes onResume redo the launcher lookup once the package shows up.
	 */
	private boolean screensaverEnabled = false;
	private boolean fromScreen = false;

	/**
	 * Package and label of the chosen launcher, mirrored into SettingsStore under "home" and
	 * SAVE_NAME.
	 */
	private String homePackage;
	private String launcherName;

	/**
	 * SettingsStore key for the launcher label, stored next to the "home" key that holds its
	 * package.
	 */
	public final static String SAVE_NAME = "launcherName";

	// Marks that the user interacted with the screen; the flag argument is ignored
	static void markInteracted(SettingsHomeActivity activity, boolean value) {
		activity.interacted = true;
	}

	@Override
	public void onClick(View view) {
		// Only the back button uses this listener; the launcher and install views get their own
		// listener objects at the end of onCreate.
		if (backButton == view) {
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hands the saved bundle to the store before any of its values are read further down.
		SettingsStore.getInstance(this).restoreState(savedInstanceState);

		if (getIntent() != null && getIntent().getExtras() != null) {
			fromScreen = getIntent().getExtras().getBoolean("fromscreen", false);
		}

		// Opened here for onResume's install check; onResume reopens it if it is still null.
		prefs = getSharedPreferences("install_plug", MODE_PRIVATE);
		// These SettingsViewStyle fields are static, so the sizes, colors and drawables set here
		// apply to every settings view built afterwards, not only to this screen.
		SettingsViewStyle.groupTextSize = 18;
		SettingsViewStyle.groupTextColors = new int[] {
				getResources().getColor(
						ResourceLookup.getColorId(this, "color_text_4")),
				getResources().getColor(
						ResourceLookup.getColorId(this, "color_text_3")) };
		SettingsViewStyle.groupSummaryColors = new int[] {
				getResources().getColor(
						ResourceLookup.getColorId(this, "color_text_1")),
				getResources().getColor(
						ResourceLookup.getColorId(this, "color_text_1")) };

		SettingsViewStyle.itemTextSize = 18;
		SettingsViewStyle.itemTextColors = new int[] {
				getResources().getColor(
						ResourceLookup.getColorId(this, "color_text_2")),
				Color.GRAY };
		SettingsViewStyle.itemSummaryColors = new int[] {
				getResources().getColor(
						ResourceLookup.getColorId(this, "color_text_1")),
				Color.GRAY };

		SettingsViewStyle.dialogMessageBackground = ResourceLookup.getDrawableId(this, "dialog_message_bg");
		SettingsViewStyle.dialogTitleBackground = ResourceLookup.getDrawableId(this, "dialog_title_bg");
		SettingsViewStyle.checkboxDrawable = ResourceLookup.getDrawableId(this, "settings_checkbox");
		SettingsViewStyle.radioButtonDrawable = ResourceLookup.getDrawableId(this, "radio_button_2");
		SettingsViewStyle.buttonTextSize = 16;
		SettingsViewStyle.buttonBackground = ResourceLookup.getDrawableId(this, "button_1_bg");
		SettingsViewStyle.buttonTextColor = getResources().getColor(
				ResourceLookup.getColorId(this, "color_text_1"));

		SettingsViewStyle.arrowDrawable = ResourceLookup.getDrawableId(this, "image_arrow_3_toward_right");

		// The layout must be set before any findViewById call below, or they would return null.
		setContentView(ResourceLookup.getLayoutId(this, "activity_settings_lockhome"));
		// A touch anywhere in the content marks the screen as used, which stops onPause from
		// closing it.
		findViewById(android.R.id.content).setOnTouchListener(this);

		cleanLauncherButton = (ImageView) findViewById(ResourceLookup.getId(this,
				"settings_home_btn_clean_launcher"));
		setLauncherButton = (ImageView) findViewById(ResourceLookup.getId(this,
				"settings_home_btn_set_launcher"));
		setLauncherLayout = (LinearLayout) findViewById(ResourceLookup.getId(this,
				"settings_home_layout_set_launcher"));
		backButton = (ImageView) findViewById(ResourceLookup.getId(this,
				"settings_back_imageview"));
		backButton.setImageResource(ResourceLookup.getDrawableId(this, "image_back_1"));
		backButton.setOnClickListener(this);

		installImage = (ImageView) findViewById(ResourceLookup.getId(this,
				"settings_lockhome_image_install"));
		installNormalImage = (ImageView) findViewById(ResourceLookup.getId(this,
				"settings_lockhome_image_install_normal"));
		lockhomeLayout = (LinearLayout) findViewById(ResourceLookup.getId(this,
				"settings_lockhome_layout_lockhome"));

		// The same update dialog shows when the store reports the package needs updating, or when
		// the caller passed sonapklow=true.
		if (SettingsStore.getInstance(this).needsUpdate(
				"com.fentalix.screensaverson")) {
			SkinResources.showInstallUpdateDialog(this);
		} else if (getIntent().getBooleanExtra("sonapklow", false)) {
			SkinResources.showInstallUpdateDialog(this);
		}

		// first get current default home;
		homePackage = LauncherItem.getDefaultHome(this).activityInfo.applicationInfo.packageName;
		// The label comes from a second getDefaultHome call, so the package and the label are read
		// from two separate lookups.
		launcherName = LauncherItem.getDefaultHome(this).activityInfo.loadLabel(
				getPackageManager()).toString();

		// fall back to the saved launcher
		if (homePackage == null || homePackage.length() == 0
				|| homePackage.equals("android")
				|| homePackage.equals("com.fentalix.screensaverson")) {
			// An empty default, the system resolver "android", or the "screensaverson" package
			// itself is not a real launcher, so the values saved on an earlier visit are used
			// instead.
			homePackage = SettingsStore.getInstance(this).getString("home");
			launcherName = SettingsStore.getInstance(this).getString(SAVE_NAME);
		}

		// If the value is still unusable, the first home activity that is neither this app nor
		// "screensaverson" is used. Example: with home activities [this app, "screensaverson",
		// launcher X], the loop skips two entries and stops on X. If none qualifies, homePackage
		// keeps the last entry tried and launcherName keeps its earlier value.
		if (homePackage == null || homePackage.length() == 0
				|| homePackage.equals("android")
				|| homePackage.equals("com.fentalix.screensaverson")) {
			List<ResolveInfo> infos = LauncherItem
					.getHomeActivities(this);
			int count = infos.size();
			for (int i = 0; i < count; i++) {
				homePackage = infos.get(i).activityInfo.applicationInfo.packageName;
				if (!homePackage.equals(getPackageName())
						&& !homePackage.equals("com.fentalix.screensaverson")) {
					launcherName = infos.get(i).activityInfo.loadLabel(
							getPackageManager()).toString();
					break;
				}
			}

		} else if (launcherName == null || launcherName.length() == 0) {
			// The package is usable but has no label, so the label of the home activity with that
			// package is used; if none matches, the label stays null or empty.
			List<ResolveInfo> infos = LauncherItem
					.getHomeActivities(this);
			int count = infos.size();
			for (int i = 0; i < count; i++) {
				if (homePackage.equals(infos.get(i).activityInfo.applicationInfo.packageName)) {
					launcherName = infos.get(i).activityInfo.loadLabel(
							getPackageManager()).toString();
					break;
				}
			}
		}

		// Saving here lets the fallback above find these values on the next visit; this runs on
		// every create, even when nothing changed.
		SettingsStore.getInstance(this).putString("home", homePackage);
		SettingsStore.getInstance(this).putString(SAVE_NAME, launcherName);

		// If the package is installed, the install image is hidden and the lock-home section
		// shown. Otherwise fromScreen decides which of the two install images is visible.
		if (SettingsStore.getInstance(this).isInstalled(
				"com.fentalix.screensaverson")) {
			// Installed
			screensaverEnabled = true;
			installImage.setVisibility(View.GONE);
			lockhomeLayout.setVisibility(View.VISIBLE);

		} else {
			screensaverEnabled = false;
			if (fromScreen) {
				installImage.setVisibility(View.VISIBLE);
				installNormalImage.setVisibility(View.GONE);
			} else {
				installImage.setVisibility(View.GONE);
				installNormalImage.setVisibility(View.VISIBLE);
			}
			lockhomeLayout.setVisibility(View.GONE);
		}

		installImage.setOnClickListener(new InstallImageClickListener(this));

		installNormalImage.setOnClickListener(new InstallNormalImageClickListener(this));

		cleanLauncherButton.setOnClickListener(new CleanLauncherClickListener(this));
		setLauncherButton.setOnClickListener(new SetLauncherClickListener(this));

		setLauncherLayout.setOnClickListener(new SetLauncherLayoutClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		LauncherItem.onActivityPause(SettingsHomeActivity.this);
		// Closes the screen only when it was launched with "fromscreen" and nothing was touched
		// since the last onResume.
		if (!interacted && fromScreen) {
			finish();
		}

	}

	SharedPreferences prefs;

	@Override
	protected void onResume() {
		super.onResume();
		// Reset so that each visit has to be touched again to survive onPause.
		interacted = false;
		TCAgent.onResume(this);

		if (prefs == null) {
			prefs = getSharedPreferences("install_plug", MODE_PRIVATE);
		}

		// The last_install_over flag is cleared only once the package is found installed; it stays
		// set while the package is missing.
		if (prefs.getBoolean("last_install_over", false)
				&& SettingsStore.getInstance(this).isInstalled(
						"com.fentalix.screensaverson")) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("last_install_over", false);
			edit.commit();
		}

		// Unlike onCreate's installed branch, this also hides installNormalImage.
		if (SettingsStore.getInstance(this).isInstalled(
				"com.fentalix.screensaverson")) {
			// Installed
			installImage.setVisibility(View.GONE);
			installNormalImage.setVisibility(View.GONE);
			lockhomeLayout.setVisibility(View.VISIBLE);

		}

		// Runs only on the first resume after the package appears. The lookup mirrors onCreate,
		// except that its empty-package test does not reject the "screensaverson" package.
		if (!screensaverEnabled) {
			if (SettingsStore.getInstance(this).isInstalled(
					"com.fentalix.screensaverson")) {
				screensaverEnabled = true;

				if (homePackage == null || homePackage.length() == 0
						|| homePackage.equals("android")) {
					List<ResolveInfo> infos = LauncherItem
							.getHomeActivities(this);
					int count = infos.size();
					for (int i = 0; i < count; i++) {
						homePackage = infos.get(i).activityInfo.applicationInfo.packageName;
						if (!homePackage.equals(getPackageName())
								&& !homePackage
										.equals("com.fentalix.screensaverson")) {
							launcherName = infos
									.get(i)
									.activityInfo
									.loadLabel(getPackageManager()).toString();
							break;
						}
					}

				} else if (launcherName == null || launcherName.length() == 0) {
					List<ResolveInfo> infos = LauncherItem
							.getHomeActivities(this);
					int count = infos.size();
					for (int i = 0; i < count; i++) {
						if (homePackage
								.equals(infos.get(i).activityInfo.applicationInfo.packageName)) {
							launcherName = infos
									.get(i)
									.activityInfo
									.loadLabel(getPackageManager()).toString();
							break;
						}
					}
				}

				SettingsStore.getInstance(this).putString("home", homePackage);
				SettingsStore.getInstance(this).putString(SAVE_NAME, launcherName);

			}
		}

		// Button state follows the live default home, not the stored value.
		final String defaultHome = LauncherItem.getDefaultHome(this).activityInfo.applicationInfo.packageName;

		// With no real default (the "android" resolver) or the one other package named here,
		// clearing is disabled and setting is enabled. Otherwise clearing is enabled and setting
		// is disabled, showing the off image when "screensaverson" is the default and the fail
		// image for any other launcher.
		if ("android".equals(defaultHome) || "com.miui.home".equals(defaultHome)) {
			cleanLauncherButton.setImageResource(ResourceLookup.getDrawableId(
					SettingsHomeActivity.this, "settings_dialog_clearlauncher_off"));
			setLauncherButton.setImageResource(ResourceLookup.getDrawableId(
					SettingsHomeActivity.this,
					"settings_dialog_setlauncher_on"));

			cleanLauncherButton.setEnabled(false);
			setLauncherButton.setEnabled(true);

		} else {
			cleanLauncherButton.setImageResource(ResourceLookup.getDrawableId(
					SettingsHomeActivity.this, "settings_dialog_clearlauncher_on"));
			cleanLauncherButton.setEnabled(true);

			if (defaultHome != null && defaultHome.equals("com.fentalix.screensaverson")) {
				setLauncherButton.setImageResource(ResourceLookup.getDrawableId(
						SettingsHomeActivity.this, "settings_dialog_setlauncher_off"));
			} else {
				setLauncherButton.setImageResource(ResourceLookup.getDrawableId(
						SettingsHomeActivity.this, "settings_dialog_setlauncher_fail"));
			}
			setLauncherButton.setEnabled(false);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Store state goes into the bundle before super saves the view hierarchy, and onCreate
		// hands the same bundle back to the store.
		SettingsStore.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}

	public boolean onTouch(View view, MotionEvent event) {
		interacted = true;
		// Passes the event to the activity's onTouchEvent and returns that result as whether the
		// touch was consumed.
		return super.onTouchEvent(event);
	}

}
