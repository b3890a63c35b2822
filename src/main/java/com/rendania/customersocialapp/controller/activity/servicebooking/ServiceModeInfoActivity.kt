/*
 * A static information screen. It sets a fixed toolbar title and a back action, then renders a
 * hard-coded HTML description of a service mode into a single TextView. Nothing is loaded or
 * changed after onCreate.
 */
package com.rendania.customersocialapp.controller.activity.servicebooking

import android.os.Bundle
import android.text.Spanned
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat

import com.rendania.customersocialapp.R

class ServiceModeInfoActivity : AppCompatActivity() {

    /**
     * Assigned in setView; it is not valid before onCreate runs.
     */
    lateinit var tvNarration: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_mode_info)
        // Both calls must follow setContentView, because findViewById finds nothing until the
        // layout is inflated.
        setToolbar()
        setView()
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_about_EZServe)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    private fun setView() {
        tvNarration = findViewById(R.id.tv_narration)

        // HTML treats the literal newlines as whitespace and collapses them, so the <br/> and
        // block tags make the visible line breaks. FROM_HTML_MODE_COMPACT puts a single newline
        // between block elements.
        var narration : Spanned = HtmlCompat.fromHtml(
            "<p>EzServe Concept-</p>\n" +
                    "<br/>\n" +
                    "<ul>\n" +
                    "<li> A Two-wheeler based service concept to provide a safe and hassle free service experience at customers doorstep.</li>\n" +
                    "<li> Option to select this mode in Service booking page under Service modes.</li>\n" +
                    "<ul>\n" +
                    "<br/>\n" +
                    "<p>\n" +
                    "<b>Note:</b> EzServe concept is designed only to take care of repairs that are minor in nature at your Door step. It is in no way a replacement of Service & Repair needs that are major in nature and can be availed by customer only at Dealer Workshop. For further clarification please connect with our authorized Tata Motors Passenger Vehicle Ltd. workshop.\n" +
                    "</p>\n" +
                    "<br/>\n" +
                    "<p>Scope of work in EzServe Mode-</p>\n" +
                    "<br/>\n" +
                    "<url>\n" +
                    "<li> Free Check up</li>\n" +
                    "<li> All Free Schedule Services *</li>\n" +
                    "<li> Minor running repairs *</li>\n" +
                    "<li> Breakdown Attention</li>\n" +
                    "<li> Vehicle Sanitization</li>\n" +
                    "<br/>\n" +
                    "<p>*Terms & conditions Applicable.</p>", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The Spanned result keeps the bold styling of the note; setting it as plain text would
        // lose that markup.
        tvNarration.text = narration
    }

}
