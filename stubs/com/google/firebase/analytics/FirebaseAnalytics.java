// Stand-in for Firebase Analytics, which needs Google's services: events are logged with their
// parameters, the default ones included.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final Bundle mDefaultParameters = new Bundle();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setDefaultEventParameters(Bundle parameters) {
        // Firebase clears all defaults on a null bundle and a key on a null value; this stub only
        // merges.
        mDefaultParameters.putAll(parameters);
    }

    public void logEvent(String name, Bundle parameters) {
        Bundle all = new Bundle(mDefaultParameters);
        all.putAll(parameters);
        TreeMap<String, Object> values = new TreeMap<>();
        for (String key : all.keySet()) {
            values.put(key, all.get(key));
        }
        Log.i("FirebaseAnalytics", name + " " + values);
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }
}
