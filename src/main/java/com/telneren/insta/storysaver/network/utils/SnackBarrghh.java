/*
 * Shows a long-duration Snackbar with a string resource on the activity's content view: one
 * message for no connection, one for any other error.
 */
package com.telneren.insta.storysaver.network.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;
import com.telneren.insta.storysaver.R;

public class SnackBarrghh {

    public static void showNoInternetError(Activity activity) {
        show(activity, R.string.no_internet);
    }

    public static void showAnErrorOccurredMessage(Activity activity) {
        show(activity, R.string.error_occurred);
    }

    private static void show(Activity activity, int message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
