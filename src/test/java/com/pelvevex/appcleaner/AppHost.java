/*
 * Everything runs on Robolectric's paused main looper, so each helper idles it explicitly. Server
 * replies finish on a background thread and reach the app only when the looper is idled, which
 * waitFor repeats. start must run first in each test. texts and tab read the result back from the
 * view tree, using the fragment tags that ViewPager assigns.
 */
package com.pelvevex.appcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import hotspot.HotspotServer;

/**
 * The host's part, which a device would do: starts the stand-in server, grants the location
 * permissions, launches SplashActivity and the main page it starts, and delivers Wi-Fi scans.
 */
public class AppHost {
    public static MainActivity start() throws Exception {
        HotspotServer.start();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances one second of fake time so the splash's timed step starts the main page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric only records this intent, so the main page is built from it by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each network is SSID, BSSID, capabilities and level in dBm; the connected one's BSSID is given apart. */
    public static void scan(String connectedBssid, String[]... networks) {
        WifiManager wifi = app().getSystemService(WifiManager.class);
        List<ScanResult> results = new ArrayList<>();
        for (String[] network : networks) {
            ScanResult result = new ScanResult();
            result.SSID = network[0];
            result.BSSID = network[1];
            result.capabilities = network[2];
            // The level is parsed from the dBm string, e.g. "-45", which the list shows as 5/5.
            result.level = Integer.parseInt(network[3]);
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(connectedBssid);
        // COMPLETED marks the given BSSID as the connected network.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // The broadcast is queued; idling delivers it to the app's receiver on the main thread.
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for replies that come from the server. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s and returns silently on timeout, leaving the caller's
        // asserts to report the failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts that a view shows, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and their children add nothing, e.g. a GONE share button is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first order puts a parent's own text before its children's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static View tab(MainActivity main, int position) {
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, so only
        // tabs the pager has already created can be found.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + com.pelvevex.wifi.password.recovery.R.id.pager + ":" + position).getView();
    }
}
