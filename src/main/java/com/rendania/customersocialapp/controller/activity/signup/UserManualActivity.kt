/*
 * Shows a bundled PDF user manual under a toolbar whose back button returns to the previous
 * screen. The PDF is read from the app's assets and opens at its first page, with no password
 * supplied. A page that fails to render shows a toast with its page number.
 */
package com.rendania.customersocialapp.controller.activity.signup

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.rendania.customersocialapp.R

class UserManualActivity : AppCompatActivity() {
    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_user_manual)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_manual)
        setToolbar()

        try {
            // Any exception thrown while building or loading the viewer is caught, so the screen
            // still opens with only the toolbar.
            findViewById<PDFView>(R.id.pdfView).fromAsset("registration.pdf")
                .password(null)
                .defaultPage(0)
                .onPageError { page, _ ->
                    Toast.makeText(this, "Error at page: $page", Toast.LENGTH_LONG).show()
                }
                .load()
        } catch (e: Exception) {

        }

    }

}
