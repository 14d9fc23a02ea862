/*
 * Decides when to open the in-app Play review flow, based on how many entries the play history
 * holds. A review is requested whenever the history size is a multiple of MOD. A stored flag stops
 * the same count from asking twice, and the next call made at any other count clears that flag.
 */
package com.developer.ted.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Review {
    private static final String TAG = "REVIEW";
    private static final String PREF_REVIEW_CALLED = "pref_review_called";
    /**
     * Reviews are requested at history sizes 8, 16, 24 and so on.
     */
    private static final int MOD = 8;

    public static void showReview(Context context) {
        int historySize = HistoryPreferences.getHistory(context).size();
        if(historySize==0){
            return;
        }

        int called = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_REVIEW_CALLED, 0);

        // Already launched at this count, so a second call at size 8 does nothing.
        if ((historySize %MOD == 0)&&(called==1)) {
            return;
        }

        // Moving to a size such as 9 clears the flag so that size 16 can ask again; with the flag
        // already 0 and a non-multiple size, no branch acts.
        if ((called!=0)&&(historySize % MOD != 0)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(PREF_REVIEW_CALLED, 0).apply();
            return;
        }

        if (historySize%MOD == 0) {
            ReviewManager manager = ReviewManagerFactory.create(context);
            manager.requestReviewFlow().addOnCompleteListener(
                    (task) -> {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            // The context is cast to Activity, so callers must pass an Activity.
                            Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                            flow.addOnCompleteListener(
                                    (task2) -> {
                                        Log.d(TAG, "review has launched");
                                        // Set once the launch task completes, whether or not it
                                        // succeeded.
                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                .putInt(PREF_REVIEW_CALLED, 1).apply();
                                    }
                            );
                        } else {
                            Log.d(TAG, "review info get error");
                        }
                    }
            );
        }

    }
}
