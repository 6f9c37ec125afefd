/*
 * Supplies the download folder, creating it when missing, and builds file names of the form
 * username_millis_count.ext for saved videos and images.
 */
package com.telneren.insta.storysaver.network.utils;

import android.content.Context;

import com.telneren.insta.storysaver.Constants;

public class AppUtils {
    private static int count;

    public static String getDownloadDirectory(Context context) {
        Constants.storageDir.mkdirs();
        return Constants.storageDir.getPath();
    }

    public static String getVideoFileName(String username) {
        return getFileName(username, ".mp4");
    }

    public static String getImageFileName(String username) {
        return getFileName(username, ".jpg");
    }

    /**
     * The count keeps names apart for downloads started in the same millisecond.
     */
    private static synchronized String getFileName(String username, String extension) {
        // The count is shared by both kinds and never resets, so two calls in one millisecond give
        // anna_<millis>_0.jpg, then anna_<millis>_1.mp4.
        return username + "_" + System.currentTimeMillis() + "_" + count++ + extension;
    }
}
