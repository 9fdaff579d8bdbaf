/*
 * Wraps NetworkUtil.isNetworkAvailable with the context given at construction, so callers can
 * check connectivity without passing a context.
 */
package com.fentalix;

import android.content.Context;

import com.fentalix.da.wrapper.NetworkUtil;

class SDKUtils {
    private final Context context;

    SDKUtils(Context context) {
        this.context = context;
    }

    /** Whether a network is available. */
    boolean isConnect() {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
