package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK, which no registry serves: it writes each page visit and
 * event to the log instead of sending it to the analytics service.
 */
public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void onResume(Activity activity) {
        Log.i(TAG, "page start: " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "page end: " + activity.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event: " + eventId);
    }
}
