/*
 * Covers the feedback flows reached from Contact us: general feedback by area, rating a closed job
 * card from the Post service tab with a photo, a video or answers to the low-rating questions, and
 * raising, viewing and editing a showroom concern. Helpers put screens in a known state first:
 * postServiceTab waits for the five job cards, cardRow finds the card under test, rate opens its
 * rating screen and openRaiseConcern waits for the car spinner. Spinner choices go through pick,
 * which waits for the entry's text, lays the screen out and selects by index. The rating and
 * concern tests clear the backend lists they fill, mostly in finally blocks, so that the next test
 * starts with none.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import com.rendania.customersocialapp.controller.activity.feedback.ContactUsActivity;
import com.rendania.customersocialapp.controller.activity.feedback.EditConcernActivity;
import com.rendania.customersocialapp.controller.activity.feedback.PostServiceFeedbackActivity;
import com.rendania.customersocialapp.controller.activity.feedback.RaiseConcernActivity;
import com.rendania.customersocialapp.controller.activity.feedback.ViewConcernActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback and concerns, post-service feedback. */
public class FeedbackTest extends AppTest {

    @Test
    public void generalFeedbackIsSentAndListed() throws Exception {
        logIn();
        ContactUsActivity contact = launch(ContactUsActivity.class);
        Spinner areas = contact.findViewById(R.id.spinner_feedback);
        // The five feedback areas arrive after launch, and selecting by position is only
        // meaningful once all of them are there.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 5);
        settle();
        // Position 2 is the area the backend is later checked to have stored as Service
        // experience.
        areas.setSelection(2);
        idle();
        // Choosing an area makes the comment container visible.
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ll_feedback_container).getVisibility());
        type(contact, R.id.et_comments, "Pickup was on time");
        click(contact, R.id.btn_submit);
        // The toast confirms the send; the list below then shows exactly the one entry with the
        // typed comment.
        waitFor(() -> ShadowToast.showedToast("Thank you for your feedback"));
        waitFor(() -> count(contact, R.id.generic_recycler) == 1);
        assertTrue(rowTexts(contact.findViewById(R.id.generic_recycler), 0).contains("Pickup was on time"));
        assertEquals("Service experience", backend.genericFeedback.get(0).get("fb-area").getAsString());
        // "Other area" asks whether to raise a concern instead.
        areas.setSelection(4);
        idle();
        assertTrue(dialogShows("Are you sure you want to raise a concern and not share your feedback?"));
    }

    /** Logs in and opens Contact us on its Post service tab, with the 5 job cards listed. */
    private ContactUsActivity postServiceTab() throws Exception {
        logIn();
        ContactUsActivity contact = launch(ContactUsActivity.class);
        ((com.google.android.material.tabs.TabLayout) contact.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The tab's recycler exists only once the tab content is shown, so null is ruled out
        // before rows are counted.
        waitFor(() -> contact.findViewById(R.id.recycler_post_service) != null && count(contact, R.id.recycler_post_service) == 5);
        settle();
        return contact;
    }

    /** The row of job card JC-2026-0815 on the Post service tab. */
    private static int cardRow(ContactUsActivity contact) {
        androidx.recyclerview.widget.RecyclerView cards = contact.findViewById(R.id.recycler_post_service);
        int row = 0;
        while (!rowTexts(cards, row).contains("JC-2026-0815")) row++;
        return row;
    }

    /** Taps the job card's rate button and opens the rating screen the app then starts. */
    private PostServiceFeedbackActivity rate(ContactUsActivity contact, int row) throws Exception {
        clickRow(contact.findViewById(R.id.recycler_post_service), row, R.id.tv_set_reminders);
        // started(contact) becomes non-null once the rating Intent has been recorded; launchLast
        // then brings up the rating screen itself.
        waitFor(() -> started(contact) != null);
        return launchLast(PostServiceFeedbackActivity.class);
    }

    @Test
    public void aClosedJobCardIsRatedOnceFromThePostServiceTab() throws Exception {
        ContactUsActivity contact = postServiceTab();
        androidx.recyclerview.widget.RecyclerView cards = contact.findViewById(R.id.recycler_post_service);
        int row = cardRow(contact);
        // The backend refuses a second rating of the same card, so the finally block empties
        // feedbacks even when an assertion fails and later tests can rate it again.
        try {
            PostServiceFeedbackActivity rate = rate(contact, row);
            click(rate, R.id.btn_submit);
            // Submitting before a star is chosen only shows a toast; nothing reaches the backend.
            assertTrue(ShadowToast.showedToast("Select rating for your service."));
            click(rate, R.id.iv_rating_5);
            type(rate, R.id.et_comment, "Quick and clean");
            click(rate, R.id.btn_submit);
            waitFor(() -> ShadowToast.showedToast("Thank you for rating your service"));
            assertTrue(rate.isFinishing());
            // The sent record holds the five-star rating and the job card number of the rated row.
            assertEquals(5, backend.feedbacks.get(0).get("rating").getAsInt());
            assertEquals("JC-2026-0815", backend.feedbacks.get(0).get("jc_number").getAsString());
            // Rated once: the same card now gets the backend's refusal in a dialog.
            clickRow(cards, row, R.id.tv_set_reminders);
            waitFor(() -> dialogShows("Feedback for job card JC-2026-0815 is already given"));
        } finally {
            backend.feedbacks.clear();
        }
    }

    @Test
    public void aRatingCarriesACameraPhotoAndAGalleryVideo() throws Exception {
        ContactUsActivity contact = postServiceTab();
        // Permissions are granted after the tab has loaded and before the camera and gallery
        // choices are used.
        grantMediaPermissions();
        PostServiceFeedbackActivity rate = rate(contact, cardRow(contact));
        // A photo from the app's camera screen: capture, keep it, and back on the rating screen.
        click(rate, R.id.iv_add_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        // The camera screen is launched with the Intent the rating screen started, so it sees the
        // same extras the rating screen put there.
        android.app.Activity camera = launch(com.rendania.customersocialapp.views.CameraxImageCaptureActivity.class, started(rate));
        click(camera, R.id.iv_capture_image);
        click(camera, R.id.tv_ok);
        assertTrue(camera.isFinishing());
        // Pausing and resuming the rating screen plays the return from the camera; the later check
        // of one image path shows the capture was picked up.
        pauseAndResume(rate);
        // A video from the gallery.
        java.io.File clip = new java.io.File(rate.getCacheDir(), "bay.mp4");
        // 2048 zero bytes are no real video, so a duration of 15000 ms is registered with the
        // shadow retriever for the data source built from that path.
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(org.robolectric.shadows.util.DataSource.toDataSource(rate, android.net.Uri.parse(clip.getPath())),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        click(rate, R.id.iv_add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        org.robolectric.Shadows.shadowOf(rate).receiveResult(org.robolectric.Shadows.shadowOf(rate).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(clip)));
        // The video path appears only after the pick has been processed, so the test waits on it
        // before counting image paths.
        waitFor(() -> rate.getVidPaths().size() == 1);
        assertEquals(1, rate.getImgPaths().size());
        click(rate, R.id.iv_rating_5);
        type(rate, R.id.et_comment, "Washed too");
        click(rate, R.id.btn_submit);
        waitFor(() -> backend.feedbacks.size() == 1);
        try {
            // The sent photo path must contain _TMSC.jpg and the video paths must contain
            // /uploads/.
            assertTrue(backend.feedbacks.get(0).get("image_paths").toString().contains("_TMSC.jpg"));
            assertTrue(backend.feedbacks.get(0).get("video_paths").toString().contains("/uploads/"));
        } finally {
            backend.feedbacks.clear();
        }
    }

    @Test
    public void aLowRatingNeedsEveryRequiredQuestionAnswered() throws Exception {
        ContactUsActivity contact = postServiceTab();
        PostServiceFeedbackActivity rate = rate(contact, cardRow(contact));
        // A two-star rating brings up the questions, and required ones block submission until
        // answered.
        click(rate, R.id.iv_rating_2);
        type(rate, R.id.et_comment, "Car came back dirty");
        click(rate, R.id.btn_submit);
        assertTrue(ShadowToast.showedToast("Select option for mandatory questions."));
        // Every question but the optional ninth gets "No".
        androidx.recyclerview.widget.RecyclerView questions = rate.findViewById(R.id.rv_questions);
        // Each row is tapped and then its second radio option checked, which the sent answers show
        // as "No"; the row starting with "Are you satisfied" is left open, e.g. nine questions
        // give eight answers.
        for (int q = 0; q < questions.getAdapter().getItemCount(); q++) {
            clickRow(questions, q, 0);
            android.widget.RadioGroup options = questions.findViewHolderForAdapterPosition(q).itemView.findViewById(R.id.rg_options);
            if (!rowTexts(questions, q).get(0).startsWith("Are you satisfied")) ((android.widget.RadioButton) options.getChildAt(1)).setChecked(true);
        }
        click(rate, R.id.btn_submit);
        waitFor(() -> backend.feedbacks.size() == 1);
        try {
            // The low rating is sent as 2 along with at least one "No" answer.
            assertEquals(2, backend.feedbacks.get(0).get("rating").getAsInt());
            assertTrue(backend.feedbacks.get(0).get("answers").toString().contains("\"No\""));
        } finally {
            backend.feedbacks.clear();
        }
    }

    /** Lays the screen out, as a phone does after each change: lists report their first entry then. */
    static void layOut(android.app.Activity a) {
        // Fixed 1080x1920 pixel specs with EXACTLY give every view of the window a real size in a
        // test run that never draws; idle then runs whatever the layout pass posted.
        android.view.View screen = a.getWindow().getDecorView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Waits for the spinner's list to hold the entry with that text, and picks it. */
    static void pick(android.app.Activity screen, int spinner, String text) throws Exception {
        Spinner list = screen.findViewById(spinner);
        // Spinner entries can arrive from the backend later, so the wait lasts until the wanted
        // text is among them.
        waitFor(() -> indexOf(list, text) >= 0);
        layOut(screen);
        // The index is looked up again after layout instead of reused, so the entry is still
        // matched by its text if the list changed in between.
        list.setSelection(indexOf(list, text));
        idle();
    }

    static int indexOf(Spinner list, String text) {
        // The adapter is checked on every pass, so a spinner without one returns -1 instead of
        // throwing; items are compared through String.valueOf, so a null item reads as "null".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    /** Logs in and opens the raise-a-concern form once its car list has come. */
    private RaiseConcernActivity openRaiseConcern() throws Exception {
        logIn();
        RaiseConcernActivity raise = launch(RaiseConcernActivity.class);
        waitFor(() -> ((Spinner) raise.findViewById(R.id.spinner_car)).getAdapter() != null);
        return raise;
    }

    /** Picks Pune's Shree Motors Wakad and a sales-experience concern, and describes it. */
    static void describe(RaiseConcernActivity raise, String subArea, String problem, String about, String resolution) throws Exception {
        // Picks go from city to dealer and from area to sub-area to problem; since each pick waits
        // for its entry, lists that fill only after the previous pick are still handled.
        pick(raise, R.id.spinner_dealer_city, "Pune");
        pick(raise, R.id.spinner_dealer_name, "Shree Motors Wakad");
        pick(raise, R.id.spinner_concern_area, "Sales experience");
        pick(raise, R.id.spinner_sub_concern_area, subArea);
        pick(raise, R.id.spinner_problem_area, problem);
        type(raise, R.id.et_about_problem, about);
        type(raise, R.id.et_resolution, resolution);
    }

    /** Whether the dialog shown last holds the text. */
    static boolean dialogShows(String text) {
        // Searches every text in the last dialog's view tree; with no dialog shown yet the result
        // is false.
        return ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aConcernIsRaisedWithAShowroomThroughItsAreas() throws Exception {
        RaiseConcernActivity raise = openRaiseConcern();
        // The car list shows its only car once the screen is laid out, as on a phone; the car's
        // concern check and the city lists land before the picks.
        layOut(raise);
        settle();
        describe(raise, "Delivery delay", "Documents pending", "Registration papers not handed over", "Hand over the papers");
        // A photo of the papers from the gallery goes with it.
        grantMediaPermissions();
        // MediaHost is registered here as well, under the same media authority the documents tests
        // use.
        org.robolectric.Robolectric.setupContentProvider(DocumentsTest.MediaHost.class, "media");
        java.io.File photo = new java.io.File(raise.getCacheDir(), "papers.jpg");
        // 512 bytes let the copy the editor fetches later be matched to this file by size.
        java.nio.file.Files.write(photo.toPath(), new byte[512]);
        click(raise, R.id.tv_attach_file);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        org.robolectric.Shadows.shadowOf(raise).receiveResult(org.robolectric.Shadows.shadowOf(raise).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        idle();
        // With every spinner picked, both texts typed and the photo attached, submit must be
        // enabled.
        org.junit.Assert.assertTrue(raise.findViewById(R.id.btn_submit).isEnabled());
        click(raise, R.id.btn_submit);
        waitFor(() -> backend.concerns.size() == 1);
        com.google.gson.JsonObject concern = backend.concerns.get(0);
        // The chassis number is the one of the profile's car, and the sub-area is sent by its id,
        // CS-S11, not by its label.
        assertEquals("MAT448012K1A00123", concern.get("chassis_number").getAsString());
        assertEquals("CS-S11", concern.get("concern_sub_area_id").getAsString());
        assertEquals("Documents pending", concern.get("problem_area").getAsString());
        // The confirmation dialog must name the concern number the backend gave the new concern.
        waitFor(() -> dialogShows("Your concern " + concern.get("concern_number").getAsString() + " is registered with Shree Motors Wakad"));
        // Okay closes the form; Contact us then opens on the last concerns, which list it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_got_it).performClick();
        ContactUsActivity contact = launch(ContactUsActivity.class);
        // rvShowroom exists only once its list is shown, so null is ruled out before rows are
        // counted.
        waitFor(() -> contact.findViewById(R.id.rvShowroom) != null && count(contact, R.id.rvShowroom) == 1);
        assertTrue(rowTexts(contact.findViewById(R.id.rvShowroom), 0).toString(),
                rowTexts(contact.findViewById(R.id.rvShowroom), 0).contains(concern.get("concern_number").getAsString()));
        settle();
        // The row opens the concern; its edit icon opens the editor, which adds to the description.
        clickRow(contact.findViewById(R.id.rvShowroom), 0, R.id.root_layout);
        // delivered(started(contact)) passes the Intent recorded for the tapped row to the
        // launched screen, so it shows that concern.
        android.app.Activity view = launch(ViewConcernActivity.class, delivered(started(contact)));
        assertEquals(concern.get("concern_number").getAsString(), text(view, R.id.tvConcernNo));
        assertEquals("Registration papers not handed over", text(view, R.id.tv_about_problem));
        assertEquals("Sales experience", text(view, R.id.tvConcernArea));
        // One child in flex_problem stands for the one photo attached to the concern.
        assertEquals(1, ((android.view.ViewGroup) view.findViewById(R.id.flex_problem)).getChildCount());
        clickRow(contact.findViewById(R.id.rvShowroom), 0, R.id.ivEdit);
        EditConcernActivity edit = launch(EditConcernActivity.class, delivered(started(contact)));
        // The editor keeps a copy of the concern's photo, fetched from the backend, to send back.
        waitFor(() -> new java.io.File(edit.getImgPaths().get(0)).length() == 512);
        click(edit, R.id.btn_update);
        // Updating without new text is refused with this toast.
        waitFor(() -> ShadowToast.showedToast("Describe what has changed"));
        type(edit, R.id.et_problem, "Still waiting after a week");
        // A second photo from the gallery goes with the update.
        click(edit, R.id.iv_add_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        org.robolectric.Shadows.shadowOf(edit).receiveResult(org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        idle();
        // Two paths now: the copy fetched from the backend plus the new gallery pick.
        assertEquals(2, edit.getImgPaths().size());
        click(edit, R.id.btn_update);
        waitFor(() -> dialogShows("Your concern has been updated! "));
        // The update adds the new text to the stored description after a line break, and the
        // uploads grow to two.
        assertEquals("Registration papers not handed over\nStill waiting after a week", concern.get("customer_voice").getAsString());
        assertEquals(2, concern.getAsJsonArray("uploads").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_got_it).performClick();
        assertTrue(edit.isFinishing());
        backend.concerns.clear();
    }

    /** A concern as the backend keeps it once raised for demo_user's Nexon with Shree Motors Wakad. */
    private com.google.gson.JsonObject raised(String status) {
        // Builds the record directly in backend.concerns, skipping the form, with the fields the
        // concern screens read and the given status.
        com.google.gson.JsonObject c = new com.google.gson.JsonObject();
        for (String[] kv : new String[][]{{"user", "demo_user"}, {"chassis_number", "MAT448012K1A00123"}, {"registration_number", "MH12AB1234"},
                {"concern_related_to", "showroom"}, {"concern_parameter", "already purchased"}, {"concern_number", "CN0990"}, {"status", status},
                {"common_name", "Shree Motors Wakad"}, {"concern_area", "Sales experience"}, {"customer_voice", "No delivery date"}}) c.addProperty(kv[0], kv[1]);
        backend.concerns.add(c);
        return c;
    }

    @Test
    public void anOpenConcernStopsASecondAndAClosedOneCannotBeEdited() throws Exception {
        com.google.gson.JsonObject concern = raised("Open");
        try {
            RaiseConcernActivity raise = openRaiseConcern();
            layOut(raise);
            // An open concern for the same car makes the form show this notice as soon as it has
            // loaded.
            waitFor(() -> dialogShows("Your concern CN0990 for MH12AB1234 is still open with Shree Motors Wakad. You can follow it in your last concerns."));
            // The object is the one held in backend.concerns, so changing its status here is what
            // Contact us receives next.
            concern.addProperty("status", "Closed");
            ContactUsActivity contact = launch(ContactUsActivity.class);
            ((com.google.android.material.tabs.TabLayout) contact.findViewById(R.id.tablayout)).getTabAt(2).select();
            waitFor(() -> contact.findViewById(R.id.rvShowroom) != null && count(contact, R.id.rvShowroom) == 1);
            settle();
            clickRow(contact.findViewById(R.id.rvShowroom), 0, R.id.ivEdit);
            // On a closed concern the edit icon only shows a refusal dialog, and no screen is
            // started.
            assertTrue(dialogShows("Sorry you cannot edit this concern anymore."));
            assertEquals(null, started(contact));
        } finally {
            backend.concerns.clear();
        }
    }

    @Test
    public void aConcernAboutAModelToBuyNamesItsLineAndModel() throws Exception {
        RaiseConcernActivity raise = openRaiseConcern();
        settle();
        // Choosing to buy makes the form ask for a line, a product line and a model, each picked
        // after the one before it has been chosen.
        click(raise, R.id.rb_willing_to_purchase);
        pick(raise, R.id.spr_lob, "Passenger Cars");
        pick(raise, R.id.spr_ppl, "Nexon");
        pick(raise, R.id.spr_pl, "Nexon XZ");
        describe(raise, "Staff behaviour", "Rude staff", "Test drive refused", "Call me back");
        // A photo from the phone's camera app, which writes it where the form asked.
        grantMediaPermissions();
        // A camera app is installed for ACTION_IMAGE_CAPTURE so the form's camera choice has an
        // activity to start.
        installCameraApp(raise, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        click(raise, R.id.tv_attach_file);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        android.content.Intent capture = startedFor(raise, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT must be a content Uri under the app's own provider authority, which is
        // where the camera app writes.
        assertTrue(String.valueOf(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).startsWith("content://com.rendania.customersocialapp.provider/"));
        // The camera app's part is played by writing 256 bytes to the path the form prepared and
        // returning RESULT_OK with no data, as a camera app given EXTRA_OUTPUT does.
        java.nio.file.Files.write(new java.io.File(raise.getCaptureImagePath()).toPath(), new byte[256]);
        org.robolectric.Shadows.shadowOf(raise).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        idle();
        click(raise, R.id.btn_submit);
        waitFor(() -> backend.concerns.size() == 1);
        try {
            com.google.gson.JsonObject concern = backend.concerns.get(0);
            assertEquals("Nexon XZ", concern.get("pl").getAsString());
            // A concern about a model still to be bought names no car, so its chassis number is
            // sent empty.
            assertEquals("", concern.get("chassis_number").getAsString());
            assertEquals("willing to purchase", concern.get("concern_parameter").getAsString());
            assertTrue(concern.get("uploads").toString().contains("_TMSC.jpg"));
        } finally {
            backend.concerns.clear();
        }
    }
}
