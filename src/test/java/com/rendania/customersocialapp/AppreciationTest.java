/*
 * Drives the appreciation screen end to end under Robolectric, twice: first with a video picked
 * from the gallery, then with one recorded by a camera app. The test does what the device and the
 * other apps would do. It writes the clip bytes, registers the clip's duration with
 * ShadowMediaMetadataRetriever, answers the screen's activity results and runs the
 * VideoCompressService the screen started. Each run must end with a compressed path in
 * getVidPaths() before the comment is submitted. Success is judged by the records in
 * backend.appreciations, which the test empties at the end.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import com.rendania.customersocialapp.controller.activity.appreciation.AppreciationActivity;
import com.rendania.customersocialapp.video_manipulation.VideoCompressService;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Appreciation with a video from the gallery, then one recorded with the camera. */
public class AppreciationTest extends AppTest {

    @Test
    public void anAppreciationIsSentWithAVideoFromTheGallery() throws Exception {
        logIn();
        grantMediaPermissions();
        AppreciationActivity thanks = launch(AppreciationActivity.class);
        // A 2048-byte file in the screen's cache directory; its duration comes from the shadow
        // registration below, not from its bytes.
        File clip = new File(thanks.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        // The device's media framework reads the clip's length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(thanks, Uri.parse(clip.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // Adding a video opens a chooser dialog, and the gallery entry is tapped in the latest
        // one.
        click(thanks, R.id.iv_add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        Intent pick = shadowOf(thanks).getNextStartedActivity();
        // Answers the gallery pick with RESULT_OK and the clip's file URI, as a gallery app would.
        shadowOf(thanks).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The system runs the compress service the screen started.
        Intent compress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Checks which service was started before building it, so a different service is never run
        // by mistake.
        assertEquals(VideoCompressService.class.getName(), compress.getComponent().getClassName());
        // Flags 0 and start id 1, the first start of this service instance.
        Robolectric.buildService(VideoCompressService.class, compress).create().startCommand(0, 1);
        waitFor(() -> thanks.getVidPaths().size() == 1);
        type(thanks, R.id.suggesion_tv, "The advisor explained every job");
        click(thanks, R.id.btn_submit_appriciation);
        waitFor(() -> backend.appreciations.size() == 1);
        assertEquals("The advisor explained every job", backend.appreciations.get(0).get("user_comments").getAsString());
        // The stored video path points under /uploads/, so the video was uploaded before the
        // message was stored.
        assertTrue(backend.appreciations.get(0).get("video_path").getAsString().contains("/uploads/"));
        // The confirmation dialog is recognised by its hint_tv_text view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hint_tv_text) != null);
        // Okay leads to the dashboard in a new task: the screen is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_got_it).performClick();
        assertEquals(com.rendania.customersocialapp.controller.activity.DashboardActivity.class.getName(), started(thanks).getComponent().getClassName());
        pause(thanks);

        // A second visit records its video with the phone's camera app, which writes where the
        // screen asked; only that video is sent.
        AppreciationActivity again = launch(AppreciationActivity.class);
        // Registers an app for the video-capture action so the camera choice has something to
        // start.
        installCameraApp(again, android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        click(again, R.id.iv_add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        Intent record = startedFor(again, android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        // Acts as the camera app: 4096 bytes are written through the content resolver to the URI
        // the screen passed as EXTRA_OUTPUT.
        try (java.io.OutputStream out = again.getContentResolver().openOutputStream(record.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[4096]);
        }
        // No result data, since the video already sits at the output URI.
        shadowOf(again).receiveResult(record, Activity.RESULT_OK, null);
        compress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(VideoCompressService.class, compress).create().startCommand(0, 1);
        waitFor(() -> again.getVidPaths().size() == 1);
        // 4096 bytes rather than the gallery clip's 2048, so the path is the recorded video's.
        assertEquals(4096, new File(again.getVidPaths().get(0)).length());
        type(again, R.id.suggesion_tv, "Thanks for the pickup");
        click(again, R.id.btn_submit_appriciation);
        waitFor(() -> backend.appreciations.size() == 2);
        // After settling, the count is checked again so that a third, late submission would be
        // caught.
        settle();
        assertEquals(2, backend.appreciations.size());
        assertTrue(backend.appreciations.get(1).get("video_path").getAsString().contains("/uploads/"));
        // Empties the list so a later test that counts appreciations starts from zero.
        backend.appreciations.clear();
    }
}
