/*
 * Shows one web page inside a WebView; its address arrives in the fragment arguments under
 * "info_url". onCreateView stores that address in infoURL, and then setViews sets up the WebView.
 * It installs a client that keeps only that address inside the view and hands every other link to
 * an external app, then shows a progress dialog and starts the load. The client dismisses the
 * dialog when the page finishes.
 */
package com.rendania.customersocialapp.controller.fragments.product_details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.utils.app_util.AppUtil

class ProductFragment : Fragment() {

    lateinit var webView_amc: WebView
    var list : ArrayList<String> = ArrayList()
    lateinit var tv_app_version: TextView

    /**
     * Set in onCreateView before setViews runs, because the client compares each navigation
     * against it.
     */
    lateinit var infoURL: String


    private fun setViews(view: View) {
        webView_amc = view.findViewById(R.id.webView_amc)
        val settings = webView_amc.getSettings()
        settings.setJavaScriptEnabled(true)

        settings.setBuiltInZoomControls(false)
        // Pages are never served from the cache, and the cache is also cleared after each finished
        // load below.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView_amc.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {

                AppUtil.dismissDialog()
                view.clearCache(true)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // Only the info page itself is loaded in the WebView
                if (url == infoURL) {
                    // Returning true below stops the WebView's own handling, so the info page has
                    // to be loaded explicitly here.
                    view.loadUrl(url)
                } else {

                    // Any other link is handed to an external app
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app handles this link; stay on the current page
                    }
                }

                return true
            }

        })
        // loading url in webview
        if (infoURL != null)
        {
            // Dismissed again by AppUtil.dismissDialog in onPageFinished.
            AppUtil.showDialog(activity!!)

            webView_amc.loadUrl(infoURL)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_product, container, false)
        infoURL = arguments!!.getString("info_url").toString()
        setViews(view)

        return view
    }



}
