package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.rendania.customersocialapp.controller.activity.cost_calculator.CostCalculatorActivity;
import org.junit.Test;

/** The cost calculator estimates a service from the city's labour rate and the service's items. */
public class CostTest extends AppTest {

    /** Logs in and opens the calculator once the profile's city and its labour rate have landed. */
    CostCalculatorActivity openCalculator() throws Exception {
        logIn();
        CostCalculatorActivity cost = launch(CostCalculatorActivity.class);
        waitFor(() -> text(cost, R.id.actvCity).equals("Pune") && backend.served.contains("/api/app/customer-app/cost-calculator/labour-rate-by-city/"));
        Thread.sleep(300);
        idle();
        return cost;
    }

    @Test
    public void aPaidServiceIsEstimatedAtTheProfileCitysLabourRate() throws Exception {
        CostCalculatorActivity cost = openCalculator();
        assertEquals("Maharashtra", text(cost, R.id.actvState));
        click(cost, R.id.rb_paid);
        waitFor(() -> ((android.widget.Spinner) cost.findViewById(R.id.spinner_kms)).getAdapter() != null);
        click(cost, R.id.btn_cec);
        waitFor(() -> cost.findViewById(R.id.card_estiamted_cost).getVisibility() == View.VISIBLE);
        // 4 l of oil at 450, two filters (350 + 600), 2 h of labour at Pune's 850 an hour.
        assertTrue(text(cost, R.id.tv_total_consumable).contains("1800"));
        assertTrue(text(cost, R.id.tv_total_spare).contains("950"));
        assertTrue(text(cost, R.id.tv_total_labour).contains("1700"));
        assertTrue(text(cost, R.id.tv_total_amount).contains("4450"));

        // The estimate is e-mailed to the profile's address.
        click(cost, R.id.tv_email);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("asha.rao@example.com", ((android.widget.EditText) dialog.findViewById(R.id.etEmail)).getText().toString());
        dialog.findViewById(R.id.tv_send).performClick();
        waitFor(() -> backend.outbox.stream().anyMatch(m -> m.get("to").getAsString().equals("asha.rao@example.com")
                && m.get("text").getAsString().endsWith("4450.00")));
    }

    @Test
    public void aFreeServiceIsEstimatedWithoutLabourCharges() throws Exception {
        CostCalculatorActivity cost = openCalculator();
        click(cost, R.id.rb_free);
        waitFor(() -> text(cost, R.id.et_service_type).equals("Free Service 1") && backend.served.contains("/api/app/customer-app/cost-calculator/kms-period/"));
        settle();
        click(cost, R.id.btn_cec);
        waitFor(() -> cost.findViewById(R.id.card_estiamted_cost).getVisibility() == View.VISIBLE);
        // 4 l of oil at 450; the check-up's labour is free.
        assertTrue(text(cost, R.id.tv_total_consumable).contains("1800"));
        assertTrue(text(cost, R.id.tv_total_labour), text(cost, R.id.tv_total_labour).matches("\\D*0(\\.00)?"));
        assertTrue(text(cost, R.id.tv_total_amount).contains("1800"));
    }

    @Test
    public void runningRepairsArePickedAndPricedAtTheLabourRate() throws Exception {
        CostCalculatorActivity cost = openCalculator();
        click(cost, R.id.rb_running_repairs);
        click(cost, R.id.ll_add_more_repair);
        android.content.Intent asked = started(cost);
        com.rendania.customersocialapp.controller.activity.cost_calculator.AddRepairsActivity repairs =
                launchLast(com.rendania.customersocialapp.controller.activity.cost_calculator.AddRepairsActivity.class);
        androidx.recyclerview.widget.RecyclerView list = repairs.findViewById(R.id.add_repair_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A search that matches nothing, once cleared, lists every repair again.
        type(repairs, R.id.et_search, "gearbox");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        type(repairs, R.id.et_search, "");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0, R.id.cb_filter);
        click(repairs, R.id.tv_add_to_repairs);
        org.robolectric.Shadows.shadowOf(cost).receiveResult(asked, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(repairs).getResultIntent());
        idle();
        // One hour of wheel alignment at Pune's 850 an hour.
        waitFor(() -> text(cost, R.id.tv_total_labour).contains("850"));
        // No consumables line, but the total and both actions are there.
        assertEquals(View.GONE, cost.findViewById(R.id.lin_consumable).getVisibility());
        assertTrue(cost.findViewById(R.id.tv_total_amount).isShown() && cost.findViewById(R.id.tv_book_service).isShown());
    }
}
