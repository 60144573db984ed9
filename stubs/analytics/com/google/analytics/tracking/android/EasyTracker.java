/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves: it sends nothing, it
 * only logs the activity starts and stops that the app reports, under the tag EasyTracker.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	public static EasyTracker getInstance(Context context) {
		return new EasyTracker();
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activityStop " + activity.getClass().getSimpleName());
	}
}
