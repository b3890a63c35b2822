package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;

import com.rendania.customersocialapp.controller.activity.profile.ChangePasswordActivity;
import com.rendania.customersocialapp.utils.shared_preference.SPUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J25 (part): the password is changed and stored; a wrong current password is refused. */
public class ProfileTest extends AppTest {

    @Test
    public void thePasswordIsChangedWithTheCurrentOne() throws Exception {
        logIn();
        try {
            ChangePasswordActivity change = launch(ChangePasswordActivity.class);
            type(change, R.id.et_curent_password, "Wrong@0000");
            type(change, R.id.et_new_password, "Newer@2026");
            type(change, R.id.et_confirm_password, "Newer@2026");
            click(change, R.id.btn_submit);
            waitFor(() -> ShadowToast.showedToast("The current password is wrong"));
            type(change, R.id.et_curent_password, "Demo@1234");
            click(change, R.id.btn_submit);
            waitFor(() -> ShadowToast.showedToast("Password changed"));
            assertEquals("Newer@2026", backend.users.get("demo_user").get("password").getAsString());
            assertEquals("Newer@2026", SPUtil.INSTANCE.getString(change, "spPassword"));
        } finally {
            backend.users.get("demo_user").addProperty("password", "Demo@1234");
        }
    }

    @Test
    public void theProfileShowsTheStoredDetails() throws Exception {
        logIn();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        com.rendania.customersocialapp.controller.activity.profile.ProfileActivity profile =
                launch(com.rendania.customersocialapp.controller.activity.profile.ProfileActivity.class);
        waitFor(() -> text(profile, R.id.tv_fullname).equals("Asha Rao"));
        assertEquals("Your user ID is demo_user", text(profile, R.id.tv_userid));
        assertEquals("9876543210", text(profile, R.id.tv_mobileno));
        assertEquals("asha.rao@example.com", text(profile, R.id.tv_email));
    }
}
