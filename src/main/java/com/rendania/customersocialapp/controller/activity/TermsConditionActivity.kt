/*
 * Fills a fixed screen with two string resources, the title and the terms text, and makes the
 * toolbar's back arrow act like the back button; the screen keeps no state and makes no calls.
 */
package com.rendania.customersocialapp.controller.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.rendania.customersocialapp.R

/**
 * Shows the app's terms and conditions, opened from sign-up, generic feedback and the More menu.
 */
class TermsConditionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_condition)
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_terms_conditions)
        findViewById<TextView>(R.id.tv_terms_text).text = getString(R.string.terms_text)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }
}
