/*
 * Walks the sign-up screens in order, each started by the one before: about me, the OTP check, the
 * address and the credentials. The login screen follows, where the new user logs in. The backend
 * records the registration, gives the sent OTP through lastOtp, and answers the pincode and
 * user-ID lookups. Two tests open the credentials step alone with an empty RegisterBody in the
 * intent; the last test checks the bundled manual and the terms screen.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import com.rendania.customersocialapp.controller.activity.TermsConditionActivity;
import com.rendania.customersocialapp.controller.activity.login.LoginActivity;
import com.rendania.customersocialapp.controller.activity.signup.AboutMeActivity;
import com.rendania.customersocialapp.controller.activity.signup.AboutMeOTPActivity;
import com.rendania.customersocialapp.controller.activity.signup.AddressActivity;
import com.rendania.customersocialapp.controller.activity.signup.CredentialActivity;
import com.rendania.customersocialapp.controller.activity.signup.UserManualActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-up from about me to credentials, then a login as the new user; the manual and terms. */
public class SignUpTest extends AppTest {

    @Test
    public void aNewUserSignsUpThroughOtpAddressAndCredentialsThenLogsIn() throws Exception {
        AboutMeActivity about = launch(AboutMeActivity.class);
        type(about, R.id.about_et_firstName, "Meera");
        type(about, R.id.about_et_lastName, "Iyer");
        type(about, R.id.about_et_mobileNo, "9988776655");
        type(about, R.id.about_et_emailId, "meera.iyer@example.com");
        click(about, R.id.about_btn_continue);
        // Continue starts the OTP screen only after its request completes, so the test waits for
        // the start before building it with launchLast.
        waitFor(() -> started(about) != null);
        Activity otp = launchLast(AboutMeOTPActivity.class);
        // The code typed is the one the backend last issued for this number.
        type(otp, R.id.otp_view, backend.lastOtp("9988776655"));
        click(otp, R.id.otp_btn_submit);
        waitFor(() -> ShadowToast.showedToast("Mobile number verified"));
        // The app moves on only after a delay following the verified toast. Advancing the clock by
        // 2000 ms lets that step run, so follow reaches the address screen.
        advance(2000);
        Activity address = follow(otp);
        assertTrue(address instanceof AddressActivity);
        type(address, R.id.address_et_pincode, "560001");
        // The pincode lookup is asynchronous, so the city is awaited before the state is read.
        waitFor(() -> text(address, R.id.address_et_city).equals("Bengaluru"));
        assertEquals("Karnataka", text(address, R.id.address_et_state));
        type(address, R.id.address_et_location, "7 Church Street");
        click(address, R.id.address_btn_continue);
        Activity credentials = follow(address);
        assertTrue(credentials instanceof CredentialActivity);
        type(credentials, R.id.credentials_et_userid, "meera_i");
        type(credentials, R.id.credentials_et_password, "Meera@1357");
        type(credentials, R.id.credentials_et_confirm, "Meera@1357");
        ((CheckBox) credentials.findViewById(R.id.ch_terms)).setChecked(true);
        idle();
        click(credentials, R.id.credentials_btn_continue);
        waitFor(() -> started(credentials) != null);
        Activity login = launchLast(LoginActivity.class);
        // The address step's values are stored with the new user, so they were carried through to
        // registration.
        assertEquals("560001", backend.users.get("meera_i").get("pin_code").getAsString());
        assertEquals("Bengaluru", backend.users.get("meera_i").get("city").getAsString());

        type(login, R.id.et_user_id, "meera_i");
        type(login, R.id.et_password, "Meera@1357");
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // One session on the backend confirms the login with the new credentials succeeded.
        assertEquals(1, backend.sessionsOf("meera_i"));
    }

    @Test
    public void aTakenUserIdIsReportedBeforeRegistering() throws Exception {
        CredentialActivity credentials = openCredentials();
        // Focus enters the user ID field and then leaves it, because the taken-ID check is
        // expected when the field loses focus.
        credentials.findViewById(R.id.credentials_et_userid).requestFocus();
        type(credentials, R.id.credentials_et_userid, "demo_user");
        credentials.findViewById(R.id.credentials_et_password).requestFocus();
        waitFor(() -> ShadowToast.showedToast("User ID demo_user is already taken"));
    }

    @Test
    public void aPasswordChangedAfterItsConfirmationTurnsContinueOff() throws Exception {
        CredentialActivity credentials = openCredentials();
        type(credentials, R.id.credentials_et_userid, "meera_i");
        type(credentials, R.id.credentials_et_password, "Meera@1357");
        type(credentials, R.id.credentials_et_confirm, "Meera@1357");
        ((CheckBox) credentials.findViewById(R.id.ch_terms)).setChecked(true);
        idle();
        // With every field valid and the terms accepted, continue is enabled.
        assertTrue(credentials.findViewById(R.id.credentials_btn_continue).isEnabled());
        type(credentials, R.id.credentials_et_password, "Meera@2468");
        // Changing the password after the confirmation makes the two differ, which turns continue
        // off without an idle.
        assertFalse(credentials.findViewById(R.id.credentials_btn_continue).isEnabled());
    }

    /** Opens the credentials step as the address step hands it on, with an empty registration. */
    private CredentialActivity openCredentials() {
        return launch(CredentialActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CredentialActivity.class)
                        .putExtra(com.rendania.customersocialapp.common.AppConstants.INTENT_REGISTER,
                                new com.rendania.customersocialapp.api.api_body.RegisterBody()));
    }

    @Test
    public void theUserManualRendersAndTheTermsOpen() throws Exception {
        UserManualActivity manual = launch(UserManualActivity.class);
        // The bundled manual's one page is drawn in the viewer.
        android.view.ViewGroup pages = manual.findViewById(R.id.pdfView);
        // The viewer holds one child per rendered page, and the manual has one.
        assertEquals(1, pages.getChildCount());
        android.graphics.Bitmap page = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // The page bitmap must have a size and be taller than it is wide, as a portrait page is.
        assertTrue(page.getWidth() > 0 && page.getHeight() > page.getWidth());
        // No page-error toast may appear.
        assertFalse(ShadowToast.showedToast("Error at page: 0"));
        TermsConditionActivity terms = launch(TermsConditionActivity.class);
        assertTrue(text(terms, R.id.tv_terms_text).startsWith("By using this app"));
    }
}
