package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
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
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J6 and J7: the dashboard's My car tab, and registering a vehicle that then shows there. */
public class VehicleTest extends AppTest {

    @Test
    public void myCarShowsTheVehiclesJobCardCoverAndTipsAndOpensTheJobCardStatus() throws Exception {
        Activity dashboard = logIn();
        waitFor(() -> count(dashboard, R.id.rv_tips) > 0 && count(dashboard, R.id.rv_timeline) > 0
                && text(dashboard, R.id.tv_last_job_card).contains("JC-2026-0815"));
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
    }

    @Test
    public void aVehicleIsRegisteredThroughTheOwnersNumberAndOtp() throws Exception {
        Activity dashboard = logIn();
        VehicleRegActivity reg = launch(VehicleRegActivity.class);
        type(reg, R.id.et_reg_no, "KA01CD5678");
        type(reg, R.id.et_chassis_no, "MAT448012K1A00456");
        click(reg, R.id.btn_submit);
        waitFor(() -> started(reg) != null);
        Activity customer = launchLast(VehicleCustDetailActivity.class);
        assertTrue(text(customer, R.id.tv_number).endsWith("XXXXXX3210"));
        type(customer, R.id.et_mobileNo, "9876543210");
        click(customer, R.id.btn_submit);
        waitFor(() -> started(customer) != null);
        Activity otp = launchLast(VehicleRegOtpActivity.class);
        type(otp, R.id.otp_view, backend.lastOtp("9876543210"));
        click(otp, R.id.otp_btn_submit);
        waitFor(() -> started(otp) != null);
        assertTrue(ShadowToast.showedToast("Vehicle KA01CD5678 registered"));
        Activity again = launchLast(DashboardActivity.class);
        waitFor(() -> ((android.widget.Spinner) again.findViewById(R.id.spinner_car)).getAdapter() != null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.frame_my_car).getVisibility());
        assertEquals(2, ((android.widget.Spinner) again.findViewById(R.id.spinner_car)).getAdapter().getCount());
        backend.vehiclesOf("demo_user").remove("MAT448012K1A00456");
    }

    @Test
    public void aNumberThatIsNotTheOwnersGetsNoOtp() throws Exception {
        logIn();
        VehicleRegActivity reg = launch(VehicleRegActivity.class);
        type(reg, R.id.et_reg_no, "KA05EF9012");
        type(reg, R.id.et_chassis_no, "MAT448012K1A00789");
        click(reg, R.id.btn_submit);
        waitFor(() -> started(reg) != null);
        Activity customer = launchLast(VehicleCustDetailActivity.class);
        type(customer, R.id.et_mobileNo, "9876543210");
        click(customer, R.id.btn_submit);
        waitFor(() -> ShadowToast.showedToast("This mobile number is not the one on the vehicle's records"));
        assertEquals(null, started(customer));
    }

    @Test
    public void theNotificationDrawerListsTheLatestAndLeadsToAllNotifications() throws Exception {
        logIn();
        Activity drawer = launch(com.rendania.customersocialapp.controller.activity.NotificationDrawerActivity.class);
        waitFor(() -> count(drawer, R.id.rv_drawer) == 2);
        click(drawer, R.id.tv_see_all);
        Intent next = started(drawer);
        assertEquals(com.rendania.customersocialapp.controller.activity.notifications.NotificationsActivity.class.getName(),
                next.getComponent().getClassName());
    }
}
