package com.rendania.customersocialapp.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that moves to the next page every interval while auto-scroll runs, and from the
 * last page back to the first.
 */
class AutoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var interval = 1500L
    private var running = false
    private val handler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 0) currentItem = (currentItem + 1) % count
            handler.postDelayed(this, interval)
        }
    }

    fun setInterval(interval: Long) {
        this.interval = interval
        if (running) startAutoScroll()
    }

    fun startAutoScroll() {
        handler.removeCallbacks(next)
        running = true
        handler.postDelayed(next, interval)
    }

    fun stopAutoScroll() {
        running = false
        handler.removeCallbacks(next)
    }
}
