/*
 * Moves to the main page; finishing the caller takes it off the back stack, so Back does not
 * return to it.
 */
package com.pelvevex.util;

import android.app.Activity;
import android.content.Intent;

import com.pelvevex.appcleaner.MainActivity;

public class ReplaceTo {
    /**
     * Opens the main page in place of the calling screen.
     */
    public static void mainPage(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
