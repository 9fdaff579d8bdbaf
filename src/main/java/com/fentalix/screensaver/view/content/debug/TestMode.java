/*
 * Reports whether the test environment is on by reading the boolean test_mode from the shared
 * preference store on every call.
 */
package com.fentalix.screensaver.view.content.debug;

import android.content.Context;

import com.fentalix.controler.tools.prefs.PreferenceStore;

/**
 * 测试环境开关（设置项 test_mode）
 */
public class TestMode {

    public static boolean isEnabled(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("test_mode");
    }
}
