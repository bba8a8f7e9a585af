/*
 * Stand-in for the maker's data collection (analytics): report() records a start,
 * flush() writes what was recorded to the log and forgets it. Nothing is sent.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class DataCollector {
    private static DataCollector instance;
    private final List<String> records = new ArrayList<String>();

    public static synchronized DataCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DataCollector();
        }
        return instance;
    }

    public synchronized void report() {
        records.add("start " + System.currentTimeMillis());
    }

    public synchronized void flush() {
        for (String record : records) {
            Log.i("DataCollector", record);
        }
        records.clear();
    }
}
