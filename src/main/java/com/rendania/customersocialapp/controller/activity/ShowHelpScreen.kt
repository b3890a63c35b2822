/*
 * Runs a full-screen onboarding carousel of five auto-scrolling pages with a circle indicator.
 * Auto-scroll stops in onPause and restarts in onResume. Reaching the last page turns the skip
 * label into Get Started. Tapping it stores the onboarding flag and replaces this screen with
 * LoginActivity.
 */
package com.rendania.customersocialapp.controller.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.controller.adapter.HelpPagerAdapter
import com.rendania.customersocialapp.model.HelpScreenModel
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.views.AutoScrollViewPager
import com.rendania.customersocialapp.views.CircleIndicator

class ShowHelpScreen : AppCompatActivity() {

    private lateinit var context: Context

    /**
     * Page models in display order; index 4, the complaints page, is the last.
     */
    private var drawables: ArrayList<HelpScreenModel> = ArrayList()


    /**
     * Counts how often the last page has been selected; only whether it has reached 1 matters.
     */
    private var counter = 0
    /**
     * Display size in pixels, for example 1080 by 2340, copied into the window's layout params so
     * the window covers the whole screen.
     */
    private var m_nTotalW = 0
    private var m_nTotalH = 0

    private fun setViewPager() {
        if (Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }

        val dm = resources.displayMetrics
        m_nTotalW = dm.widthPixels
        m_nTotalH = dm.heightPixels
        window.setBackgroundDrawableResource(android.R.color.transparent)
        drawables.add(
            HelpScreenModel(
                getString(R.string.vehicle_maintenance),
                getString(R.string.str_vehicle_maintenance),
                R.drawable.ic_ob_servicing
            )
        )
        drawables.add(
            HelpScreenModel(
                getString(R.string.service_center_locator),
                getString(R.string.str_service_centre),
                R.drawable.ic_ob_service_center
            )
        )
        drawables.add(
            HelpScreenModel(
                getString(R.string.road_side_assistance),
                getString(R.string.str_rsa),
                R.drawable.ic_ob_rsa
            )
        )
        drawables.add(
            HelpScreenModel(
                getString(R.string.tt_feedback),
                getString(R.string.str_feedback),
                R.drawable.ic_ob_feedback
            )
        )
        drawables.add(
            HelpScreenModel(
                getString(R.string.complaints),
                getString(R.string.str_complaints),
                R.drawable.ic_ob_complaint
            )
        )
        val adapter = HelpPagerAdapter(this@ShowHelpScreen, drawables)
        val viewpagerDefault = findViewById<AutoScrollViewPager>(R.id.viewpager_default)
        viewpagerDefault.adapter = adapter
        findViewById<CircleIndicator>(R.id.indicator_default).setViewPager(viewpagerDefault)
        viewpagerDefault.startAutoScroll()
        viewpagerDefault.setInterval(4000L)
        viewpagerDefault.setOnPageChangeListener(MyOnPageChangeListener())
        // Copies the current attributes first so only width and height change.
        val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        params.width = m_nTotalW
        params.height = m_nTotalH
        window.attributes = params

        findViewById<TextView>(R.id.skip).setOnClickListener {
            // Saves the string true under the spSHOWONBORADING key, then starts LoginActivity and
            // finishes so back cannot return here.
            val onBoarding = getString(R.string.spSHOWONBORADING)
            SPUtil.setString(this, onBoarding, "true")
            startActivity(Intent(context, LoginActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_help_screen)
        context = this
        setViewPager()
    }


    /**
     * Returns false for every key without calling super, so the activity's default key handling
     * never runs on this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Stops the timer while the screen is hidden; onResume restarts it, and onResume also follows
     * onCreate.
     */
    override fun onPause() {
        super.onPause()
        findViewById<AutoScrollViewPager>(R.id.viewpager_default).stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AutoScrollViewPager>(R.id.viewpager_default).startAutoScroll()

    }


    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(position: Int) {}
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        /**
         * Position 4 is the fifth and last page. Because counter never decreases, the label stays
         * Get Started once that page has been shown, even if the user or auto-scroll returns to
         * earlier pages.
         */
        override fun onPageSelected(position: Int) {
            if (position == 4) {
                counter++
            }
            if (counter >= 1) {
                findViewById<TextView>(R.id.skip).text = "Get Started"
            }
        }
    }


}
