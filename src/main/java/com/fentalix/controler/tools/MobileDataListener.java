package com.fentalix.controler.tools;

/**
 * Hears the mobile data switch of MobileDataTool.
 */
public interface MobileDataListener {
	void onEnabledChanged(boolean enabled);

	/** @param state 1 enabled, 0 disabled */
	void onStateChanged(int state);
}
