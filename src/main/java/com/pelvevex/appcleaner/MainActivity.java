/*
 * Hosts the three tabs in a ViewPager and drives the Wi-Fi flow. WifiManagerList scans; each
 * WIFI_MANAGER event posts the scan's BSSIDs to the server. The WIFI_SERVER reply is written to
 * preferences per BSSID, and then the list is rebuilt from them. Events reach eventCompleted
 * through InterfaceUtils only while this screen holds the listener slot, so replies that arrive
 * while it is paused are not delivered here. Password entry writes both a preference and a history
 * row. Sharing chooses an update or an insert depending on whether a server entry is already
 * stored for the BSSID.
 */
package com.pelvevex.appcleaner;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.adapter.SampleFragmentPagerAdapter;
import com.pelvevex.http.MakeParamsHttp;
import com.pelvevex.http.ParseJsonHttp;
import com.pelvevex.http.RequestTaskHttp;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.AppModel;
import com.pelvevex.util.Globals;
import com.pelvevex.wifi.password.recovery.R;

import java.util.ArrayList;

/**
 * The main page: the tabs of SampleFragmentPagerAdapter, opened on the tab stored under CUR_PAGE.
 * While resumed it takes the events of the Wi-Fi list, the dialogs and the server's replies.
 */
public class MainActivity extends AppCompatActivity implements InterfaceUtils.EventListener {
    /**
     * Each request appends its action name to this base: get_item_from_macs, update_item or
     * insert_item.
     */
    private static final String URL = "https://wifi.hotspot-data.example/wifi/wifi/a_main.php?action=";
    private SampleFragmentPagerAdapter mAdapter;
    private WifiManagerList mWifiManagerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        mAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mAdapter);
        // Restores the last tab; getIntPreferences yields 0 for a key never stored.
        pager.setCurrentItem(Utils.getIntPreferences(getApplicationContext(), "CUR_PAGE"));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored on every selection so the next launch reopens the same tab.
                Utils.setIntPreferences(getApplicationContext(), "CUR_PAGE", position);
            }
        });

        // Created once per activity instance, with the receiver set up before the first scan
        // starts, and released in onDestroy.
        mWifiManagerList = new WifiManagerList(this);
        mWifiManagerList.initReceiver();
        mWifiManagerList.startScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Becomes the single event target while in the foreground, replacing any earlier listener.
        InterfaceUtils.mListener = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared only when this screen still holds the slot, so another screen that has already
        // taken it keeps it.
        if (InterfaceUtils.mListener == this) {
            InterfaceUtils.mListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        mWifiManagerList.release();
        super.onDestroy();
    }

    @Override
    public void eventCompleted(String eventName, String[] param) {
        switch (eventName) {
            case "WIFI_MANAGER":
                // The new scan's BSSIDs are looked up on the server.
                new RequestTaskHttp("WIFI_SERVER", "POST", URL + "get_item_from_macs",
                        MakeParamsHttp.getList(Globals.mWifiManager)).execute();
                break;
            case "WIFI_SERVER":
                // param[0] is the reply body; the entries are stored before initList so the
                // rebuilt list can read them from preferences.
                storeItems(param[0]);
                mWifiManagerList.initList();
                break;
            case "PASSWORD":
                // The key is the network name plus PASSWORD, e.g. Home gives HomePASSWORD; a later
                // entry for the same name overwrites it.
                Utils.setStringPref(getApplicationContext(), param[0] + "PASSWORD", param[1]);
                AppModel item = new AppModel();
                item.mName = param[0];
                item.mPass = param[1];
                // param[2] is the network type that the history row shows under the name.
                item.mType = param[2];
                Globals.mDatabase.insertData(item);
                mWifiManagerList.initList();
                break;
            case "SHARE":
                share(param[0], param[1], param[2]);
                break;
            case "SHARE_DONE":
                // The reply holds the stored item when the share went through.
                if (!storeItems(param[0]).isEmpty()) {
                    // Counts shares whose reply carried items; the key starts at 0, so the first
                    // success stores 1 and the second 2.
                    Utils.setIntPreferences(getApplicationContext(), "asdasdadsaasd",
                            Utils.getIntPreferences(getApplicationContext(), "asdasdadsaasd") + 1);
                }
                mWifiManagerList.initList();
                break;
            case "DELETE_HISTORY":
                // param[0] comes from the confirm dialog, to which the history tab's button passes
                // {"DATA"}.
                Globals.mDatabase.deleteTable(param[0]);
                break;
        }
        // "REFRESH_DONE" and every event above redraw the tabs.
        for (int i = 0; i < mAdapter.getRegisteredFragmentCount(); i++) {
            // Only fragments the adapter has registered are refreshed; tabs not yet created fill
            // themselves when they are built.
            mAdapter.getRegisteredFragment(i).refresh();
        }
    }

    /**
     * Stores each item under its BSSID as id___name___pass___date___count, the form that
     * WifiManagerList reads.
     */
    private ArrayList<AppModel> storeItems(String reply) {
        ArrayList<AppModel> items = ParseJsonHttp.parseList(reply);
        for (AppModel item : items) {
            // Keyed by BSSID, so share can later test whether the server knows a network; a BSSID
            // repeated in one reply keeps its last entry.
            Utils.setStringPref(getApplicationContext(), item.mMac, item.mId + "___" + item.mName + "___"
                    + item.mPass + "___" + item.mDate + "___" + item.mCount);
        }
        // The parsed list is returned so SHARE_DONE can treat a non-empty reply as success.
        return items;
    }

    /**
     * A network the server knows gets its password updated; a new one is added at the last known
     * location.
     */
    private void share(String mac, String pass, String name) {
        // A non-empty stored entry means an earlier lookup found this BSSID on the server;
        // getStringPref gives "" otherwise.
        if (!Utils.getStringPref(getApplicationContext(), mac).equals("")) {
            new RequestTaskHttp("SHARE_DONE", "POST", URL + "update_item",
                    MakeParamsHttp.insertItem(new String[]{mac, name, pass})).execute();
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A cached network fix is tried first and GPS second; both are null when no provider has a
        // last known location.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            // No request is sent, so no SHARE_DONE event follows and the share counter stays
            // unchanged.
            Toast.makeText(getApplicationContext(), "Location unknown, try again later", Toast.LENGTH_LONG).show();
            return;
        }
        // Longitude is sent before latitude, followed by the COUNTRY value stored at start.
        new RequestTaskHttp("SHARE_DONE", "POST", URL + "insert_item", MakeParamsHttp.insertNewItem(new String[]{
                mac, name, pass, location.getLongitude() + "", location.getLatitude() + "",
                Utils.getStringPref(getApplicationContext(), "COUNTRY")})).execute();
    }
}
