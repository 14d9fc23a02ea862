// Stand-in for Firebase Performance Monitoring, which needs Google's services: a trace that logs
// its start, its metrics with their values, and its stop.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Trace {
    private static final String TAG = "FirebasePerformance";

    private final String mName;
    private final Map<String, Long> mMetrics = new TreeMap<>();

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        Log.i(TAG, "start " + mName);
    }

    public void stop() {
        Log.i(TAG, "stop " + mName + " " + mMetrics);
    }

    public void incrementMetric(String metricName, long incrementBy) {
        mMetrics.merge(metricName, incrementBy, Long::sum);
        Log.i(TAG, mName + " " + metricName + "=" + mMetrics.get(metricName));
    }
}
