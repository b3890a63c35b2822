/*
 * Shows product cards with a thumbnail loaded by Glide, the model name, and optional links to a
 * website and a PDF manual. Tapping the website link opens it through one ACTION_VIEW intent,
 * which is created in init and reused for every click. Tapping the manual link starts
 * PDFViewActivity with the link under the "url" extra. Both taps record an analytics click event.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.productInfo.Info
import com.rendania.customersocialapp.views.PDFViewActivity

import java.util.ArrayList

class ProductInfoAdapter(val activity: Activity, val actualList: ArrayList<Info>) :
    RecyclerView.Adapter<ProductInfoAdapter.ViewHolder>() {
    /**
     * Shared by all rows, with each website click overwriting its data before starting it.
     */
    val i: Intent
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only recycled back
     * into the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_thumbnail: ImageView
        val tv_model_name: TextView
        val tv_download_manual: TextView
        val tv_visit_website: TextView

        init {
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail)
            tv_model_name = itemView.findViewById(R.id.tv_model_name)
            tv_download_manual = itemView.findViewById(R.id.tv_download_manual)
            tv_visit_website = itemView.findViewById(R.id.tv_visit_website)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.row_product_info, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(activity).load(actualList[position].image_links).into(holder.iv_thumbnail)
        holder.tv_model_name.text = actualList[position].model_name
        if (!TextUtils.isEmpty(actualList[position].website_links)) {
            // When tapped, the listener reads actualList[position] using the position captured at
            // bind time.
            holder.tv_visit_website.setOnClickListener {
                i.data = Uri.parse(actualList[position].website_links)
                activity.startActivity(i)
                AnalyticsConstants.trackAnalyticsClickEvent("Product_Info_screen", "visit_website")

            }
        } else {
            holder.tv_visit_website.visibility = View.GONE
        }
        // TextUtils.isEmpty treats null and an empty string the same way, so a missing PDF link
        // hides the manual link.
        if (!TextUtils.isEmpty(actualList[position].pdf_links)) {

            holder.tv_download_manual.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent("Product_Info_screen", "download_pdf")
                openPDF(actualList[position].pdf_links)
            }
        } else {
            holder.tv_download_manual.visibility = View.GONE
        }
    }

    /**
     * Passes the link to PDFViewActivity as the "url" string extra inside a Bundle.
     */
    private fun openPDF(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        val myintent = Intent(activity, PDFViewActivity::class.java)
        myintent.putExtras(bundle)
        activity.startActivity(myintent)
    }

    override fun getItemCount(): Int {
        return actualList.size
    }

    init {
        i = Intent(Intent.ACTION_VIEW)
    }
}
