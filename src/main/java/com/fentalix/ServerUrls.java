package com.fentalix;

import android.util.Log;

import com.fentalix.tool.ServerAddress;

/**
 * The config server's address.
 */
class ServerUrls {

    static String getHost() {
        return ServerAddress.resolve("http://203.0.113.10");
    }

    static String getConnectPath() {
        return "/config/connect.json";
    }

    /** The server was reached but gave no success. */
    static void onConnectFailed() {
        Log.w("ServerUrls", "config connect failed: " + getHost() + getConnectPath());
    }
}
