/*
 * Exercises the two notification tabs against the backend's per-user lists. Deletions and reads
 * are kept in shared sets keyed as user/id, for example demo_user/2. Each test removes what it
 * added to those sets, so later tests find the inbox and information items as seeded.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.google.android.material.tabs.TabLayout;
import com.rendania.customersocialapp.controller.activity.notifications.NotificationDetailsActivity;
import com.rendania.customersocialapp.controller.activity.notifications.NotificationsActivity;
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Notifications: inbox and information. */
public class NotificationTest extends AppTest {

    @Test
    public void anInboxMessageOpensItsScreenAndIsDeleted() throws Exception {
        logIn();
        NotificationsActivity notifications = launch(NotificationsActivity.class);
        // The inbox is filled after the screen loads, so the test waits for the view and for its
        // single row.
        waitFor(() -> notifications.findViewById(R.id.recycler_view_inbox) != null && count(notifications, R.id.recycler_view_inbox) == 1);
        assertTrue(rowTexts(notifications.findViewById(R.id.recycler_view_inbox), 0).contains("Service due"));
        clickRow(notifications.findViewById(R.id.recycler_view_inbox), 0, R.id.tvBookService);
        // The book-service button on the row must start the service booking screen.
        Intent opened = started(notifications);
        assertEquals(ServiceBookingActivity.class.getName(), opened.getComponent().getClassName());
        try {
            clickRow(notifications.findViewById(R.id.recycler_view_inbox), 0, R.id.ivClose);
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.tvDelete).performClick();
            waitFor(() -> notifications.findViewById(R.id.no_data_wrapper).getVisibility() == android.view.View.VISIBLE);
            // The confirmed delete must reach the backend under demo_user/2, not only empty the
            // list on screen.
            assertTrue(backend.deletedNotifications.contains("demo_user/2"));
            // Back on the inbox tab after the information tab, it stays deleted.
            ((TabLayout) notifications.findViewById(R.id.tabNotification)).getTabAt(1).select();
            idle();
            ((TabLayout) notifications.findViewById(R.id.tabNotification)).getTabAt(0).select();
            idle();
            // Switching tabs reloads the inbox, so zero rows here shows the deletion holds beyond
            // the adapter.
            assertEquals(0, count(notifications, R.id.recycler_view_inbox));
            // The dashboard's drawer no longer lists it either.
            Activity drawer = launch(com.rendania.customersocialapp.controller.activity.NotificationDrawerActivity.class);
            waitFor(() -> count(drawer, R.id.rv_drawer) == 1);
            settle();
            // Asserted again after settling, so a late reload that brought the deleted item back
            // would fail the test.
            assertEquals(1, count(drawer, R.id.rv_drawer));
        } finally {
            // Clearing in finally restores the inbox for other tests even when an assertion above
            // fails.
            backend.deletedNotifications.clear();
        }
    }

    @Test
    public void anInformationItemOpensItsDetailsAndCountsAsRead() throws Exception {
        logIn();
        NotificationsActivity notifications = launch(NotificationsActivity.class);
        // The tabs appear only once loaded, so the test waits for both before choosing the second.
        waitFor(() -> ((TabLayout) notifications.findViewById(R.id.tabNotification)).getTabCount() == 2);
        ((TabLayout) notifications.findViewById(R.id.tabNotification)).getTabAt(1).select();
        idle();
        waitFor(() -> notifications.findViewById(R.id.rvInfoList) != null && count(notifications, R.id.rvInfoList) == 1);
        clickRow(notifications.findViewById(R.id.rvInfoList), 0, R.id.root_layout);
        waitFor(() -> started(notifications) != null);
        Activity details = launchLast(NotificationDetailsActivity.class);
        assertTrue(texts(details.getWindow().getDecorView()).contains("Monsoon check-up"));
        // Opening an item is what marks it read on the backend.
        assertTrue(backend.readNotifications.contains("demo_user/1"));
        backend.readNotifications.clear();
    }
}
