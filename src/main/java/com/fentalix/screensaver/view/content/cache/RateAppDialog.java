/*
 * Rating prompt shown by FileCache.showRateDialog: the positive button opens this app's page in
 * the market MarketSource currently selects, then closes; the negative button only closes.
 */
package com.fentalix.screensaver.view.content.cache;

import android.content.Context;

import com.fentalix.controler.tools.market.MarketLauncher;
import com.fentalix.controler.tools.market.source.MarketSource;
import com.fentalix.view.tools.view.SystemDialog;

/**
 * 评价程序的对话框
 */
final class RateAppDialog extends SystemDialog {
    private final Context context;

    RateAppDialog(Context context, String title, String message, String positiveBtnStr, String negativeBtnStr, Context packageContext) {
        super(context, title, message, positiveBtnStr, negativeBtnStr);
        // packageContext supplies the package name and is the context given to MarketLauncher and
        // MarketSource.
        this.context = packageContext;
    }

    @Override
    public final void positiveEvent() {
        MarketLauncher.getInstance(context).openAppPage(context.getPackageName(), MarketSource.getInstance(context).getCurrent());
        dismiss();
    }

    @Override
    public final void negativeEvent() {
        dismiss();
    }
}
