/*
 * Fetches the SDK's remote config and keeps it in static fields shared by every AppConnect
 * instance. The constructor must run first, because it sets the SharedPreferences and builds
 * connectParams from the app id and channel. loadConfig stores the target and listener and starts
 * ConfigLoadTask. The reply goes through handleConnectResult, which caches the AttrConfig JSON in
 * preferences and copies mode, options and flags into the static fields through loadAttrConfig.
 * afterConfigLoaded then hands those values to the listener.
 */
package com.fentalix;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's connection to its config server. The server replies
 * {"Status":"Success","AttrConfig":{"mode":1,"options":"...","flags":0}}; the AttrConfig is cached
 * for the times the server cannot be reached.
 */
public class AppConnect {

    /** Hears the loaded config. */
    public interface ConfigListener {
        /**
         * Reaches the listener only through afterConfigLoaded, which skips the call when no
         * listener was given.
         */
        void onConfigLoaded(Object target, int mode, String appId, String channel, String options, int flags);
    }

    /** Posts requests to the config server. */
    public static class NetHelper {
        /** @return the reply's body, or null on failure */
        public String request(String url, String params) {
            // Every failure lands in the catch and yields null, just as an error status does: a
            // malformed URL, an unreachable host or a read timeout.
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                // With doOutput set, the params string is sent as the request body, so the request
                // is a POST of the form-style string.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
                // A status of 400 or more returns null without reading the error body; lower
                // statuses fall through to reading the reply.
                if (conn.getResponseCode() >= 400) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Collects the whole reply in 4096-byte chunks before decoding it, so a multi-byte
                // UTF-8 character split across two chunks is still decoded correctly.
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                in.close();
                conn.disconnect();
                return body.toString("UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * These statics are shared by all instances, so each new constructor call replaces the app id,
     * channel, params and preferences for every instance.
     */
    static String connectParams;
    static String connectResult;
    static NetHelper netHelper = new NetHelper();
    static SharedPreferences preferences;
    static int configMode;
    static String configAppId;
    static String configChannel;
    static String configOptions;
    static int configFlags;

    public String extraParams = "";
    Context context;
    Object configTarget;
    ConfigListener configListener;

    public AppConnect(Context context, String appId, String channel) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("AppConnect", Context.MODE_PRIVATE);
        configAppId = appId;
        configChannel = channel;
        // For example, appId "a1" and channel "c2" give "app_id=a1&channel=c2"; the values are
        // joined as they are given.
        connectParams = "app_id=" + appId + "&channel=" + channel;
    }

    /** Loads the config in the background and hands it to listener with target. */
    public void loadConfig(Object target, ConfigListener listener) {
        configTarget = target;
        configListener = listener;
        new ConfigLoadTask(this).execute();
    }

    /** Keeps the server's reply and caches its AttrConfig; true when the reply says "Success". */
    boolean handleConnectResult(String result) {
        // The raw reply is kept even when it later fails to parse.
        connectResult = result;
        try {
            JSONObject reply = new JSONObject(result);
            JSONObject attr = reply.optJSONObject("AttrConfig");
            if (attr != null) {
                // The cached text is the AttrConfig object serialized again, which is the same
                // form loadAttrConfig parses. commit writes it before the static fields are
                // updated.
                preferences.edit().putString("AttrConfig", attr.toString()).commit();
                loadAttrConfig(attr.toString());
            }
            // A reply whose Status is not "Success" still updates the cache and fields if it has
            // an AttrConfig, yet returns false. A null or non-JSON result throws and returns
            // false.
            return "Success".equals(reply.optString("Status"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    void loadAttrConfig(String attrConfig) throws Exception {
        JSONObject attr = new JSONObject(attrConfig);
        // optInt and optString give 0 and "" for missing keys. A config without "flags" therefore
        // resets configFlags to 0 rather than keeping the earlier value.
        configMode = attr.optInt("mode");
        configOptions = attr.optString("options");
        configFlags = attr.optInt("flags");
    }

    void afterConfigLoaded(Object target, int mode, ConfigListener listener, String appId,
            String channel, String options, int flags) {
        // With no listener, the loaded values stay only in the static fields.
        if (listener != null) {
            listener.onConfigLoaded(target, mode, appId, channel, options, flags);
        }
    }
}
