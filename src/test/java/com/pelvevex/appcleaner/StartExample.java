/*
 * Launches the app, delivers one scan of three networks, waits until some scanned row has
 * mServerPass set, then prints each main-page tab title, marking the one shown, and the texts of
 * tab 1.
 */
package com.pelvevex.appcleaner;

import androidx.viewpager.widget.ViewPager;

import com.pelvevex.util.Globals;
import com.pelvevex.wifi.password.recovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start example (README): the app from its launcher under Robolectric, with the stand-in
 * server running and one Wi-Fi scan delivered; prints what the main page's tabs show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartExample {
    @Test
    public void run() throws Exception {
        MainActivity main = AppHost.start();
        AppHost.scan("aa:bb:cc:00:00:09",
                new String[]{"CoffeeShop", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", "-60"},
                new String[]{"Home", "aa:bb:cc:00:00:09", "[WPA2-PSK-CCMP][ESS]", "-45"},
                new String[]{"FreeWifi", "aa:bb:cc:00:00:07", "[ESS]", "-80"});
        // Printing before any row's mServerPass is set would show the tab without those values, so
        // the printout waits for the first one.
        AppHost.waitFor(() -> Globals.mWifiManager.stream().anyMatch(row -> row.mServerPass != null));

        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i)
                    + (i == pager.getCurrentItem() ? " (shown)" : ""));
        }
        System.out.println("WIFI MANAGER tab shows: " + AppHost.texts(AppHost.tab(main, 1)));
    }
}
