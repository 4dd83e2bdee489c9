/*
 * Keeps at most one progress dialog app-wide: showing a new one dismisses the last, and
 * cancelDialog does nothing when none is shown.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog {
    private static ProgressDialog mDialog;

    public static void showDialog(Activity activity) {
        cancelDialog();
        mDialog = ProgressDialog.show(activity, null, "Loading...");
    }

    public static void cancelDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
