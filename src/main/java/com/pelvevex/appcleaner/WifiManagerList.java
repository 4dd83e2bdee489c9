/*
 * Turns Wi-Fi scan results into AppModel entries in the shared Globals.mWifiManager list and
 * announces each refresh through InterfaceUtils events. initReceiver turns Wi-Fi on if needed and
 * registers for scan results; startScan then asks for a scan after 500 ms, and each results
 * broadcast rebuilds the list and sends WIFI_MANAGER. Each entry gets a saved password and, when
 * one is stored under its BSSID, a server entry; the connected network moves to the front. release
 * unregisters the receiver, so it needs a prior initReceiver that registered it, or
 * unregisterReceiver throws IllegalArgumentException.
 */
package com.pelvevex.appcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.Toast;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.AppModel;
import com.pelvevex.util.Globals;

import java.util.ArrayList;
import java.util.List;

class WifiManagerList {
    private Context mContext;
    private WifiManager mWifiManager;
    private BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter lets only scan-result broadcasts in, so this branch rebuilds the
            // list before listeners are told.
            if (intent.getAction() != null && intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                initList();
                InterfaceUtils.sendEvent("WIFI_MANAGER", null);
            } else {
                InterfaceUtils.sendEvent("REFRESH_DONE", null);
            }
        }
    };

    WifiManagerList(Context context) {
        mContext = context;
    }

    void initReceiver() {
        // Taken from the application context, so the service does not hold on to an activity.
        this.mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (mWifiManager != null) {
            if (!mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
            }
            mContext.registerReceiver(this.mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    void startScan() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null when initReceiver was not called or the service is missing; then no scan is
                // requested.
                if (mWifiManager != null) {
                    mWifiManager.startScan();
                }
            }
        }, 500);
    }

    void initList() {
        try {
            List<ScanResult> mWifiList = this.mWifiManager.getScanResults();
            if (mWifiList != null) {
                // A fresh list replaces the shared one, so networks from an earlier scan don't
                // linger.
                Globals.mWifiManager = new ArrayList<>();
                for (ScanResult scanResult : mWifiList) {
                    AppModel mWifiItem = new AppModel();
                    mWifiItem.mName = scanResult.SSID;
                    mWifiItem.mMac = scanResult.BSSID;
                    mWifiItem.mPass = Utils.getStringPref(mContext, mWifiItem.mName + "PASSWORD");
                    mWifiItem.mType = scanResult.capabilities;
                    mWifiItem.state = "";
                    // Maps the RSSI in dBm to a level from 0 to 5, with 5 the strongest.
                    mWifiItem.mSignal = WifiManager.calculateSignalLevel(scanResult.level, 6);

                    try {
                        if (mWifiItem.mMac != null) {
                            if (mWifiManager.getConnectionInfo().getBSSID() != null && mWifiManager.getConnectionInfo().getBSSID().equals(mWifiItem.mMac)) {
                                // For the network currently in use this is the supplicant state
                                // name, e.g. COMPLETED once connected.
                                mWifiItem.state = mWifiManager.getConnectionInfo().getSupplicantState().name();
                            }

                            // The entry under the BSSID holds five fields joined by "___": id,
                            // name, password, date, count. Fewer fields or a non-numeric count
                            // throws; the catch below drops the server entry and keeps the state.
                            if (!Utils.getStringPref(mContext.getApplicationContext(), mWifiItem.mMac).equals("")) {
                                String[] mList = Utils.getStringPref(mContext.getApplicationContext(), mWifiItem.mMac).split("___");
                                AppModel mWifiServer = new AppModel();
                                mWifiServer.mMac = mWifiItem.mMac;
                                mWifiServer.mId = mList[0];
                                mWifiServer.mName = mList[1];
                                mWifiServer.mPass = mList[2];
                                mWifiServer.mDate = mList[3];
                                mWifiServer.mCount = Integer.parseInt(mList[4]);
                                mWifiItem.mServerPass = mWifiServer;
                            }
                        }

                    } catch (Exception e) {
                    }

                    Globals.mWifiManager.add(mWifiItem);

                    //Put ontop if connected
                    if (mWifiItem.state.toUpperCase().contains("COMPLETED")) {
                        AppModel temp = Globals.mWifiManager.get(0);
                        Globals.mWifiManager.set(0, mWifiItem);
                        Globals.mWifiManager.set(Globals.mWifiManager.size() - 1, temp);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the rebuild, so the shared list may hold only the entries added
            // before it.
            Toast.makeText(this.mContext, "Error", Toast.LENGTH_LONG).show();
        }
    }

    void release() {
        mContext.unregisterReceiver(mWifiScanReceiver);
    }
}
