/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which cannot be had
 * here. It only logs the calls the app makes.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public final class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean report) {
        Log.i(TAG, "reportUncaughtExceptions " + report);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
