/*
 * Covers roadside assistance on two screens: the search screen and the details screen that files a
 * request for a shared location. The search screen gets a map from MapHost, which draws nothing
 * but records the markers added to it. Locations reach it through direct calls to onMapReady and
 * onLocationChanged. Results arrive asynchronously from the backend and place lookups, so each
 * check waits for the list it reads.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import com.rendania.customersocialapp.common.AppConstants;
import com.rendania.customersocialapp.controller.activity.rsa.RSADetailsActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Roadside assistance: place search, and the request for the shared location. */
public class RSATest extends AppTest {

    @Test
    public void aBreakdownIsSharedWithTheNearestCentreAndTheHelpDeskIsCalled() throws Exception {
        logIn();
        // As the assistance screen hands on the location it shares.
        Intent shared = new Intent(RuntimeEnvironment.getApplication(), RSADetailsActivity.class)
                .putExtra(AppConstants.INTENT_RSA_LATITUDE, "18.6010").putExtra(AppConstants.INTENT_RSA_LONGITUDE, "73.7640")
                .putExtra(AppConstants.INTENT_RSA_ADDRESS, "Wakad, Pune");
        // Coordinates and address are passed as strings in the intent extras.
        RSADetailsActivity details = launch(RSADetailsActivity.class, shared);
        Spinner types = details.findViewById(R.id.spinner_breakdown_type);
        // All six breakdown types must be loaded before a selection means anything.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 6);
        // Index 1 is the type later sent as Flat tyre.
        types.setSelection(1);
        idle();
        // "Other" needs a comment before anything can be sent.
        types.setSelection(5);
        idle();
        // With "Other" chosen and no comment, submit-and-call stays disabled; going back to index
        // 1 enables it again.
        org.junit.Assert.assertFalse(details.findViewById(R.id.rsa_submit_and_call).isEnabled());
        types.setSelection(1);
        idle();
        click(details, R.id.rsa_submit_and_call);
        // Both the recorded request and the dialog with its call button are awaited, since the
        // dialog follows the backend's answer.
        waitFor(() -> backend.rsaRequests.size() == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rsa_call) != null);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Help is on the way", ((TextView) help.findViewById(R.id.tvTitle)).getText().toString());
        // The message names the nearest centre and its distance, and the request records that
        // centre's code as shared_with.
        assertTrue(((TextView) help.findViewById(R.id.tvMsg)).getText().toString().contains("shared with Shree Motors Wakad, about 1 km from you"));
        assertEquals("Flat tyre", backend.rsaRequests.get(0).getAsJsonObject("breakdown_info").get("breakdown_type").getAsString());
        assertEquals("DIV-PN-01", backend.rsaRequests.get(0).get("shared_with").getAsString());
        help.findViewById(R.id.rsa_call).performClick();
        idle();
        boolean dialled = false;
        // Every started intent is drained because the dial need not be the first one started. The
        // flag is set if any intent is a dial to the help-desk number.
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(details).getNextStartedActivity()) != null; ) {
            dialled |= Intent.ACTION_DIAL.equals(i.getAction()) && ("tel:" + AppConstants.RSA_HELP_DESK_NUMBER).equals(i.getDataString());
        }
        assertTrue(dialled);
        backend.rsaRequests.clear();
    }

    @Test
    public void aPlaceIsSearchedByNameAndPicked() throws Exception {
        logIn();
        com.rendania.customersocialapp.controller.activity.rsa.RSAActivity rsa =
                launch(com.rendania.customersocialapp.controller.activity.rsa.RSAActivity.class);
        // The search needs a map before it can show a result, and MapHost supplies one without a
        // renderer.
        rsa.onMapReady(new MapHost().map());
        android.widget.EditText search = rsa.findViewById(R.id.etSearch);
        search.setText("wakad");
        // The search runs from the keyboard's search action.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rsa, R.id.rvSearchResults) == 1);
        assertTrue(rowTexts(rsa.findViewById(R.id.rvSearchResults), 0).contains("Wakad Bridge, Wakad, Pune"));
        clickRow(rsa.findViewById(R.id.rvSearchResults), 0, R.id.lin_root);
        // The picked place's coordinates arrive asynchronously and are kept on the activity as
        // strings.
        waitFor(() -> "18.6".equals(rsa.getStrLatitude()));
        assertEquals("73.763", rsa.getStrLongitude());
        assertEquals(android.view.View.GONE, rsa.findViewById(R.id.linSearch).getVisibility());
    }

    @Test
    public void centresAndPlacesNearTheFixAreListedAndOneIsPicked() throws Exception {
        logIn();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.rendania.customersocialapp.controller.activity.rsa.RSAActivity rsa =
                launch(com.rendania.customersocialapp.controller.activity.rsa.RSAActivity.class);
        MapHost host = new MapHost();
        rsa.onMapReady(host.map());
        idle();
        // The fix is handed straight to the activity's location listener.
        rsa.onLocationChanged(VehicleFinderTest.fix(18.6010, 73.7640));
        // The active centres nearest first, then the places within 500 m (places.url nearbysearch).
        waitFor(() -> count(rsa, R.id.rvLocations) == 5);
        assertTrue(rowTexts(rsa.findViewById(R.id.rvLocations), 0).contains("Shree Motors Wakad"));
        assertTrue(rowTexts(rsa.findViewById(R.id.rvLocations), 4).contains("Wakad Bridge"));
        // Markers follow the list order, so the fifth marker is the place in row 4.
        assertEquals("Wakad Bridge", host.markers.get(4).getTitle());
        // A name search that is left again keeps the pins, and each listed entry still opens itself.
        android.widget.EditText search = rsa.findViewById(R.id.etSearch);
        search.requestFocus();
        search.setText("wakad");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rsa, R.id.rvSearchResults) == 1);
        search.clearFocus();
        // Leaving the name search must not take the five pins off the map.
        assertEquals(5, host.markers.size());
        clickRow(rsa.findViewById(R.id.rvLocations), 4, R.id.lin_root);
        // A place row's intent carries its latitude as 18.6, while the centre row below passes
        // 18.5990 to the details screen.
        assertEquals("18.6", started(rsa).getStringExtra(AppConstants.INTENT_RSA_LATITUDE));
        clickRow(rsa.findViewById(R.id.rvLocations), 0, R.id.lin_root);
        Intent details = started(rsa);
        assertEquals(RSADetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("18.5990", details.getStringExtra(AppConstants.INTENT_RSA_LATITUDE));
    }
}
