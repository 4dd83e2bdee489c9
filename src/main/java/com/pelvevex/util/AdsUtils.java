/*
 * Gives screens an ad container and fills it, on each refresh, with a fixed grey AD label.
 */
package com.pelvevex.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for an ad SDK, which this build does not have: the ad slot gets a plain placeholder
 * banner instead of an ad.
 */
public class AdsUtils {
    public static FrameLayout getView(Activity activity) {
        // Returns an empty container; nothing shows until refreshAd is called on it.
        return new FrameLayout(activity);
    }

    public static void refreshAd(FrameLayout adsView) {
        TextView banner = new TextView(adsView.getContext());
        banner.setText("AD");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(0, 24, 0, 24);
        // Old views are removed first, so repeated refreshes keep exactly one banner.
        adsView.removeAllViews();
        adsView.addView(banner);
    }
}
