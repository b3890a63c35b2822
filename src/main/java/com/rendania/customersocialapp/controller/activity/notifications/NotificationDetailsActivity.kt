/*
 * Shows one notification in detail: onCreate inflates the layout, fills the image, title and
 * description from the NotificationDetailModel passed under the "model" extra, and then wires the
 * toolbar back button.
 */
package com.rendania.customersocialapp.controller.activity.notifications

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.NotificationDetailModel

class NotificationDetailsActivity : AppCompatActivity() {

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.notifications)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    private fun receiveIntent() {
        // The key "model" must match the one the launching screen used; if there is no such extra,
        // obj is null and the views keep their layout defaults.
        val obj = intent.getParcelableExtra<NotificationDetailModel>("model")
        if (obj != null) {
            Glide.with(applicationContext).load(obj.url).into(findViewById<ImageView>(R.id.ivImage))
            findViewById<TextView>(R.id.tvDescription).text = obj.des
            findViewById<TextView>(R.id.tvTitle).text = obj.title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_details)

        receiveIntent()
        setToolbar()

    }
}
