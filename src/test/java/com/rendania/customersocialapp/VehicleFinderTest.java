/*
 * Tests the vehicle finder screen by calling its map and location callbacks directly. MapHost
 * supplies the map and records its markers, and each location fix is pushed through
 * onLocationChanged. One button toggles between saving and removing the parked place. The find
 * button opens directions whose URL carries the current place and the saved place.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import com.rendania.customersocialapp.controller.activity.vehicle_finder.VehicleFinderActivity;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vehicle finder. */
public class VehicleFinderTest extends AppTest {

    /**
     * Builds a Location with only latitude and longitude set, under the provider name "fused".
     */
    static Location fix(double latitude, double longitude) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void theParkedPlaceIsSavedFoundWithDirectionsAndRemoved() throws Exception {
        logIn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        VehicleFinderActivity finder = launch(VehicleFinderActivity.class);
        MapHost host = new MapHost();
        // The map is handed over before timers run, so markers land in host.markers.
        finder.onMapReady(host.map());
        advance(2000);
        assertEquals("Save Location", text(finder, R.id.btnRemoveVehicle));
        // Find stays disabled until a place is saved.
        assertFalse(finder.findViewById(R.id.btnFindVehicle).isEnabled());
        // Parked at Wakad: the fix arrives and Save keeps it.
        finder.onLocationChanged(fix(18.5990, 73.7620));
        click(finder, R.id.btnRemoveVehicle);
        assertTrue(ShadowToast.showedToast("Vehicle place saved"));
        assertEquals("Remove Vehicle", text(finder, R.id.btnRemoveVehicle));
        assertEquals("Last Location", host.markers.get(host.markers.size() - 1).getTitle());
        // Later, at Magarpatta: Find opens directions between the parked place and here.
        finder.onLocationChanged(fix(18.5150, 73.9290));
        click(finder, R.id.btnFindVehicle);
        // A one-element array lets the lambda store its result. The loop drains every started
        // intent and keeps only one whose action is VIEW.
        Intent[] directions = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = Shadows.shadowOf(finder).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) directions[0] = i;
            return directions[0] != null;
        });
        // Trailing zeros are dropped from the coordinates: 18.5150 becomes 18.515 and 73.7620
        // becomes 73.762. The current place is saddr and the saved place is daddr, and the
        // assertion message shows the full URL if the check fails.
        assertTrue(directions[0].getDataString(), directions[0].getDataString().endsWith("saddr=18.515,73.929&daddr=18.599,73.762"));
        // Remove, once confirmed, forgets the place.
        click(finder, R.id.btnRemoveVehicle);
        // btnSubmit confirms the removal dialog. Afterwards the button reads Save Location again
        // and no markers remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("Vehicle place removed"));
        assertEquals("Save Location", text(finder, R.id.btnRemoveVehicle));
        assertTrue(host.markers.isEmpty());
    }
}
