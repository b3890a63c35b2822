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

/** J13 service-centre locator: search, details, favourites. */
public class LocatorTest extends AppTest {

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
        search(find, "nowhere");
        waitFor(() -> find.findViewById(R.id.no_data_wrapper).getVisibility() == View.VISIBLE);
        search(find, "hadapsar");
        waitFor(() -> find.findViewById(R.id.rvResults).getVisibility() == View.VISIBLE && count(find, R.id.rvResults) == 1);
        clickRow(find.findViewById(R.id.rvResults), 0, R.id.root_layout);
        waitFor(() -> started(find) != null);
        Activity detail = launchLast(ServiceCenterDetailActivity.class);
        assertEquals("Deccan Auto Hadapsar", text(detail, R.id.tvServiceCenter));
        try {
            click(detail, R.id.ivFavourite);
            waitFor(() -> ShadowToast.showedToast("Deccan Auto Hadapsar is added to your favourites"));
            FavouriteServiceCenterActivity favourites = launch(FavouriteServiceCenterActivity.class);
            waitFor(() -> count(favourites, R.id.rvServiceCenters) == 1);
            assertTrue(rowTexts(favourites.findViewById(R.id.rvServiceCenters), 0).contains("Deccan Auto Hadapsar"));
            click(detail, R.id.ivFavourite);
            waitFor(() -> ShadowToast.showedToast("Deccan Auto Hadapsar is removed from your favourites"));
        } finally {
            backend.users.get("demo_user").add("preferred_dealers", new JsonArray());
        }
    }
}
