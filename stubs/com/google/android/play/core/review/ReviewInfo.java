// Stand-in for the Play Store's in-app review, which the Play Store app runs: a granted review
// flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
}
