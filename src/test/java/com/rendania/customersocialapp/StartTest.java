package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.rendania.customersocialapp.controller.activity.SplashActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J1: the start, behind the certificate check. */
public class StartTest extends AppTest {

    @Test
    public void certificateCheckFailsAgainstTheStandInSoTheUpdateDialogShows() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals("Version 7.2", text(splash, R.id.tv_app_version));
        advance(2000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("New version available"));
    }
}
