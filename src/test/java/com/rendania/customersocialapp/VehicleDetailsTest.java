/*
 * Logs in and opens the dashboard's vehicle screens, checking what they show from the backend's
 * seeded records. These cover the details and insurance tabs, the product page loaded into a
 * WebView, removing a second registered vehicle, and the product-info list whose manual download
 * is completed by the test itself. Backend.get creates one instance per JVM, so a test that
 * changes its vehicle list puts the list back.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.rendania.customersocialapp.controller.activity.product_info.ProductInfoActivity;
import com.rendania.customersocialapp.controller.activity.vehicledetails.ProductDetailsActivity;
import com.rendania.customersocialapp.controller.activity.vehicledetails.VehicleDetailsActivity;
import com.rendania.customersocialapp.views.PDFViewActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Vehicle details and its tabs, the cover products, removing a vehicle; product info and its manual. */
public class VehicleDetailsTest extends AppTest {

    @Test
    public void vehicleDetailsShowTheInfoAndInsuranceTabsAndProductDetailsLoadTheirPages() throws Exception {
        Activity dashboard = logIn();
        click(dashboard, R.id.tv_vehicle_details);
        // Each screen is started by an intent from the dashboard. The test waits for that intent
        // before launching the activity it names.
        waitFor(() -> started(dashboard) != null);
        Activity details = launchLast(VehicleDetailsActivity.class);
        // The null check comes first, so text() is read only once the chassis field exists and has
        // been filled from the reply.
        waitFor(() -> details.findViewById(R.id.tvChassisNo) != null && text(details, R.id.tvChassisNo).equals("MAT448012K1A00123"));
        assertEquals("ENG-77812", text(details, R.id.tvEngineNo));
        ((TabLayout) details.findViewById(R.id.tabVehicle)).getTabAt(1).select();
        waitFor(() -> details.findViewById(R.id.tvPolicyNumber) != null);
        assertEquals("POL-MH12AB1234", text(details, R.id.tvPolicyNumber));

        click(dashboard, R.id.tv_product_details);
        waitFor(() -> started(dashboard) != null);
        Activity product = launchLast(ProductDetailsActivity.class);
        // Waits until both the WebView exists and it has loaded a URL. The expected address is
        // built from root(), which includes the server's port, so it changes from run to run.
        waitFor(() -> product.findViewById(R.id.webView_amc) != null
                && shadowOf((WebView) product.findViewById(R.id.webView_amc)).getLastLoadedUrl() != null);
        assertEquals(backend.root() + "pages/amc.html", shadowOf((WebView) product.findViewById(R.id.webView_amc)).getLastLoadedUrl());
    }

    @Test
    public void removingAVehicleTakesItOffMyCar() throws Exception {
        // Adds a second chassis number to the live list so the spinner has an item at index 1. The
        // finally block restores the list for later tests.
        backend.vehiclesOf("demo_user").add("MAT448012K1A00456");
        try {
            Activity dashboard = logIn();
            waitFor(() -> ((android.widget.Spinner) dashboard.findViewById(R.id.spinner_car)).getAdapter() != null);
            ((android.widget.Spinner) dashboard.findViewById(R.id.spinner_car)).setSelection(1);
            idle();
            click(dashboard, R.id.tv_remove_vehicle);
            // android.R.id.button1 is the positive button of the confirmation dialog.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            waitFor(() -> ShadowToast.showedToast("Vehicle removed"));
            // Once the frame is hidden, the backend should hold exactly one chassis number for the
            // user.
            waitFor(() -> dashboard.findViewById(R.id.frame_my_car).getVisibility() == View.GONE);
            assertEquals(1, backend.vehiclesOf("demo_user").size());
        } finally {
            backend.vehiclesOf("demo_user").remove("MAT448012K1A00456");
            // Re-adds the first chassis number only if it was the one removed, so the list never
            // holds it twice.
            if (!backend.vehiclesOf("demo_user").contains("MAT448012K1A00123")) backend.vehiclesOf("demo_user").add("MAT448012K1A00123");
        }
    }

    @Test
    public void productInfoListsModelsAndTheirManualIsDownloadedAndOpened() throws Exception {
        logIn();
        // Storage permissions are granted before launch so the manual download is not held up by a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProductInfoActivity info = launch(ProductInfoActivity.class);
        RecyclerView list = info.findViewById(R.id.product_info_recycler);
        // Waits for exactly two rows. Row 0's manual link is the one checked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        clickRow(list, 0, R.id.tv_download_manual);
        waitFor(() -> started(info) != null);
        PDFViewActivity pdf = launchLast(PDFViewActivity.class);

        // The system's download manager fetches what the app asked for, then says it is done.
        DownloadManager dm = (DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager records requests without fetching them. The test scans ids
        // from 0 up to 1000 to find the first request that exists.
        long id = 0;
        while (shadowOf(dm).getRequest(id) == null && id < 1000) id++;
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        String url = request.getUri().toString();
        assertEquals(backend.root() + "files/Harrier_owner_manual.pdf?v=1", url);
        File target = new File(pdf.getExternalFilesDir(null) + "/Manuals/Harrier_owner_manual.pdf");
        // Fetches the requested URL itself and copies the bytes into the app's external files
        // Manuals folder, replacing any file left from an earlier run.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Sends the completion broadcast with the same id. idle() then lets the receiver run
        // before the title and the view are checked.
        pdf.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertEquals("Harrier_owner_manual.pdf", text(pdf, R.id.toolbar_tv_title));
        // A PDF file starts with %PDF, so this shows that real file bytes came from the server.
        assertTrue(new String(Files.readAllBytes(target.toPath())).startsWith("%PDF"));
        assertEquals(1, ((android.view.ViewGroup) pdf.findViewById(R.id.pdfView)).getChildCount());
    }
}
