/*
 * Opens the profile screens for demo_user and changes its record on the backend: the password,
 * picture, city and address. Each test that writes takes back its change in a finally block. It
 * either restores the password as Demo@1234 or puts back the whole user object from a deep copy,
 * because logIn and the other tests read the same backend user.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;

import com.rendania.customersocialapp.controller.activity.profile.ChangePasswordActivity;
import com.rendania.customersocialapp.utils.shared_preference.SPUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Profile: details shown, edited with the address by pincode, a picture uploaded, the password changed. */
public class ProfileTest extends AppTest {

    @Test
    public void thePasswordIsChangedWithTheCurrentOne() throws Exception {
        logIn();
        try {
            ChangePasswordActivity change = launch(ChangePasswordActivity.class);
            // A wrong current password is tried first, so the backend's refusal message is checked
            // before the change goes through.
            type(change, R.id.et_curent_password, "Wrong@0000");
            type(change, R.id.et_new_password, "Newer@2026");
            type(change, R.id.et_confirm_password, "Newer@2026");
            click(change, R.id.btn_submit);
            waitFor(() -> ShadowToast.showedToast("The current password is wrong"));
            type(change, R.id.et_curent_password, "Demo@1234");
            click(change, R.id.btn_submit);
            waitFor(() -> ShadowToast.showedToast("Password changed"));
            assertEquals("Newer@2026", backend.users.get("demo_user").get("password").getAsString());
            // The new password must be stored both on the backend and locally in SPUtil.
            assertEquals("Newer@2026", SPUtil.INSTANCE.getString(change, "spPassword"));
        } finally {
            backend.users.get("demo_user").addProperty("password", "Demo@1234");
        }
    }

    /** Logs in and opens the profile with storage and camera granted, as the screen asks. */
    com.rendania.customersocialapp.controller.activity.profile.ProfileActivity openProfile() throws Exception {
        logIn();
        grantMediaPermissions();
        return launch(com.rendania.customersocialapp.controller.activity.profile.ProfileActivity.class);
    }

    @Test
    public void theProfileShowsTheStoredDetails() throws Exception {
        com.rendania.customersocialapp.controller.activity.profile.ProfileActivity profile = openProfile();
        waitFor(() -> text(profile, R.id.tv_fullname).equals("Asha Rao"));
        assertEquals("Your user ID is demo_user", text(profile, R.id.tv_userid));
        assertEquals("9876543210", text(profile, R.id.tv_mobileno));
        assertEquals("asha.rao@example.com", text(profile, R.id.tv_email));
        // One star for each character of Demo@1234.
        assertEquals("Your password is *********", text(profile, R.id.tv_password));
    }

    @Test
    public void theProfileIsEditedWithTheAddressOfAPincodeAndGetsAPicture() throws Exception {
        // The copy is taken before any edit so the finally block can put the unchanged user back.
        com.google.gson.JsonObject before = backend.users.get("demo_user").deepCopy();
        com.rendania.customersocialapp.controller.activity.profile.ProfileActivity profile = openProfile();
        try {
            waitFor(() -> text(profile, R.id.tv_fullname).equals("Asha Rao"));
            // The toolbar's edit button first asks for the password in a dialog; the right one
            // starts the edit screen.
            click(profile, R.id.toolbar_iv_right);
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((android.widget.EditText) ask.findViewById(R.id.alert_et_password)).setText("Demo@1234");
            ask.findViewById(R.id.tvSubmit).performClick();
            waitFor(() -> started(profile) != null);
            android.app.Activity edit = launchLast(com.rendania.customersocialapp.controller.activity.profile.ProfileEditActivity.class);

            // A picture from the gallery is uploaded at once.
            java.io.File picture = new java.io.File(edit.getCacheDir(), "me.jpg");
            // An 8 by 8 pixel JPEG is written to the cache directory and returned as the gallery
            // pick.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(picture));
            click(edit, R.id.rel_profilepic);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
            android.content.Intent pick = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity();
            // The gallery option starts a picker. Answering its intent with RESULT_OK and the
            // file's Uri hands the picture back as a user's pick would.
            org.robolectric.Shadows.shadowOf(edit).receiveResult(pick, android.app.Activity.RESULT_OK,
                    new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
            waitFor(() -> ShadowToast.showedToast("Profile picture updated"));
            // The backend keeps the upload under a name that ends with an underscore and the
            // original file name.
            org.junit.Assert.assertTrue(backend.users.get("demo_user").get("profile_pic").getAsString().endsWith("_me.jpg"));

            // Entering the pincode fills city and state from a lookup, so the test waits for the
            // city before reading the state.
            type(edit, R.id.et_pinCode, "560001");
            waitFor(() -> text(edit, R.id.et_city).equals("Bengaluru"));
            assertEquals("Karnataka", text(edit, R.id.et_state));
            type(edit, R.id.et_location, "21 Residency Road");
            click(edit, R.id.toolbar_iv_right);
            waitFor(() -> ShadowToast.showedToast("Your profile is updated"));
            assertEquals("Bengaluru", backend.users.get("demo_user").get("city").getAsString());
            assertEquals("21 Residency Road", backend.users.get("demo_user").get("address").getAsString());
            // Saving also finishes the edit screen.
            org.junit.Assert.assertTrue(edit.isFinishing());
        } finally {
            backend.users.put("demo_user", before);
        }
    }
}
