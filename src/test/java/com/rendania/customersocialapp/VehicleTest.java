/*
 * Tests the dashboard's My car area and the flow for registering a vehicle. The user logs in,
 * lists load from the backend, and rows, texts and started intents are compared with the seeded
 * records. Registration runs from a registration or chassis number, to the owner's masked mobile
 * number, to an OTP read from the backend's outbox. A number that is not the owner's gets no OTP
 * and instead leads to a request to update the number with a photo. Tests that add to the shared
 * backend state remove what they added.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.customersocialapp.controller.activity.DashboardActivity;
import com.rendania.customersocialapp.controller.activity.feedback.JobCardSubStatusActivity;
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleCustDetailActivity;
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleRegActivity;
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleRegOtpActivity;
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleUserManualActivity;
import org.junit.Test;
import java.util.Arrays;
import org.robolectric.shadows.ShadowToast;

/** The dashboard's My car tab, and registering a vehicle that then shows there. */
public class VehicleTest extends AppTest {

    @Test
    public void myCarShowsTheVehiclesJobCardCoverAndTipsAndOpensTheJobCardStatus() throws Exception {
        Activity dashboard = logIn();
        // Waits for all three lists before counting, so the counts below are not read while the
        // lists are still loading. The last-job-card list must hold exactly one row.
        waitFor(() -> count(dashboard, R.id.rv_tips) > 0 && count(dashboard, R.id.rv_timeline) > 0
                && count(dashboard, R.id.rv_last_job_card) == 1);
        assertEquals(Arrays.asList("JC-2026-0815", "10 Aug 2026", "Nexon MH12AB1234", "Shree Motors"),
                rowTexts(dashboard.findViewById(R.id.rv_last_job_card), 0));
        // With one registered vehicle the My car frame stays hidden. The registration test shows
        // it visible once there are two.
        assertEquals(View.GONE, dashboard.findViewById(R.id.frame_my_car).getVisibility());
        assertEquals("Paid Service 3 due on 02/10/2027", text(dashboard, R.id.tv_due_service));
        assertEquals(3, count(dashboard, R.id.rv_timeline));
        assertEquals(3, count(dashboard, R.id.rv_addons));
        assertEquals(2, count(dashboard, R.id.rv_tips));
        click(dashboard, R.id.tv_last_job_card);
        waitFor(() -> started(dashboard) != null);
        Activity status = launchLast(JobCardSubStatusActivity.class);
        assertEquals("JC-2026-0815", text(status, R.id.tv_jobcard_no));
        assertEquals("\u20B9 5500", text(status, R.id.tv_total_init_est));
        assertEquals("CLOSED", text(status, R.id.tv_final_status));
        assertEquals("Rohit Kulkarni", text(status, R.id.tv_sa_name));
        assertEquals("9822012345", text(status, R.id.tv_sa_mobile_no));
        // The dashboard's ways into bookings, history, maintenance cost and roadside assistance.
        Class<?>[] screens = {com.rendania.customersocialapp.controller.activity.my_bookings.MyBookingActivity.class,
                com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingHistoryActivity.class,
                com.rendania.customersocialapp.controller.activity.maintenancecost.MaintenanceCostActivity.class,
                com.rendania.customersocialapp.controller.activity.rsa.RSAActivity.class};
        // entries[i] pairs with screens[i] by position. Each click is checked against its own
        // started intent before the next click.
        int[] entries = {R.id.tv_my_bookings, R.id.tv_service_history, R.id.tv_maintenance_cost, R.id.tv_rsa};
        for (int i = 0; i < entries.length; i++) {
            click(dashboard, entries[i]);
            assertEquals(screens[i].getName(), started(dashboard).getComponent().getClassName());
        }
    }

    @Test
    public void aVehicleIsRegisteredThroughTheOwnersNumberAndOtp() throws Exception {
        Activity dashboard = logIn();
        VehicleRegActivity reg = launch(VehicleRegActivity.class);
        // The field's hint icon shows where the registration number is found.
        android.view.View screen = reg.getWindow().getDecorView();
        // Measures and lays out the screen at 1080x1920 so the field has real bounds for the touch
        // below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        android.widget.EditText regNo = reg.findViewById(R.id.et_reg_no);
        // An ACTION_UP one pixel inside the field's right edge, at y 10, lands on the trailing
        // icon. That icon opens the dialog explaining where the registration number is found.
        regNo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, regNo.getRight() - 1, 10, 0));
        idle();
        assertTrue(FeedbackTest.dialogShows("Registration number"));
        // The registration number alone finds the vehicle.
        type(reg, R.id.et_reg_no, "KA01CD5678");
        click(reg, R.id.btn_submit);
        waitFor(() -> started(reg) != null);
        Activity customer = launchLast(VehicleCustDetailActivity.class);
        // The owner's number is shown masked, with only its last four digits visible.
        assertTrue(text(customer, R.id.tv_number).endsWith("XXXXXX3210"));
        type(customer, R.id.et_mobileNo, "9876543210");
        click(customer, R.id.btn_submit);
        waitFor(() -> started(customer) != null);
        Activity otp = launchLast(VehicleRegOtpActivity.class);
        // The OTP typed is the last one the backend's outbox holds for this number, as lastOtp
        // reads it newest first.
        type(otp, R.id.otp_view, backend.lastOtp("9876543210"));
        click(otp, R.id.otp_btn_submit);
        waitFor(() -> started(otp) != null);
        assertTrue(ShadowToast.showedToast("Vehicle KA01CD5678 registered"));
        // Registration ends back on the dashboard, where the spinner now lists two vehicles.
        Activity again = launchLast(DashboardActivity.class);
        waitFor(() -> ((android.widget.Spinner) again.findViewById(R.id.spinner_car)).getAdapter() != null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.frame_my_car).getVisibility());
        assertEquals(2, ((android.widget.Spinner) again.findViewById(R.id.spinner_car)).getAdapter().getCount());
        // Takes chassis number ...00456 back off the shared list, because the backend keeps its
        // state across tests.
        backend.vehiclesOf("demo_user").remove("MAT448012K1A00456");
    }

    @Test
    public void theRegistrationScreenOpensTheVehicleRegistrationManual() throws Exception {
        VehicleRegActivity reg = launch(VehicleRegActivity.class);
        click(reg, R.id.tv_user_manual);
        waitFor(() -> started(reg) != null);
        Activity manual = launchLast(VehicleUserManualActivity.class);
        // One child in the PDF view and no page-error toast show that the manual rendered.
        assertEquals(1, ((android.view.ViewGroup) manual.findViewById(R.id.pdfView)).getChildCount());
        assertFalse(ShadowToast.showedToast("Error at page: 0"));
    }

    @Test
    public void aNumberThatIsNotTheOwnersGetsNoOtp() throws Exception {
        logIn();
        VehicleRegActivity reg = launch(VehicleRegActivity.class);
        // The chassis number alone finds the vehicle.
        type(reg, R.id.et_chassis_no, "MAT448012K1A00789");
        click(reg, R.id.btn_submit);
        waitFor(() -> started(reg) != null);
        Activity customer = launchLast(VehicleCustDetailActivity.class);
        type(customer, R.id.et_mobileNo, "9876543210");
        click(customer, R.id.btn_submit);
        // The typed number does not match the record, so only a toast appears and no OTP screen is
        // started.
        waitFor(() -> ShadowToast.showedToast("This mobile number is not the one on the vehicle's records"));
        assertEquals(null, started(customer));
        // The owner asks for the number to be updated, with a photo of the registration certificate.
        grantMediaPermissions();
        click(customer, R.id.tv_update_number);
        started(customer);
        Activity update = launchLast(com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleUpdateNumberActivity.class);
        // A camera app is registered for the capture action so the upload click has an activity to
        // resolve to.
        installCameraApp(update, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo of the certificate is asked for once a valid number is typed.
        type(update, R.id.et_mobileNo, "9876543210");
        // Typing a valid number makes the photo container visible.
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_container).getVisibility());
        click(update, R.id.iv_upload_image);
        Intent capture = startedFor(update, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes 256 zero bytes to the EXTRA_OUTPUT URI carried by the capture intent, as the
        // photo, before the OK result is delivered.
        try (java.io.OutputStream out = update.getContentResolver().openOutputStream(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[256]);
        }
        org.robolectric.Shadows.shadowOf(update).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        click(update, R.id.btn_submit);
        waitFor(() -> FeedbackTest.dialogShows("Thank you"));
        // Exactly one update request reaches the backend, carrying the typed number. The list is
        // cleared afterwards because it is shared across tests.
        assertEquals(1, backend.mobileUpdates.size());
        assertEquals("9876543210", backend.mobileUpdates.get(0).get("mobile_phone_no").getAsString());
        backend.mobileUpdates.clear();
    }

    @Test
    public void theNotificationDrawerListsTheLatestAndLeadsToAllNotifications() throws Exception {
        logIn();
        Activity drawer = launch(com.rendania.customersocialapp.controller.activity.NotificationDrawerActivity.class);
        // The drawer lists two notifications. See all then starts the full notifications screen.
        waitFor(() -> count(drawer, R.id.rv_drawer) == 2);
        click(drawer, R.id.tv_see_all);
        Intent next = started(drawer);
        assertEquals(com.rendania.customersocialapp.controller.activity.notifications.NotificationsActivity.class.getName(),
                next.getComponent().getClassName());
    }
}
