/*
 * Exercises the service-centre locator against the backend. It covers the search screen with its
 * empty and matching results, a centre's details with the favourite, call and book actions, the
 * favourites list, and the dashboard's locator tab, which runs on a map and a location the test
 * supplies. search and complete imitate keyboard and drop-down input. openLocatorTab brings the
 * tab to the state the last two tests start from. The first test changes demo_user's favourites
 * and empties them again in a finally block.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.google.gson.JsonArray;
import com.rendania.customersocialapp.controller.activity.servicecenterlocator.FavouriteServiceCenterActivity;
import com.rendania.customersocialapp.controller.activity.servicecenterlocator.SearchServiceCenterActivity;
import com.rendania.customersocialapp.controller.activity.servicecenterlocator.ServiceCenterDetailActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Service-centre locator: search, details, favourites. */
public class LocatorTest extends AppTest {

    /**
     * Sets the query, fires the keyboard's search action on the field, then idles so the search
     * and its results are handled before returning.
     */
    static void search(Activity screen, String text) {
        EditText field = screen.findViewById(R.id.etSearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void aCentreIsFoundByNameMarkedFavouriteAndListedAmongFavourites() throws Exception {
        logIn();
        SearchServiceCenterActivity find = launch(SearchServiceCenterActivity.class);
        // Before a search: the centres where the user's vehicles were serviced.
        waitFor(() -> count(find, R.id.rvDefault) == 2);
        // A query with no match shows the no-data view.
        search(find, "nowhere");
        waitFor(() -> find.findViewById(R.id.no_data_wrapper).getVisibility() == View.VISIBLE);
        // hadapsar matches exactly one centre, and its row opens the details.
        search(find, "hadapsar");
        waitFor(() -> find.findViewById(R.id.rvResults).getVisibility() == View.VISIBLE && count(find, R.id.rvResults) == 1);
        clickRow(find.findViewById(R.id.rvResults), 0, R.id.root_layout);
        waitFor(() -> started(find) != null);
        Activity detail = launchLast(ServiceCenterDetailActivity.class);
        assertEquals("Deccan Auto Hadapsar", text(detail, R.id.tvServiceCenter));
        // The details screen covers the search: only the details screen hears the answer.
        pause(find);
        try {
            click(detail, R.id.ivFavourite);
            waitFor(() -> ShadowToast.showedToast("Deccan Auto Hadapsar is added to your favourites"));
            FavouriteServiceCenterActivity favourites = launch(FavouriteServiceCenterActivity.class);
            waitFor(() -> count(favourites, R.id.rvServiceCenters) == 1);
            assertTrue(rowTexts(favourites.findViewById(R.id.rvServiceCenters), 0).contains("Deccan Auto Hadapsar"));
            // The favourites screen is paused too before the second tap, as the search screen was.
            pause(favourites);
            click(detail, R.id.ivFavourite);
            waitFor(() -> ShadowToast.showedToast("Deccan Auto Hadapsar is removed from your favourites"));
        } finally {
            // Gson's add replaces the existing preferred_dealers member, so demo_user ends with no
            // favourites even when an assertion above fails.
            backend.users.get("demo_user").add("preferred_dealers", new JsonArray());
        }
    }

    /** Opens the dashboard's service-centre tab; the map comes up and the first fix (Magarpatta, Pune) arrives, as Play services would hand them over. */
    private Activity openLocatorTab(MapHost host) throws Exception {
        Activity dashboard = logIn();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_service_center);
        idle();
        com.rendania.customersocialapp.controller.fragments.ServiceCentreFragment locator = null;
        // Picks the locator fragment from those the dashboard's fragment manager holds; if several
        // match, the last one wins.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.rendania.customersocialapp.controller.fragments.ServiceCentreFragment) locator = (com.rendania.customersocialapp.controller.fragments.ServiceCentreFragment) f;
        }
        // Granted before the map and the position arrive, so the fragment's location code runs
        // with fine-location permission.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // host.map() goes straight to onMapReady, the callback a map fragment would invoke.
        locator.onMapReady(host.map());
        idle();
        locator.onLocationChanged(VehicleFinderTest.fix(18.5150, 73.9290));
        // The position must yield two nearby centres before the tab is returned.
        waitFor(() -> count(dashboard, R.id.rvAllServiceCenters) == 2);
        settle();
        return dashboard;
    }

    @Test
    public void theLocatorTabListsTheCityCentresNearestFirstFromTheLocationFix() throws Exception {
        MapHost host = new MapHost();
        Activity dashboard = openLocatorTab(host);
        // The location leaves Maharashtra and Pune in the state and city fields.
        assertEquals("Maharashtra", text(dashboard, R.id.actvState));
        assertEquals("Pune", text(dashboard, R.id.actvCity));
        // Rows come nearest first: Deccan Auto Hadapsar at row 0, then Shree Motors Wakad.
        assertTrue(rowTexts(dashboard.findViewById(R.id.rvAllServiceCenters), 0).contains("Deccan Auto Hadapsar"));
        assertTrue(rowTexts(dashboard.findViewById(R.id.rvAllServiceCenters), 1).contains("Shree Motors Wakad"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tvLastVisited).getVisibility());
        assertEquals(2, count(dashboard, R.id.rvLastServiceCenters));
        // The first marker placed on the map is the user's own position.
        assertEquals("Current Position", host.markers.get(0).getTitle());
        // The search opens from the fix; a centre opens its details.
        click(dashboard, R.id.toolbar_iv_right2);
        android.content.Intent search = started(dashboard);
        assertEquals(SearchServiceCenterActivity.class.getName(), search.getComponent().getClassName());
        // The search intent carries the position's latitude, and 1e-9 allows for double rounding;
        // the default of 0 makes the check fail if the extra is absent.
        assertEquals(18.5150, search.getDoubleExtra("latitude", 0), 1e-9);
        clickRow(dashboard.findViewById(R.id.rvAllServiceCenters), 0, R.id.root_layout);
        // The intent the row tap started is passed to launch to open that centre's details.
        Activity detail = launch(ServiceCenterDetailActivity.class, delivered(started(dashboard)));
        assertEquals("Deccan Auto Hadapsar", text(detail, R.id.tvServiceCenter));
        // From its details the centre is called, or a service is booked.
        click(detail, R.id.ivCall);
        // The call button starts an intent whose data is a tel: URI with the centre's number.
        assertEquals("tel:02026881234", org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.tvBookService);
        assertEquals(com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity.class.getName(),
                started(detail).getComponent().getClassName());
    }

    /** Picks the entry that the typed text completes to, as a tap on the drop-down does. */
    static void complete(Activity screen, int field, String typed) {
        android.widget.AutoCompleteTextView view = screen.findViewById(field);
        view.requestFocus();
        // Setting the text runs the adapter's filter on what was typed.
        view.setText(typed);
        // Filtering finishes asynchronously; idling lets its results reach the adapter before the
        // drop-down opens.
        idle();
        view.showDropDown();
        // Selects the first filtered entry, which performCompletion then commits as a tap would,
        // firing the item listener.
        view.setListSelection(0);
        view.performCompletion();
        idle();
    }

    @Test
    public void anotherStateListsItsCitiesAndACityItsCentres() throws Exception {
        Activity dashboard = openLocatorTab(new MapHost());
        // Karn must complete to a state other than the one the location chose.
        complete(dashboard, R.id.actvState, "Karn");
        // A new state clears the city and waits for one to be picked.
        assertEquals("", text(dashboard, R.id.actvCity));
        // The chosen state's cities load after the pick, and the test waits until exactly one is
        // offered.
        waitFor(() -> ((android.widget.AutoCompleteTextView) dashboard.findViewById(R.id.actvCity)).getAdapter().getCount() == 1);
        complete(dashboard, R.id.actvCity, "Beng");
        // Picking that city lists its single centre.
        waitFor(() -> count(dashboard, R.id.rvAllServiceCenters) == 1);
        assertTrue(rowTexts(dashboard.findViewById(R.id.rvAllServiceCenters), 0).contains("Garden City Motors"));
    }
}
