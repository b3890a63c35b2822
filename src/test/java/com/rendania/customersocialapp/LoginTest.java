/*
 * Drives the login screen and the session it opens against the backend inherited from AppTest.
 * Each test then checks both sides: the values kept in SPUtil preferences, and the backend's
 * records of sessions, devices and served paths. waitFor polls a condition, so it covers work the
 * app finishes off the main thread. Two tests revoke tokens on the backend: one while the app's
 * stored creation time still reads as fresh, and one after that time is set into the past.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.rendania.customersocialapp.controller.activity.DashboardActivity;
import com.rendania.customersocialapp.controller.activity.login.LoginActivity;
import com.rendania.customersocialapp.utils.shared_preference.SPUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, stay logged in, a stale token refreshed on 401, log out. */
public class LoginTest extends AppTest {

    /**
     * The login must leave the flag as the string "true" and the token type as Bearer. The stored
     * token must map back to demo_user on the backend, so it is the token the backend issued.
     */
    @Test
    public void logInStoresTheTokenRegistersTheDeviceAndOpensTheDashboard() throws Exception {
        Activity dashboard = logIn();
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals("true", SPUtil.INSTANCE.getString(dashboard, "spisLogin"));
        assertEquals("Bearer", SPUtil.INSTANCE.getString(dashboard, "spTokenType"));
        String token = SPUtil.INSTANCE.getString(dashboard, "spToken");
        assertEquals("demo_user", backend.sessionUser(token));
        // The device registration only has to arrive some time after the dashboard opens, so it is
        // polled rather than asserted at once.
        waitFor(() -> backend.devices.values().stream().anyMatch(d -> d.get("user").getAsString().equals("demo_user")));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBackendsMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_id, "demo_user");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        waitFor(() -> ShadowToast.showedToast("Invalid user ID or password"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals("", SPUtil.INSTANCE.getString(login, "spToken"));
    }

    @Test
    public void emptyFieldsAreNotSent() throws Exception {
        long before = backend.loginsFor("demo_user");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals("Enter your user ID", ((TextInputLayout) login.findViewById(R.id.til_user_id)).getError().toString());
        type(login, R.id.et_user_id, "demo_user");
        click(login, R.id.btn_login);
        assertEquals("Enter your password", ((TextInputLayout) login.findViewById(R.id.til_password)).getError().toString());
        // The pause and idle give any request the taps might have sent time to reach the backend.
        // An unchanged login count then means none was sent, not that one is still on its way.
        Thread.sleep(200);
        idle();
        assertEquals(before, backend.loginsFor("demo_user"));
    }

    @Test
    public void aTokenTheBackendRevokedIsRefusedOnceNotResentInALoop() throws Exception {
        FragmentActivity dashboard = (FragmentActivity) logIn();
        settle();
        // The backend forgets the token while the app's clock still holds it valid.
        backend.expireAccessTokens();
        // Counted before the tab switch, so the difference covers only requests made with the
        // revoked token.
        long before = backend.served.stream().filter(p -> p.endsWith("vehicle/details/lite/")).count();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_more);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_mycar);
        // Leaving the my-car tab and selecting it again makes the screen ask for vehicle details
        // with the revoked token.
        idle();
        settle();
        // Exactly one more vehicle-details request: the refused call is not sent again and again.
        assertEquals(before + 1, backend.served.stream().filter(p -> p.endsWith("vehicle/details/lite/")).count());
    }

    @Test
    public void aStaleTokenIsRefreshedOn401AndLogOutEndsTheSession() throws Exception {
        FragmentActivity dashboard = (FragmentActivity) logIn();
        String first = SPUtil.INSTANCE.getString(dashboard, "spToken");
        // The session lapses on both sides: the backend forgets the access token, the app's clock
        // says it is past its lifetime.
        backend.expireAccessTokens();
        // A creation time long past makes the app's own clock treat the token as expired.
        SPUtil.INSTANCE.setString(dashboard, "spTokenCreationTime", "01/01/2020 00:00:00");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_more);
        idle();
        RecyclerView menu = dashboard.findViewById(R.id.rv_more);
        // Index 8 of the More menu opens the confirmation dialog; its delete button is pressed
        // next to log out.
        clickRow(menu, 8, R.id.root_more_layout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((TextView) confirm.findViewById(R.id.tvDelete)).performClick();
        // The stored token is cleared asynchronously, so the test waits for it before following
        // the next activity.
        waitFor(() -> SPUtil.INSTANCE.getString(dashboard, "spToken").isEmpty());
        assertTrue(follow(dashboard) instanceof LoginActivity);
        assertEquals("", SPUtil.INSTANCE.getString(dashboard, "spToken"));
        // The refresh endpoint must have been served, showing the stale token was renewed before
        // logout. Afterwards neither the first token nor any other demo_user session remains.
        assertTrue(backend.served.contains("/api/app/refresh-token/"));
        assertEquals(null, backend.sessionUser(first));
        assertEquals(0, backend.sessionsOf("demo_user"));
    }
}
