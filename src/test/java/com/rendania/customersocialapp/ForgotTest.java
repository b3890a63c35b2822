/*
 * Drives the forgotten-credentials screens against the shared backend inherited from AppTest. A
 * password request by mobile number leads through the OTP screen to the reset screen and then to a
 * login with the new password. A wrong OTP stops on a toast, a user-ID request for a number sends
 * a message to that number, and a malformed contact is rejected in the form. Each test opens the
 * forgot screen with its flow set by the INTENT_FORGOT extra, then follows the intents each screen
 * starts. The first test writes to the shared user record and sets the password back at its end.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.rendania.customersocialapp.common.AppConstants;
import com.rendania.customersocialapp.controller.activity.login.ForgotIdPassActivity;
import com.rendania.customersocialapp.controller.activity.login.ForgotOtpActivity;
import com.rendania.customersocialapp.controller.activity.login.LoginActivity;
import com.rendania.customersocialapp.controller.activity.login.ResetPasswordActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forgotten user ID or password, the OTP, a new password, then a login with it. */
public class ForgotTest extends AppTest {

    /**
     * Builds the intent that opens the forgot screen; the INTENT_FORGOT extra picks the flow,
     * INTENT_FORGOT_PASSWORD or INTENT_FORGOT_ID, as the tests pass them.
     */
    private ForgotIdPassActivity forgot(String what) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotIdPassActivity.class)
                .putExtra(AppConstants.INTENT_FORGOT, what);
        return launch(ForgotIdPassActivity.class, intent);
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheOtpAndTheNewOneLogsIn() throws Exception {
        ForgotIdPassActivity forgot = forgot(AppConstants.INTENT_FORGOT_PASSWORD);
        type(forgot, R.id.et_user_id, "9123456780");
        click(forgot, R.id.btn_submit);
        waitFor(() -> started(forgot) != null || false);
        Activity otp = null;
        // started() consumed the intent above only to see it; launch what the app asked for.
        otp = launchLast(ForgotOtpActivity.class);
        // The OTP is read from the backend for the number it was sent to, so the test needs no
        // fixed code.
        type(otp, R.id.otp_view, backend.lastOtp("9123456780"));
        click(otp, R.id.otp_btn_submit);
        // A copy for the lambda below: otp is assigned twice, so it is not effectively final and a
        // lambda may not capture it.
        Activity o = otp;
        // peekNextStartedActivity only looks at the pending intent without taking it, which leaves
        // the intent for follow() to open.
        waitFor(() -> org.robolectric.Shadows.shadowOf(o).peekNextStartedActivity() != null);
        Activity reset = follow(otp);
        assertTrue(reset instanceof ResetPasswordActivity);
        type(reset, R.id.et_new_password, "Fresh@2025");
        type(reset, R.id.et_confirm_password, "Fresh@2025");
        // Submit is enabled while both password fields hold the same text.
        assertTrue(reset.findViewById(R.id.btn_submit).isEnabled());
        // A new password changed after its confirmation no longer matches it.
        type(reset, R.id.et_new_password, "Fresh@2026");
        assertFalse(reset.findViewById(R.id.btn_submit).isEnabled());
        type(reset, R.id.et_new_password, "Fresh@2025");
        assertTrue(reset.findViewById(R.id.btn_submit).isEnabled());
        click(reset, R.id.btn_submit);
        waitFor(() -> org.robolectric.Shadows.shadowOf(reset).peekNextStartedActivity() != null);
        assertTrue(follow(reset) instanceof LoginActivity);
        // The reset reached the backend: ravi_k's stored password is now the new one, although the
        // request named only the mobile number 9123456780.
        assertEquals("Fresh@2025", backend.users.get("ravi_k").get("password").getAsString());

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_id, "ravi_k");
        type(login, R.id.et_password, "Fresh@2025");
        click(login, R.id.btn_login);
        waitFor(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        // Writes Ravi@2468 back into ravi_k's record in place of the Fresh@2025 the reset stored,
        // so the shared record does not keep the new password.
        backend.users.get("ravi_k").addProperty("password", "Ravi@2468");
    }

    @Test
    public void aWrongOtpIsRefused() throws Exception {
        ForgotIdPassActivity forgot = forgot(AppConstants.INTENT_FORGOT_PASSWORD);
        type(forgot, R.id.et_user_id, "ravi.kumar@example.com");
        click(forgot, R.id.btn_submit);
        waitFor(() -> started(forgot) != null);
        Activity otp = launchLast(ForgotOtpActivity.class);
        // The request named the email address, yet the OTP is looked up under 9123456780, so the
        // test expects the code to go to the account's mobile number.
        String right = backend.lastOtp("9123456780");
        // Types a code that is certain to differ from the real one: if the real OTP is 000000 it
        // types 111111, otherwise it types 000000.
        type(otp, R.id.otp_view, right.equals("000000") ? "111111" : "000000");
        click(otp, R.id.otp_btn_submit);
        waitFor(() -> ShadowToast.showedToast("Invalid OTP"));
        // After the refusal the OTP screen has started nothing.
        assertEquals(null, started(otp));
    }

    @Test
    public void aForgottenUserIdIsSentToTheRegisteredNumber() throws Exception {
        ForgotIdPassActivity forgot = forgot(AppConstants.INTENT_FORGOT_ID);
        type(forgot, R.id.et_user_id, "9876543210");
        click(forgot, R.id.btn_submit);
        waitFor(() -> ShadowToast.showedToast("Your user ID has been sent to 9876543210"));
        // Once the ID is sent, the forgot screen closes itself.
        assertTrue(forgot.isFinishing());
        // The backend outbox must hold a message to 9876543210 whose text contains the user ID
        // demo_user.
        assertTrue(backend.outbox.stream().anyMatch(m -> m.get("to").getAsString().equals("9876543210")
                && m.get("text").getAsString().contains("demo_user")));
    }

    @Test
    public void anInvalidContactIsNotSent() {
        ForgotIdPassActivity forgot = forgot(AppConstants.INTENT_FORGOT_ID);
        type(forgot, R.id.et_user_id, "12345");
        click(forgot, R.id.btn_submit);
        // 12345 is neither a mobile number nor an email address, and the error shows at once on
        // the input layout, with no wait.
        assertEquals("Invalid mobile number or email ID.",
                ((com.google.android.material.textfield.TextInputLayout) forgot.findViewById(R.id.til_userid)).getError().toString());
    }
}
