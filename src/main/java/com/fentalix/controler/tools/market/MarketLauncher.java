/*
 * Opens an app's page in a market by appending the package name to a source address, such as the
 * one MarketSource.getCurrent returns. The single instance keeps the application context of its
 * first caller.
 */
package com.fentalix.controler.tools.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开应用市场中的应用页面。
 */
public class MarketLauncher {
    private static MarketLauncher instance;
    private Context context;

    private MarketLauncher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MarketLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new MarketLauncher(context);
        }
        return instance;
    }

    /**
     * @param source the app-page address of a market, to which the package name is appended
     */
    public void openAppPage(String packageName, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source + packageName));
        // NEW_TASK is needed because the start comes from the application context, outside any
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
