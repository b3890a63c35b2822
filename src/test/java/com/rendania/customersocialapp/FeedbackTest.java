package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import com.rendania.customersocialapp.controller.activity.feedback.ContactUsActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J16 feedback and concerns, J17 post-service feedback. */
public class FeedbackTest extends AppTest {

    @Test
    public void generalFeedbackIsSentAndListed() throws Exception {
        logIn();
        ContactUsActivity contact = launch(ContactUsActivity.class);
        Spinner areas = contact.findViewById(R.id.spinner_feedback);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 5);
        settle();
        areas.setSelection(2);
        idle();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ll_feedback_container).getVisibility());
        type(contact, R.id.et_comments, "Pickup was on time");
        click(contact, R.id.btn_submit);
        waitFor(() -> ShadowToast.showedToast("Thank you for your feedback"));
        waitFor(() -> count(contact, R.id.generic_recycler) == 1);
        assertTrue(rowTexts(contact.findViewById(R.id.generic_recycler), 0).contains("Pickup was on time"));
        assertEquals("Service experience", backend.genericFeedback.get(0).get("fb-area").getAsString());
    }

    @Test
    public void aClosedJobCardIsRatedOnceFromThePostServiceTab() throws Exception {
        logIn();
        ContactUsActivity contact = launch(ContactUsActivity.class);
        ((com.google.android.material.tabs.TabLayout) contact.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        waitFor(() -> contact.findViewById(R.id.recycler_post_service) != null && count(contact, R.id.recycler_post_service) == 5);
        settle();
        androidx.recyclerview.widget.RecyclerView cards = contact.findViewById(R.id.recycler_post_service);
        int card = 0;
        while (!rowTexts(cards, card).contains("JC-2026-0815")) card++;
        final int row = card;
        try {
            clickRow(cards, row, R.id.tv_set_reminders);
            waitFor(() -> started(contact) != null);
            android.app.Activity rate = launchLast(com.rendania.customersocialapp.controller.activity.feedback.PostServiceFeedbackActivity.class);
            click(rate, R.id.btn_submit);
            assertTrue(ShadowToast.showedToast("Select rating for your service."));
            click(rate, R.id.iv_rating_5);
            type(rate, R.id.et_comment, "Quick and clean");
            click(rate, R.id.btn_submit);
            waitFor(() -> ShadowToast.showedToast("Thank you for rating your service"));
            assertTrue(rate.isFinishing());
            assertEquals(5, backend.feedbacks.get(0).get("rating").getAsInt());
            assertEquals("JC-2026-0815", backend.feedbacks.get(0).get("jc_number").getAsString());
            // Rated once: the same card now gets the backend's refusal in a dialog.
            clickRow(cards, row, R.id.tv_set_reminders);
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    .getWindow().getDecorView()).contains("Feedback for job card JC-2026-0815 is already given"));
        } finally {
            backend.feedbacks.clear();
        }
    }

    /** Lays the screen out, as a phone does after each change: lists report their first entry then. */
    static void layOut(android.app.Activity a) {
        android.view.View screen = a.getWindow().getDecorView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Waits for the spinner's list and picks the entry with that text. */
    static void pick(android.app.Activity screen, int spinner, String text) throws Exception {
        Spinner list = screen.findViewById(spinner);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        layOut(screen);
        int at = 0;
        while (!text.equals(String.valueOf(list.getAdapter().getItem(at)))) at++;
        list.setSelection(at);
        idle();
    }

    @Test
    public void aConcernIsRaisedWithAShowroomThroughItsAreas() throws Exception {
        logIn();
        com.rendania.customersocialapp.controller.activity.feedback.RaiseConcernActivity raise =
                launch(com.rendania.customersocialapp.controller.activity.feedback.RaiseConcernActivity.class);
        // The car list shows its only car once the screen is laid out, as on a phone.
        waitFor(() -> ((Spinner) raise.findViewById(R.id.spinner_car)).getAdapter() != null);
        layOut(raise);
        pick(raise, R.id.spinner_dealer_city, "Pune");
        pick(raise, R.id.spinner_dealer_name, "Shree Motors Wakad");
        pick(raise, R.id.spinner_concern_area, "Sales experience");
        pick(raise, R.id.spinner_sub_concern_area, "Delivery delay");
        pick(raise, R.id.spinner_problem_area, "Documents pending");
        type(raise, R.id.et_about_problem, "Registration papers not handed over");
        type(raise, R.id.et_resolution, "Hand over the papers");
        org.junit.Assert.assertTrue(raise.findViewById(R.id.btn_submit).isEnabled());
        click(raise, R.id.btn_submit);
        waitFor(() -> backend.concerns.size() == 1);
        com.google.gson.JsonObject concern = backend.concerns.get(0);
        assertEquals("MAT448012K1A00123", concern.get("chassis_number").getAsString());
        assertEquals("CS-S11", concern.get("concern_sub_area_id").getAsString());
        assertEquals("Documents pending", concern.get("problem_area").getAsString());
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("Your concern " + concern.get("concern_number").getAsString() + " is registered with Shree Motors Wakad"));
        // Okay closes the form; Contact us then opens on the last concerns, which list it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_got_it).performClick();
        ContactUsActivity contact = launch(ContactUsActivity.class);
        waitFor(() -> contact.findViewById(R.id.rvShowroom) != null && count(contact, R.id.rvShowroom) == 1);
        assertTrue(rowTexts(contact.findViewById(R.id.rvShowroom), 0).toString(),
                rowTexts(contact.findViewById(R.id.rvShowroom), 0).contains(concern.get("concern_number").getAsString()));
        backend.concerns.clear();
    }
}
