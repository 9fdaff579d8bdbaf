/*
 * Picks the address prefix for an app page: the market scheme when an installed app can handle it,
 * otherwise the web address. getCurrent probes with this app's own package name, so the answer
 * shows only whether some handler for the scheme exists.
 */
package com.fentalix.controler.tools.market.source;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 当前的应用市场：装有市场应用时用 market:// ，否则用网页。
 */
public class MarketSource {
    public static final String MARKET = "market://details?id=";
    public static final String WEB = "https://play.google.com/store/apps/details?id=";
    private static MarketSource instance;
    private Context context;

    private MarketSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MarketSource getInstance(Context context) {
        if (instance == null) {
            instance = new MarketSource(context);
        }
        return instance;
    }

    /** The app-page address of the current market, to be followed by a package name. */
    public String getCurrent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET + context.getPackageName()));
        // A null result means no activity handles the market scheme, so the web address is used.
        return context.getPackageManager().resolveActivity(intent, 0) != null ? MARKET : WEB;
    }
}
