/*
 * Stand-in for the maker's usage statistics (analytics): it records the reports in the
 * log and sends nothing.
 */
package com.fentalix.controler.tools.statistics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class StatisticsManager {
    private static StatisticsManager instance;

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void report(Bundle parameters) {
        Log.i("StatisticsManager", "report " + parameters);
    }

    public void report(Bundle parameters, Context context) {
        Log.i("StatisticsManager", "usage " + context.getPackageName() + " " + parameters);
    }
}
