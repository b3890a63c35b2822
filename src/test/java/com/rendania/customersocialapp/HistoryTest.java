/*
 * Checks the service-history screen after logging in: the list rows, a row's detail screen with
 * its job, problem and part lists, and the two row actions, booking again and feedback. history()
 * is the shared setup. Both tests read rows by position, so they depend on the five rows coming
 * back in this order.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.customersocialapp.controller.activity.feedback.PostServiceFeedbackActivity;
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity;
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingHistoryActivity;
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceHistoryDetailActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Service history. */
public class HistoryTest extends AppTest {

    /**
     * Logs in, opens the history, and waits until the list holds five rows, the count that the
     * index-based row reads below rely on.
     */
    ServiceBookingHistoryActivity history() throws Exception {
        logIn();
        ServiceBookingHistoryActivity history = launch(ServiceBookingHistoryActivity.class);
        waitFor(() -> count(history, R.id.recycler_view) == 5);
        settle();
        return history;
    }

    @Test
    public void theHistoryListsServicesByYearAndShowsTheirJobsProblemsAndParts() throws Exception {
        ServiceBookingHistoryActivity history = history();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        List<String> latest = rowTexts(rows, 0);
        // The row's texts go into the failure message, so a mismatch shows what the row held; row
        // 0 carries the year 2026 and the latest service, on 30 Sep 2026.
        assertTrue(latest.toString(), latest.contains("2026") && latest.contains("30 Sep 2026") && latest.contains("Accident")
                && latest.contains("Shree Motors Wakad,Pune") && latest.contains("31200 km | \u20b9900"));
        // Tapping row 3's root opens the detail screen for a Paid Service 1 visit.
        clickRow(rows, 3, R.id.root_layout);
        waitFor(() -> started(history) != null);
        Activity detail = launchLast(ServiceHistoryDetailActivity.class);
        assertEquals("Paid Service 1", text(detail, R.id.tvServiceType));
        assertEquals("Front brake pads at 40%", text(detail, R.id.tvSpecialObs));
        waitFor(() -> count(detail, R.id.rvJobDesc) == 1);
        assertEquals(1, count(detail, R.id.rvProblemDesc));
        assertEquals(1, count(detail, R.id.rvPartDesc));
    }

    @Test
    public void bookingAgainNeedsAnActiveCentreAndFeedbackOpensForAClosedJobCard() throws Exception {
        ServiceBookingHistoryActivity history = history();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // The 2024 service was at a centre that is no longer active: a dialog, no booking screen.
        clickRow(rows, 4, R.id.tv_book_service);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(history));
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(rows, 1, R.id.tv_book_service);
        waitFor(() -> started(history) != null);
        launchLast(ServiceBookingActivity.class);
        // Row 1's centre is active, so booking opens the booking screen; the same row also offers
        // feedback because its job card is closed.
        clickRow(rows, 1, R.id.tv_feedback);
        waitFor(() -> started(history) != null);
        Activity feedback = launchLast(PostServiceFeedbackActivity.class);
        // The feedback screen must show the job card number JC-2026-0815 somewhere in its view
        // tree.
        assertTrue(texts(feedback.getWindow().getDecorView()).toString(), texts(feedback.getWindow().getDecorView()).contains("JC-2026-0815"));
    }
}
