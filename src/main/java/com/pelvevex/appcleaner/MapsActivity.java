/*
 * Shows a Google map centred on the device location and fills it with markers for points that a
 * POST request returns around a coordinate. onMapReady takes the last known fix and asks for one
 * location update, which moves the camera and starts the first fetch; after that, a fetch starts
 * only when the camera comes to rest after a user gesture. isGettingMap allows one request at a
 * time, and eventCompleted, reached through the InterfaceUtils listener set in onResume, clears
 * it, redraws the markers and closes the loading dialog. Markers turn green when their BSSID
 * appears in Globals.mWifiManager.
 */
package com.pelvevex.appcleaner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvevex.http.MakeParamsHttp;
import com.pelvevex.http.ParseJsonHttp;
import com.pelvevex.http.RequestTaskHttp;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.AppModel;
import com.pelvevex.util.AdsUtils;
import com.pelvevex.util.Globals;
import com.pelvevex.view.LoadingDialog;
import com.pelvevex.wifi.password.recovery.R;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, LocationListener, InterfaceUtils.EventListener {

    /**
     * Null until onMapReady runs; createMapPoints checks for this before drawing.
     */
    private GoogleMap mMap;
    /**
     * Set only by camera moves the user starts and cleared by requestApi, so camera animations
     * from setLocation never trigger a fetch.
     */
    private boolean isRefresh;
    /**
     * True while a MAPS_LIST request is in flight; eventCompleted resets it.
     */
    private boolean isGettingMap;
    private ArrayList<AppModel> mItems;
    private FrameLayout ads;

    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        ads = findViewById(R.id.ads);

        // findFragmentById returns null when no fragment has this id; then onMapReady never runs
        // and the map stays empty.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mItems = new ArrayList<>();

        initAds();
    }

    private void initAds() {
        // The ad shows only while this stored counter is below 10; otherwise the container is
        // hidden.
        if (Utils.getIntPreferences(getApplicationContext(), "asdasdadsaasd") < 10) {
            FrameLayout adsView = AdsUtils.getView(this);
            ads.removeAllViews();
            ads.addView(adsView);
            AdsUtils.refreshAd(adsView);
        } else {
            ads.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assigning the static listener on every resume makes this activity the receiver of
        // MAPS_LIST results again after another screen has taken it.
        InterfaceUtils.mListener = this;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        mMap = map;

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);

        if (locationManager != null) {
            // Without both permissions there is no dialog, no location and no first fetch, but the
            // camera listeners below are still set, so panning the map still loads points.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LoadingDialog.showDialog(this);
                mMap.setMyLocationEnabled(true);

                String provider = LocationManager.NETWORK_PROVIDER;
                // When the network provider is off or there is no network, Utils.openLocation is
                // called and the GPS provider is used.
                if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || !Utils.isNetworkAvailable(getApplicationContext())) {
                    Utils.openLocation(this);
                    provider = LocationManager.GPS_PROVIDER;
                }

                // The last known fix may be null; setLocation ignores that and the single update
                // reports to onLocationChanged instead. An unknown provider throws
                // IllegalArgumentException, caught so the listeners still get set; no fetch starts
                // then, so the dialog goes.
                setLocation(locationManager.getLastKnownLocation(provider));
                try {
                    // A null looper delivers the update on the calling thread's looper, here the
                    // main thread.
                    locationManager.requestSingleUpdate(provider, this, null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    LoadingDialog.cancelDialog();
                }
            }
        }

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only gestures count, so the camera animation that follows a location fix does
                // not start a second request.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    isRefresh = true;
                }
            }
        });


        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (isRefresh) {
                    // The fetch centres on the camera target, i.e. where the user left the map.
                    requestApi(mMap.getCameraPosition().target.latitude,
                            mMap.getCameraPosition().target.longitude);
                }
            }
        });
    }

    private void setLocation(Location location) {
        if (location != null) {
            // Zoom 17 is close to street level.
            CameraUpdate moves = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17.0f);
            mMap.animateCamera(moves);
            // With the last known fix this runs before requestSingleUpdate registers, so that
            // single update still arrives and starts the first fetch.
            locationManager.removeUpdates(this);
        }
    }

    private void requestApi(double lat, double lng) {
        // Cleared even when a request is already running, so a gesture made during a fetch is
        // dropped, not queued.
        isRefresh = false;

        if (!isGettingMap) {
            isGettingMap = true;

            String url = "https://wifi.hotspot-data.example/wifi/wifi/a_main.php?action=get_item_from_point";
            // Longitude goes before latitude, followed by the country saved by SplashActivity.
            new RequestTaskHttp("MAPS_LIST", "POST", url
                    , MakeParamsHttp.getPointList(new String[]{lng + "", lat + "",
                    Utils.getStringPref(getApplicationContext(), "COUNTRY")})).execute();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix both recentres the camera and loads points around it.
        if (location != null) {
            setLocation(location);
            requestApi(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // A disabled provider gives no fix, so no fetch would end the loading dialog.
        LoadingDialog.cancelDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any location update still pending so it does not reach a destroyed activity.
        locationManager.removeUpdates(this);
    }

    @Override
    public void eventCompleted(String eventName, String[] param) {
        // Events with other names are ignored here.
        if (eventName.equals("MAPS_LIST")) {
            isGettingMap = false;
            // The first parameter is parsed into the list, which replaces the previous points.
            mItems = ParseJsonHttp.parseList(param[0]);
            createMapPoints();
            LoadingDialog.cancelDialog();
        }
    }

    private void createMapPoints() {
        if (mMap != null) {
            // Clearing first means the map shows only the latest response's points.
            mMap.clear();

            for (AppModel mItem : mItems) {
                LatLng position = new LatLng(mItem.mLat, mItem.mLong);
                MarkerOptions options = new MarkerOptions();
                options.position(position);
                options.title(mItem.mName);
                // The snippet reads as the password, a dash, then the distance from convertKmToM.
                options.snippet(mItem.mPass + " - " + Utils.convertKmToM(mItem.mDistance));

                // Green marks points whose BSSID is in the current scan list. Others
                // keep the default marker.
                if (isHasWifi(mItem.mMac)) {
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                }

                // Google Maps shows one info window at a time, so the last marker added keeps its
                // window open.
                mMap.addMarker(options).showInfoWindow();
            }
        }
    }

    /**
     * Linear search with an exact, case-sensitive match; a null mac never matches.
     */
    private boolean isHasWifi(String mac) {
        if (Globals.mWifiManager != null) {
            for (AppModel mItem : Globals.mWifiManager) {
                if (mItem.mMac != null && mItem.mMac.equals(mac)) {
                    return true;
                }
            }
        }

        return false;
    }
}
