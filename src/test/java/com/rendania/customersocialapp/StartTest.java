/*
 * Tests the launch path. The splash screen shows its version label and an update dialog whose kind
 * depends on the version bounds given to backend.setAppVersions. The help screens page through to
 * a final button that records onboarding as done. Each test launches a screen, runs timers or a
 * pause and resume, waits for a dialog or a started activity, and then checks texts or the started
 * activity's class name.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.rendania.customersocialapp.controller.activity.ShowHelpScreen;
import com.rendania.customersocialapp.controller.activity.SplashActivity;
import com.rendania.customersocialapp.controller.activity.login.LoginActivity;
import com.rendania.customersocialapp.utils.shared_preference.SPUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start behind the certificate check, the force-update branches, the help screens. */
public class StartTest extends AppTest {

    @Test
    public void certificateCheckFailsAgainstTheStandInSoTheUpdateDialogShows() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals("Version 7.2", text(splash, R.id.tv_app_version));
        // Lets the splash delay run. With no setAppVersions call in this test, the certificate
        // check ends in the "New version available" dialog.
        advance(2000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("New version available"));
    }

    @Test
    public void aVersionBelowTheMinimumMustUpdateOnResume() throws Exception {
        // Bounds 64 and 65 put the installed version below the minimum, which Backend treats as a
        // required update. The dialog therefore offers Update and no decline button.
        backend.setAppVersions(64, 65);
        launch(SplashActivity.class);
        // The version check is expected on resume, so the screen is paused and resumed before
        // waiting.
        pauseAndResume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Update"));
        assertTrue(!texts(dialog.getWindow().getDecorView()).contains("No,Thanks"));
    }

    @Test
    public void aRecommendedUpdateCanBeDeclinedAndTheAppGoesOn() throws Exception {
        // Bounds 60 and 64 put the installed version at or above the minimum but below the latest.
        // The update is only recommended, so the dialog has a cancel button.
        backend.setAppVersions(60, 64);
        SplashActivity splash = launch(SplashActivity.class);
        pauseAndResume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tvCancel)).performClick();
        assertEquals(ShowHelpScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnUpdateTheAppRoutesByWhatItStored() throws Exception {
        // Bounds 60 and 63 raise no dialog. With the onboarding flag stored as "true", routing
        // skips the help screens and goes straight to login.
        backend.setAppVersions(60, 63);
        SPUtil.INSTANCE.setString(org.robolectric.RuntimeEnvironment.getApplication(), "spSHOWONBORADING", "true");
        SplashActivity splash = launch(SplashActivity.class);
        pauseAndResume();
        // Uses peek so the intent stays queued for the getNextStartedActivity check below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpScreensPageThroughAndSkipToLogin() throws Exception {
        ShowHelpScreen help = launch(ShowHelpScreen.class);
        androidx.viewpager.widget.ViewPager pager = help.findViewById(R.id.viewpager_default);
        // There are five pages, and index 4 is the last one, where the skip button reads Get
        // Started.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("Vehicle Maintenance"));
        pager.setCurrentItem(4);
        idle();
        assertEquals("Get Started", text(help, R.id.skip));
        click(help, R.id.skip);
        Activity login = follow(help);
        assertTrue(login instanceof LoginActivity);
        // Finishing the help screens stores the same onboarding flag that the routing test above
        // sets by hand.
        assertEquals("true", SPUtil.INSTANCE.getString(help, "spSHOWONBORADING"));
    }
}
