/*
 * Entry screen that saves the device country, sets CUR_PAGE to 1 on first launch, and opens the
 * main page once both location permissions are granted. Missing permissions are requested two
 * seconds after a toast; a denial opens the app's settings screen, and onResume notices a grant
 * made there. replaceActivity loads Globals data and opens the main page after one second;
 * isReplacing stops onResume from starting that a second time.
 */
package com.pelvevex.appcleaner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.util.Globals;
import com.pelvevex.util.ReplaceTo;
import com.pelvevex.wifi.password.recovery.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set once the main page is scheduled. When onCreate already called replaceActivity, the
     * onResume that follows sees this flag and does nothing.
     */
    private boolean isReplacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page);

        Utils.setStringPref(getApplicationContext(), "COUNTRY", Utils.getCountry(getApplicationContext()));

        if (Utils.getFirstTimeLaunch(getApplicationContext())) {
            Utils.setIntPreferences(getApplicationContext(), "CUR_PAGE", 1);
            Utils.setFirstTimeLaunch(getApplicationContext(), false);
        }

        if (checkPermissions()) {
            replaceActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            // Only the first result decides, i.e. the first permission that was still missing; an
            // empty result, as for a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                replaceActivity();
            } else {
                Toast.makeText(getApplicationContext(), "Please allow all permissions to get wifi list", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("package:" + getPackageName());
                // When the user returns from the settings screen, onResume checks the permissions
                // again.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
            }
        }
    }

    private boolean checkPermissions() {
        final List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            // Only permissions not yet granted are collected, so the request asks for just those.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enable location permission to get wifi list around you", Toast.LENGTH_LONG).show();

            // The two-second delay lets the toast show before the system dialog covers it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(SplashActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                }
            }, 2000);
            // False keeps onCreate from opening the main page; the result callback or onResume
            // does that later.
            return false;
        }

        return true;
    }

    public void replaceActivity() {
        isReplacing = true;
        // Runs at once; only the screen change waits one second.
        Globals.initData(getApplicationContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReplaceTo.mainPage(SplashActivity.this);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the settings screen with both permissions granted, the main page opens.
        if (!isReplacing && ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            replaceActivity();
        }
    }
}
