/*
 * Drives the real MapsActivity through its map and location callbacks with a mocked GoogleMap, and
 * checks which markers it adds, when its loading dialog closes and when its ad slot shows. The
 * first test starts from the main page: a scan is delivered, the button on tab 2 launches the maps
 * screen, and the intent that was started builds it. Marker checks read every MarkerOptions passed
 * to addMarker so far, in call order, so the list grows with each fetch. The static factory mocks
 * are in force only inside the try block and are released when it ends.
 */
package com.pelvevex.appcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.wifi.password.recovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Google Maps' renderer can't run under Robolectric: GoogleMap and its two factories are mocked,
 * and the real MapsActivity is driven through its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * One mock per test, since JUnit builds a new instance for each test method, so invocation
     * counts such as clear() start from zero in every test.
     */
    private final GoogleMap map = mock(GoogleMap.class);

    @Test
    public void fixAndGestureFetchPointsAsMarkers() throws Exception {
        MainActivity main = AppHost.start();
        AppHost.scan("aa:bb:cc:00:00:09", new String[]{"CoffeeShop", "aa:bb:cc:00:00:01", "[WPA2-PSK]", "-60"});
        AppHost.tab(main, 2).findViewById(R.id.btnAction).performClick();
        // Builds MapsActivity from the intent MainActivity actually started, so the activity
        // receives whatever that button put in it; the later tests build it with no intent.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Stubbed before onMapReady so that any UI-settings or addMarker call gets a mock back
        // instead of Mockito's default null.
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        when(map.addMarker(any())).thenReturn(mock(Marker.class));
        // Static mocks record every CameraUpdateFactory and BitmapDescriptorFactory call and
        // return null from it, so no Maps renderer is needed.
        try (MockedStatic<CameraUpdateFactory> camera = mockStatic(CameraUpdateFactory.class);
             MockedStatic<BitmapDescriptorFactory> icons = mockStatic(BitmapDescriptorFactory.class)) {
            maps.onMapReady(map);
            // Before any location arrives the loading dialog is up; it must close once the
            // location has led to a fetch and its reply is drawn.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Location fix = new Location("network");
            fix.setLatitude(37.4230);
            fix.setLongitude(-122.0841);
            maps.onLocationChanged(fix);
            AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

            List<MarkerOptions> markers = markers();
            assertEquals("CoffeeShop", markers.get(0).getTitle());
            // The location is 0.001° of latitude north of the marker on the same longitude: 6371
            // km × π/180 × 0.001 ≈ 0.111 km, shown as 111 m.
            assertEquals("latte2024 - 111 m", markers.get(0).getSnippet());
            assertEquals(new LatLng(37.4220, -122.0841), markers.get(0).getPosition());
            // 120.0f is BitmapDescriptorFactory.HUE_GREEN; the test expects that hue for the first
            // marker and no icon at all on the second.
            icons.verify(() -> BitmapDescriptorFactory.defaultMarker(120.0f));
            assertEquals("Library", markers.get(1).getTitle());
            assertNull(markers.get(1).getIcon());

            // A gesture fetches at the new centre; a second one while that request is out is dropped.
            ArgumentCaptor<GoogleMap.OnCameraMoveStartedListener> moved = ArgumentCaptor.forClass(GoogleMap.OnCameraMoveStartedListener.class);
            ArgumentCaptor<GoogleMap.OnCameraIdleListener> idle = ArgumentCaptor.forClass(GoogleMap.OnCameraIdleListener.class);
            verify(map).setOnCameraMoveStartedListener(moved.capture());
            verify(map).setOnCameraIdleListener(idle.capture());
            // Gives the mocked map a new centre to report once the gesture ends.
            when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(37.4300, -122.0800), 17, 0, 0));
            for (int i = 0; i < 2; i++) {
                moved.getValue().onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                idle.getValue().onCameraIdle();
            }
            // markers() captures afresh while markers still holds the first batch, so its size is
            // the index of the first marker from the gesture fetch.
            AppHost.waitFor(() -> markers().size() > markers.size());
            // The pause leaves time for a reply to a second gesture fetch, had one been sent, and
            // idling the main looper then runs anything it posted, so the count below would
            // include it.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Library", markers().get(markers.size()).getTitle());
            // Exactly two clear() calls are expected, one for the first fetch and one for the
            // single gesture fetch; a third would mean the second gesture was not dropped.
            assertEquals(2, mockingDetails(map).getInvocations().stream().filter(call -> call.getMethod().getName().equals("clear")).count());
        }
    }

    @Test
    public void locationOffEndsLoading() {
        // With location permitted but the GPS provider off, the loading dialog must be gone once
        // the main looper has run, although no location is ever delivered.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(AppHost.app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        Robolectric.buildActivity(MapsActivity.class).setup().get().onMapReady(map);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adSlotShowsBelowTenSharesOnly() {
        // The preference is unset here and the slot shows; after 10 is stored under the same key,
        // a newly built activity hides it, so ten is already past the limit.
        FrameLayout ads = Robolectric.buildActivity(MapsActivity.class).setup().get().findViewById(R.id.ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("[AD]", AppHost.texts(ads).toString());
        Utils.setIntPreferences(AppHost.app(), "asdasdadsaasd", 10);
        ads = Robolectric.buildActivity(MapsActivity.class).setup().get().findViewById(R.id.ads);
        assertEquals(View.GONE, ads.getVisibility());
    }

    /**
     * Each call verifies anew and captures every addMarker argument so far, in call order; verify
     * fails if addMarker was never called.
     */
    private List<MarkerOptions> markers() {
        ArgumentCaptor<MarkerOptions> options = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(map, atLeastOnce()).addMarker(options.capture());
        return options.getAllValues();
    }
}
