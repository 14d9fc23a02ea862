// Stand-in for the Play Store's in-app review, which the Play Store app runs: the flow is granted
// and its launch is logged; both complete at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow launched over " + activity.getLocalClassName());
        return Tasks.forResult(null);
    }
}
