/*
 * Shows the vehicle registration PDF bundled in the app's assets in a PDF viewer, starting at its
 * first page, under a toolbar whose back icon acts like the back button.
 */
package com.rendania.customersocialapp.controller.activity.vehicle_registration

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.rendania.customersocialapp.R

class VehicleUserManualActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_manual)

        setToolbar()

        try {
            // Opens the asset with no password at page 0; a page that fails to render shows a
            // toast naming its page number, and any exception thrown while setting up the load is
            // caught and ignored.
            findViewById<PDFView>(R.id.pdfView).fromAsset("vehicle_registration.pdf")
                .password(null)
                .defaultPage(0)
                .onPageError { page, _ ->
                    Toast.makeText(this, "Error at page: $page", Toast.LENGTH_LONG).show()
                }
                .load()
        } catch (e: Exception) {
        }

    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_user_manual)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }
}
