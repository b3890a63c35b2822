/*
 * Exercises the documents page of the dashboard: a picture picked from the gallery is stored in a
 * section's directory, shown after that section's add tile, and deleted again with a long press.
 * The section directories come from AppUtil, and MediaHost is registered under the media authority
 * so that a delete through the media store removes the real file. openDocuments grants media
 * permissions and registers MediaHost before logging in, and addFromGallery writes a small JPEG
 * and plays it back as the result of the gallery pick.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rendania.customersocialapp.utils.app_util.AppUtil;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My documents. */
public class DocumentsTest extends AppTest {

    /** The device's media store, which Robolectric lacks: deleting a file's row deletes the file, as on a phone. */
    public static class MediaHost extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Only delete does any work: it takes the first selection argument as a file path and
         * returns 1 when that file was removed, 0 when there are no arguments or the delete fails.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return args != null && new File(args[0]).delete() ? 1 : 0; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aDocumentPickedFromTheGalleryIsKeptShownAndDeleted() throws Exception {
        Activity dashboard = openDocuments();
        addFromGallery(dashboard, R.id.add_more_adhar, "aadhar.jpg");
        // Exactly one file in the Aadhar directory shows that the pick was kept in the app's
        // storage.
        File[] kept = AppUtil.Companion.getAadharDir(dashboard).listFiles();
        assertTrue(kept != null && kept.length == 1);
        // The add tile stays first; the document is shown after it.
        ViewGroup shown = dashboard.findViewById(R.id.flex_adhar);
        assertEquals(2, shown.getChildCount());
        // Child 0 is the add tile, so child 1 is the new document; a long press on it opens the
        // delete dialog.
        shown.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        idle();
        // Checks that the file itself is gone from the directory, not only its tile from the
        // screen.
        assertEquals(0, AppUtil.Companion.getAadharDir(dashboard).listFiles().length);
    }

    @Test
    public void aOneCarOwnersVehicleDocumentIsShownAgainOnTheVehicleTab() throws Exception {
        Activity dashboard = openDocuments();
        TabLayout tabs = dashboard.findViewById(R.id.documents_tablayout);
        tabs.getTabAt(1).select();
        // The vehicle tab holds its progress dialog until the car list has arrived.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        addFromGallery(dashboard, R.id.add_more_rc, "rc.jpg");
        assertEquals(1, AppUtil.Companion.getRCDir(dashboard).listFiles().length);
        // Leaving the vehicle tab and selecting it again makes it load its documents once more,
        // with a new progress dialog to wait out.
        tabs.getTabAt(0).select();
        idle();
        tabs.getTabAt(1).select();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ((ViewGroup) dashboard.findViewById(R.id.flex_rc)).getChildCount() > 1);
        settle();
        // After settling, exactly two children must remain: the add tile and the RC picture shown
        // a single time.
        assertEquals(2, ((ViewGroup) dashboard.findViewById(R.id.flex_rc)).getChildCount());
    }

    private Activity openDocuments() throws Exception {
        grantMediaPermissions();
        // MediaStore content Uris use the authority media, so the app's media store calls reach
        // MediaHost.
        org.robolectric.Robolectric.setupContentProvider(MediaHost.class, "media");
        Activity dashboard = logIn();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_document);
        idle();
        // The documents page counts as loaded once its first add tile exists.
        waitFor(() -> dashboard.findViewById(R.id.add_more_adhar) != null);
        settle();
        return dashboard;
    }

    /** Taps a section's add tile and picks a small picture from the gallery. */
    private static void addFromGallery(Activity dashboard, int addTile, String name) throws Exception {
        // An 8x8 ARGB picture compressed to JPEG at quality 90 is tiny but a real, decodable
        // image.
        File picture = new File(dashboard.getCacheDir(), name);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(picture));
        click(dashboard, addTile);
        // The add tile opens a chooser dialog; waiting for its gallery row keeps the click from
        // landing before the dialog is inflated.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        idle();
        // The gallery choice must start an ACTION_GET_CONTENT Intent; returning RESULT_OK with the
        // file's Uri as data plays the user's pick back to the dashboard.
        Intent pick = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }
}
