/*
 * Drives the car-care screens against the test backend: the maintenance cost chart and its
 * per-year list, the maintenance tips list with one tip's details, and the reminder form with its
 * list. Each test logs in, launches its screen and waits on view state or on the backend's
 * recorded data, because the screens fill in after the activity starts. The reminder test writes
 * to the shared backend.reminders list and then reads it back through the list screen, so the save
 * must finish before that screen is launched.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.tabs.TabLayout;
import com.rendania.customersocialapp.controller.activity.maintenance_tips.MaintenanceDetailsActivity;
import com.rendania.customersocialapp.controller.activity.maintenance_tips.MaintenanceTipsActivity;
import com.rendania.customersocialapp.controller.activity.maintenancecost.MaintenanceCostActivity;
import com.rendania.customersocialapp.controller.activity.reminder.RemindersActivity;
import com.rendania.customersocialapp.controller.activity.reminder.SetReminderActivity;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Maintenance cost, maintenance tips, reminders. */
public class CareTest extends AppTest {

    @Test
    public void maintenanceCostChartsAndListsTheServiceSpendByYear() throws Exception {
        logIn();
        MaintenanceCostActivity cost = launch(MaintenanceCostActivity.class);
        CombinedChart chart = cost.findViewById(R.id.chart1);
        // The chart has no data until the cost response has been drawn, so reading its data sets
        // before this wait would hit a null.
        waitFor(() -> chart.getData() != null);
        // One bar a cost title; with every year chosen the scheduled services add up to 14800.
        assertEquals(3, chart.getData().getBarData().getDataSets().get(0).getEntries().size());
        // Chart entries hold float values, so the first bar is compared with a tolerance of 0.1
        // rather than exactly.
        assertEquals(14800f, chart.getData().getBarData().getDataSets().get(0).getEntries().get(0).getY(), 0.1f);
        ((TabLayout) cost.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        waitFor(() -> count(cost, R.id.rvList) > 0);
        RecyclerView rows = cost.findViewById(R.id.rvList);
        // Stays false unless some row carries the All Years label, so the test fails when that row
        // is missing instead of passing with no row checked.
        boolean allYears = false;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            List<String> row = rowTexts(rows, i);
            if (row.contains("All Years")) {
                allYears = true;
                assertTrue(row.contains("\u20b918000"));
                assertTrue(row.contains("5"));
            }
        }
        assertTrue(allYears);
    }

    @Test
    public void maintenanceTipsListByTopicAndOpenTheirDetails() throws Exception {
        logIn();
        MaintenanceTipsActivity tips = launch(MaintenanceTipsActivity.class);
        waitFor(() -> count(tips, R.id.recycler_maintenance) > 0);
        // The tips screen must offer exactly two topic tabs.
        assertEquals(2, ((TabLayout) tips.findViewById(R.id.tablayout)).getTabCount());
        // Tapping the first tip's root layout only records an Intent; the test then brings up
        // MaintenanceDetailsActivity through launchLast to read its heading and points.
        clickRow(tips.findViewById(R.id.recycler_maintenance), 0, R.id.root_layout);
        waitFor(() -> started(tips) != null);
        Activity details = launchLast(MaintenanceDetailsActivity.class);
        assertEquals("Check tyre pressure every fortnight", text(details, R.id.tv_heading));
        assertEquals(2, count(details, R.id.rv_points));
    }

    @Test
    public void aReminderIsAddedListedAndDeleted() throws Exception {
        logIn();
        SetReminderActivity set = launch(SetReminderActivity.class);
        Spinner types = set.findViewById(R.id.spinner_reminder_type);
        // The reminder types arrive after launch, so selection waits until the adapter holds all
        // five entries.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        // Position 2 is the type the saved reminder is later checked to carry as Insurance
        // renewal.
        types.setSelection(2);
        idle();
        click(set, R.id.tvDate);
        // Ten days are added through Calendar, which rolls months and years over, e.g. the 25th of
        // a 30-day month becomes the 5th of the next.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 10);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button hands the chosen date to the screen; idle lets it act on
        // that before the time dialog is opened.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(set, R.id.tvTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 10:30 shows up later as the " 10:30:00" ending of the stored reminder_date.
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(set, R.id.btnSave);
        // The form finishes itself once the save goes through, so the backend is checked only
        // after that.
        waitFor(set::isFinishing);
        assertEquals(1, backend.reminders.size());
        assertEquals("Insurance renewal", backend.reminders.get(0).get("reminder_type").getAsString());
        assertTrue(backend.reminders.get(0).get("reminder_date").getAsString().endsWith(" 10:30:00"));

        RemindersActivity list = launch(RemindersActivity.class);
        waitFor(() -> count(list, R.id.rvReminders) == 1);
        // The row's delete icon opens a confirmation dialog; only its tvDelete action removes the
        // reminder, which the last wait sees as an empty backend list.
        clickRow(list.findViewById(R.id.rvReminders), 0, R.id.ivDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        waitFor(() -> backend.reminders.isEmpty());
    }
}
