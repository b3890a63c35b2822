package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendania.customersocialapp.utils.app_util.AppUtil;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J24 my documents. */
public class DocumentsTest extends AppTest {

    /** The device's media store, which Robolectric lacks: deleting a file's row deletes the file, as on a phone. */
    public static class MediaHost extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public int delete(Uri uri, String selection, String[] args) { return args != null && new File(args[0]).delete() ? 1 : 0; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aDocumentPickedFromTheGalleryIsKeptShownAndDeleted() throws Exception {
        grantMediaPermissions();
        org.robolectric.Robolectric.setupContentProvider(MediaHost.class, "media");
        Activity dashboard = logIn();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_document);
        idle();
        waitFor(() -> dashboard.findViewById(R.id.add_more_adhar) != null);
        settle();
        File card = new File(dashboard.getCacheDir(), "aadhar.jpg");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(card));
        click(dashboard, R.id.add_more_adhar);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        idle();
        Intent pick = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        idle();
        File[] kept = AppUtil.Companion.getAadharDir(dashboard).listFiles();
        assertTrue(kept != null && kept.length == 1);
        // The add tile stays first; the document is shown after it.
        ViewGroup shown = dashboard.findViewById(R.id.flex_adhar);
        assertEquals(2, shown.getChildCount());
        shown.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        idle();
        assertEquals(0, AppUtil.Companion.getAadharDir(dashboard).listFiles().length);
    }
}
