/*
 * Robolectric tests of the main page's flows end to end: start and tab memory, the permission
 * path, scan listing with saved and server passwords, password entry, sharing, and the history
 * tab. Each test starts through AppHost.start and feeds scans. Where a server reply is involved,
 * it waits with AppHost.waitFor before reading preferences, Globals or the rendered rows. The tall
 * h2000dp screen keeps every row laid out, so row and texts can find them among the RecyclerView's
 * children.
 */
package com.pelvevex.appcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.AppModel;
import com.pelvevex.util.Globals;
import com.pelvevex.wifi.password.recovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainPageTest {
    /**
     * Each array holds SSID, BSSID, capabilities and dBm level, the order AppHost.scan expects.
     */
    private static final String[] COFFEE = {"CoffeeShop", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", "-60"};
    private static final String[] HOME = {"Home", "aa:bb:cc:00:00:09", "[WPA2-PSK-CCMP][ESS]", "-45"};

    @Test
    public void startOpensMainPageOnStoredTab() throws Exception {
        MainActivity main = AppHost.start();
        // Start stores the country, so share can send it later.
        assertEquals(Utils.getCountry(main), Utils.getStringPref(main, "COUNTRY"));
        ViewPager pager = main.findViewById(R.id.pager);
        // A fresh start lands on tab 1, the scan list.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("WiFI HISTORY|WIFI MANAGER|WIFI HOTSPOT", pager.getAdapter().getPageTitle(0) + "|"
                + pager.getAdapter().getPageTitle(1) + "|" + pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // setCurrentItem fires onPageSelected, which stores CUR_PAGE.
        assertEquals(2, Utils.getIntPreferences(main, "CUR_PAGE"));
        AppHost.tab(main, 2).findViewById(R.id.btnAction).performClick();
        // The intent is only recorded; MapsActivity is not run.
        assertEquals(MapsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionOpensAppSettings() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Without granted permissions, setup shows this toast at once.
        assertEquals("Enable location permission to get wifi list around you", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the splash has requested exactly the entries of its permissions array.
        assertEquals(Arrays.asList(splash.permissions), Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));

        // The result handler is called directly, with both permissions denied.
        splash.onRequestPermissionsResult(SplashActivity.MULTIPLE_PERMISSIONS, splash.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow all permissions to get wifi list", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + splash.getPackageName()), settings.getData());

        // Granted on the settings screen: back on the splash, the main page opens.
        shadowOf(AppHost.app()).grantPermissions(splash.permissions);
        // Pausing and resuming re-checks the permissions, as returning from the settings screen
        // would.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanListsConnectedFirstWithSavedAndServerPasswords() throws Exception {
        MainActivity main = AppHost.start();
        // Stored before the scan, so Home's row shows the saved password.
        Utils.setStringPref(main, "HomePASSWORD", "homepass1");
        // Home is connected and listed second in the scan, yet the list must show it first.
        AppHost.scan(HOME[1], COFFEE, HOME);
        // Index 1 is CoffeeShop once the connected Home sorts first; waiting for its server entry
        // ensures the lookup reply has been stored and the list rebuilt.
        AppHost.waitFor(() -> row(main, "CoffeeShop") != null && Globals.mWifiManager.get(1).mServerPass != null);

        // The server's CoffeeShop entry is stored under its BSSID in the form storeItems writes.
        assertEquals("1___CoffeeShop___latte2024___2026-11-02___3", Utils.getStringPref(main, COFFEE[1]));
        // -45 dBm shows as 5/5, the password comes from HomePASSWORD, and SHARE is the visible
        // share button's text.
        assertEquals(Arrays.asList("Home", "Signal 5/5  [WPA2-PSK-CCMP][ESS]  COMPLETED", "Password: homepass1", "SHARE"),
                AppHost.texts(((RecyclerView) AppHost.tab(main, 1).findViewById(R.id.rvList)).getChildAt(0)));
        // With no local password, the value is empty before the server line.
        assertEquals("Password: \nServer password: latte2024", AppHost.texts(row(main, "CoffeeShop")).get(2));
    }

    @Test
    public void badServerEntryIsDroppedAndTheRowStays() throws Exception {
        MainActivity main = AppHost.start();
        // A stored entry with three fields instead of five: the row must still appear, with no
        // server password and the connected state set.
        Utils.setStringPref(main, HOME[1], "7___Home___pw");
        AppHost.scan(HOME[1], HOME);
        AppModel home = Globals.mWifiManager.get(0);
        assertEquals("Home", home.mName);
        assertNull(home.mServerPass);
        assertEquals("COMPLETED", home.state);
    }

    @Test
    public void enteredPasswordIsSavedOnceInHistory() throws Exception {
        MainActivity main = AppHost.start();
        AppHost.scan(HOME[1], HOME);
        // The same password twice and then a new one: the preference keeps the last, and history
        // holds each distinct value once.
        for (String pass : new String[]{"newpass123", "newpass123", "otherpass9"}) {
            row(main, "Home").performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).setText(pass);
            ShadowDialog.getLatestDialog().findViewById(R.id.rlOK).performClick();
        }
        assertEquals("otherpass9", Utils.getStringPref(main, "HomePASSWORD"));
        assertEquals("Password: otherpass9", AppHost.texts(row(main, "Home")).get(2));
        // History rows have no BSSID, so no SHARE text appears among them.
        assertEquals(Arrays.asList("Home", "[WPA2-PSK-CCMP][ESS]", "Password: newpass123", "Home", "[WPA2-PSK-CCMP][ESS]", "Password: otherpass9"),
                AppHost.texts(AppHost.tab(main, 0).findViewById(R.id.rvList)));
    }

    @Test
    public void shareUpdatesOrInsertsAndCounts() throws Exception {
        MainActivity main = AppHost.start();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.0);
        fix.setLongitude(-100.0);
        // A cached network-provider fix lets share insert new networks with coordinates.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        String[] library = {"Library", "aa:bb:cc:00:00:02", "[WPA2-PSK]", "-70"};
        String[] fresh = {"FreshNet", "aa:bb:cc:00:00:05", "[WEP]", "-70"};
        // Library is known to the server, FreshNet is not, and FreeWifi is an open network.
        AppHost.scan(HOME[1], library, fresh, new String[]{"FreeWifi", "aa:bb:cc:00:00:07", "[ESS]", "-80"});
        // Waits for the lookup reply that stores Library's entry, so sharing it takes the update
        // path.
        AppHost.waitFor(() -> !Utils.getStringPref(main, library[1]).isEmpty());

        share(main, "Library", "shared1234");
        // The counter rises only once SHARE_DONE's reply has parsed to items.
        AppHost.waitFor(() -> Utils.getIntPreferences(main, "asdasdadsaasd") == 1);
        // Update path: the server keeps id 2 and reports count 2.
        assertTrue(Utils.getStringPref(main, library[1]).matches("2___Library___shared1234___.*___2"));

        share(main, "FreshNet", "fresh5678");
        AppHost.waitFor(() -> Utils.getIntPreferences(main, "asdasdadsaasd") == 2);
        // Insert path: the server assigns the id, and the new entry's count is 1.
        assertTrue(Utils.getStringPref(main, fresh[1]).matches("\\d+___FreshNet___fresh5678___.*___1"));

        row(main, "FreeWifi").findViewById(R.id.btnShare).performClick();
        // An open network is refused with a toast and no request is sent.
        assertEquals("This wifi doesn't have password!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historySearchesAndDeletesAfterConfirm() throws Exception {
        MainActivity main = AppHost.start();
        // Rows are inserted straight into the database, bypassing the password dialog.
        for (String name : new String[]{"MyNetwork", "Office", "Cafe"}) {
            AppModel item = new AppModel();
            item.mName = name;
            item.mPass = name + "pass";
            item.mType = "WPA";
            Globals.mDatabase.insertData(item);
        }
        View history = AppHost.tab(main, 0);
        ((EditText) history.findViewById(R.id.etSearch)).setText("net");
        // The watcher refreshes synchronously; idling lets the RecyclerView lay out the filtered
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Lower-case "net" matches MyNetwork, so the search ignores case.
        assertEquals(Arrays.asList("MyNetwork", "WPA", "Password: MyNetworkpass"), AppHost.texts(history.findViewById(R.id.rvList)));
        ((EditText) history.findViewById(R.id.etSearch)).setText("");
        // Clearing the search brings back all three rows; the count comes from the adapter, so no
        // layout is needed.
        assertEquals(3, ((RecyclerView) history.findViewById(R.id.rvList)).getAdapter().getItemCount());

        // Cancel must leave all three rows; OK then deletes them, and both buttons dismiss the
        // dialog.
        for (int button : new int[]{R.id.rlCancel, R.id.rlOK}) {
            history.findViewById(R.id.btnAction).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(button == R.id.rlOK ? 0 : 3, Globals.mDatabase.getData("").size());
        }
        // The list is empty because the DELETE_HISTORY event refreshed every tab.
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.rvList)).getAdapter().getItemCount());
    }

    /**
     * Opens the named scan row's share dialog, types the password and confirms it.
     */
    private static void share(MainActivity main, String name, String pass) {
        row(main, name).findViewById(R.id.btnShare).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).setText(pass);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOK).performClick();
    }

    private static View row(MainActivity main, String name) {
        // Idles first so pending events and layout are applied before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = AppHost.tab(main, 1).findViewById(R.id.rvList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on a row's first text, its network name; returns null when no row shows it,
            // which waitFor conditions rely on.
            if (AppHost.texts(list.getChildAt(i)).get(0).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
