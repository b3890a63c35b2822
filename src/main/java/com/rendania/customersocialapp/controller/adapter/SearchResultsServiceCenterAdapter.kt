/*
 * Binds service center search results into rows of a RecyclerView and filters them by name. The
 * adapter keeps the full list in items and the shown rows in filteredData. ItemFilter builds a new
 * list of matches from items, and publishResults swaps it into filteredData, so every count and
 * bind reads the filtered list. Each row has a favourite toggle, a call button, a directions
 * button and a row click passed to the listener. Calls go through AppUtil.callingIntent, either
 * directly for one number or through a picker dialog for several.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.ServiceCenterModel
import com.rendania.customersocialapp.utils.app_util.AppUtil
import java.util.Locale

class SearchResultsServiceCenterAdapter(
    val items: ArrayList<ServiceCenterModel>,
    val context: Context,
    val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    RecyclerView.Adapter<SearchResultsServiceCenterAdapter.ViewHolder>(), Filterable {
    /**
     * Starts as items itself through a cast, so before any filtering both names refer to one list.
     * After filtering it is a new list holding the same model objects.
     */
    private var filteredData: List<ServiceCenterModel>? = items as List<ServiceCenterModel>
    private val mFilter: ItemFilter = ItemFilter()

    /**
     * Holds the row's views, looked up once when the row is created so that each bind only sets
     * values.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvHeadning: TextView = view.findViewById(R.id.tvHeading)
        val tvServiceCenter: TextView = view.findViewById(R.id.tvServiceCenter)
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvDistance: TextView = view.findViewById(R.id.tvDistance)
        val ivCall: ImageView = view.findViewById(R.id.ivCall)
        val ivShare: ImageView = view.findViewById(R.id.ivShare)
        val ivDirection: ImageView = view.findViewById(R.id.ivDirection)
        val tvBookService: TextView = view.findViewById(R.id.tvBookService)
        val ivFavourite: ImageView = view.findViewById(R.id.ivFavourite)
        val root_layout: LinearLayout = view.findViewById(R.id.root_layout)
    }

    override fun getItemCount(): Int {
        // Counts the filtered rows, so the list shrinks or grows after each filter result.
        return filteredData!!.size
    }

    // Shows a dialog listing several numbers; tapping one starts a call to it.
    private fun setMultipleUser(list: List<String>) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val convertView = inflater.inflate(R.layout.alert_call, null)
        builder.setView(convertView)
        builder.setCancelable(true)
        val listView = convertView.findViewById<View>(R.id.list_view) as ListView
        val adapter = ArrayAdapter(context, R.layout.call_item, R.id.tvCallNumber, list)
        listView.adapter = adapter
        val alertDialog = builder.create()
        alertDialog.show()
        // Runs after show(), so it acts on the window the dialog is displayed in. The current
        // width is copied so that it stays the same while only the height changes.
        val lp = WindowManager.LayoutParams()
        val window = alertDialog.window
        lp.copyFrom(window?.attributes)
        val width = lp.width
        val value = 150
        // Converts 150 dp to pixels for this screen, for example 300 px at a density of 2.0.
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(), context.resources.displayMetrics
        ).toInt()
        // Only lists longer than four numbers get the fixed height; shorter lists keep the
        // dialog's own size.
        if (list.size > 4) {
            val window1 = alertDialog.window
            if (window1 != null) {
                window1.setLayout(width, height)
            }
        }
        listView.setOnItemClickListener { _, _, position, id ->
            val callNumber = listView.getItemAtPosition(position) as String
            // Requires the adapter's context to be an Activity, or the cast throws.
            AppUtil.callingIntent(context as Activity, callNumber)
            alertDialog.dismiss()
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The heading follows the adapter position in the current filtered list: row 0 shows the
        // last visited label, row 1 the others label, and every later row hides it. Setting GONE
        // is needed because a recycled holder keeps the visibility of the row it showed before.
        when (position) {
            0 -> {
                viewHolder.tvHeadning.visibility = View.VISIBLE
                viewHolder.tvHeadning.text = context.getString(R.string.last_visited)
            }
            1 -> {
                viewHolder.tvHeadning.visibility = View.VISIBLE
                viewHolder.tvHeadning.text = context.getString(R.string.others)
            }
            else -> {
                viewHolder.tvHeadning.visibility = View.GONE
            }
        }

        // The position is stored on the view, so the click listener reads the row index from the
        // tag.
        viewHolder.ivFavourite.tag = position
        viewHolder.ivFavourite.setImageDrawable(if (filteredData!![position].isFav) context.getDrawable(R.drawable.ic_favourite_filled) else context.getDrawable(R.drawable.ic_favorite))
        viewHolder.ivFavourite.setOnClickListener {
            val index = it.tag as Int
            // Flips the flag on the shared model object, so the change also shows in items and
            // survives a new filter.
            filteredData!![index].isFav = !filteredData!![index].isFav
            notifyItemChanged(position)
        }
        viewHolder.tvServiceCenter.text = filteredData!![position].centerName
        viewHolder.tvDescription.text = filteredData!![position].description
        viewHolder.tvAddress.text = filteredData!![position].address
        viewHolder.tvDistance.text = filteredData!![position].distance
        viewHolder.ivCall.tag = position
        viewHolder.ivCall.setOnClickListener {
            val index = it.tag as Int
            // More than one number opens the picker dialog; otherwise the first number is called
            // at once.
            if (filteredData!![index].numbers.size > 1) {
                setMultipleUser(filteredData!![index].numbers)
            } else {
                val callNumber = filteredData!![index].numbers[0]
                AppUtil.callingIntent(context as Activity, callNumber)
            }
        }
        viewHolder.ivDirection.setOnClickListener {
            // Builds a navigation URI with the row's address as a free-text query and hands it to
            // an app that handles ACTION_VIEW for it.
            val gmmIntentUri = Uri.parse("google.navigation:q=${filteredData!![position].address}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startActivity(mapIntent)
        }
        // Forwards the clicked view and the bound position to the listener given to the
        // constructor.
        viewHolder.root_layout.setOnClickListener { view ->
            recyclerViewItemClickListener.onItemClick(view, position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        // Every row uses the same item layout; attachToRoot is false because the RecyclerView adds
        // the view itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.service_center_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    private inner class ItemFilter : Filter() {
        /**
         * Runs on a background thread and always scans the full items list rather than the current
         * results, so each new constraint starts from all centers. Both sides are lowercased with
         * the default locale and matched as a substring: "hub" matches "North Hub", and an empty
         * constraint matches every center.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filterString = constraint.toString().lowercase(Locale.getDefault())
            val results = FilterResults()
            val list = items
            val count = list.size
            val nlist = ArrayList<ServiceCenterModel>(count)
            for (i in 0 until count) {
                val filterableString = list[i].centerName.lowercase(Locale.getDefault())
                if (filterableString.contains(filterString)) {
                    nlist.add(list[i])
                }
            }
            results.values = nlist
            results.count = nlist.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Runs on the main thread. It replaces the shown list and redraws all rows, since any
            // row may have changed.
            filteredData = results.values as ArrayList<ServiceCenterModel>
            notifyDataSetChanged()
        }
    }
}
