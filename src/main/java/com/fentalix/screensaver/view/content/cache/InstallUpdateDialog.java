/*
 * Update prompt shown by SkinResources.showInstallUpdateDialog: the positive button asks
 * SettingsStore to install "launcher.apk" and closes, the negative button only closes.
 */
package com.fentalix.screensaver.view.content.cache;

import android.content.Context;

import com.fentalix.screensaver.controler.content.SettingsStore;
import com.fentalix.view.tools.view.SystemDialog;

final class InstallUpdateDialog extends SystemDialog {
    private final Context context;

    InstallUpdateDialog(Context context, String title, String message, String positiveBtnStr, String negativeBtnStr, Context packageContext) {
        super(context, title, message, positiveBtnStr, negativeBtnStr);
        // This second context, not the dialog's, is the one passed to SettingsStore.
        this.context = packageContext;
    }

    @Override
    public final void positiveEvent() {
        // 安裝
        SettingsStore.getInstance(context).installApk("launcher.apk");
        dismiss();
    }

    @Override
    public final void negativeEvent() {
        dismiss();
    }
}
