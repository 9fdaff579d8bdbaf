package com.fentalix.view.tools.settings.view;

/**
 * Look of the settings views and dialogs, shared by the whole process: text sizes, colour pairs
 * (normal, disabled) and drawable resource ids; 0 means none.
 */
public class SettingsViewStyle {
	public static int groupTextSize;
	public static int[] groupTextColors;
	public static int[] groupSummaryColors;
	public static int itemTextSize;
	public static int[] itemTextColors;
	public static int[] itemSummaryColors;

	public static int dialogMessageBackground;
	public static int dialogTitleBackground;
	public static int checkboxDrawable;
	public static int radioButtonDrawable;
	public static int buttonTextSize;
	public static int buttonBackground;
	public static int buttonTextColor;
	public static int arrowDrawable;
}
