package com.fentalix.controler.tools.datacollect;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * 统计事件，交给统计SDK记录
 */
public class DataCollect {
    private Context context;

    private DataCollect(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Keeps nothing but the application context, so each call gets its own small object. */
    public static DataCollect getInstance(Context context) {
        return new DataCollect(context);
    }

    public void onEvent(String event) {
        TCAgent.onEvent(context, event);
    }
}
