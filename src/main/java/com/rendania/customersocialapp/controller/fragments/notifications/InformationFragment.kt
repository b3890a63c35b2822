/*
 * Shows notification information grouped by category, with a horizontal row of category tabs above
 * a vertical list of the items in the selected category. onCreateView reads the parcelable "list"
 * argument, collects each entry's category name, flattens every entry's items into data and
 * selects the first category; setViews then binds the views and builds both adapters. Tapping a
 * tab refilters data and rebuilds the item adapter. Tapping an item asks NotificationService for
 * details, and the NotificationDetailResponse delivered through EventBus opens
 * NotificationDetailsActivity. infoType and fiterList are shared by both click paths, so item
 * positions always resolve against the most recent filter.
 */
package com.rendania.customersocialapp.controller.fragments.notifications

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.notification.NotificationDetailBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.activity.notifications.NotificationDetailsActivity
import com.rendania.customersocialapp.controller.adapter.InformationAdapter
import com.rendania.customersocialapp.controller.adapter.InformationTypesAdapter
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.NotificationDetailModel
import com.rendania.customersocialapp.model.responses.notification.AllData
import com.rendania.customersocialapp.model.responses.notification.Information
import com.rendania.customersocialapp.model.responses.notification.NotificationDetailResponse
import com.rendania.customersocialapp.services.NotificationService
import org.greenrobot.eventbus.Subscribe

class InformationFragment : BusBaseFragment(), RecyclerViewItemClickListener {
    private var information:ArrayList<Information>  =ArrayList()
    private var data: ArrayList<AllData> = ArrayList()
    /**
     * Holds one name per Information entry in argument order, duplicates included, so a tab
     * position is an index into this list.
     */
    private var category: ArrayList<String> = ArrayList()
    /**
     * Stays at its initial value when no list or an empty list is passed.
     */
    private var infoType: String = ""
    private lateinit var rvInfoTypes: RecyclerView
    private lateinit var rvInfoList: RecyclerView
    private lateinit var adapter: InformationAdapter
    /**
     * Assigned in setInfoListAdapter during onCreateView, before any click can read it.
     */
    private lateinit var fiterList: List<AllData>
    private lateinit var no_data_wrapper: View
    private lateinit var cvInfo:CardView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_information, container, false)
        arguments?.apply {
            val list: ArrayList<Information>? = getParcelableArrayList("list")
            // category[0] is only read inside this guard, because with a missing or empty list
            // category stays empty and indexing it would throw.
            if (list!=null && list.size>0){
                information=list
                list.forEach {
                    category.add(it.notification_category)
                }
                information.forEach {
                    data.addAll(it.data)
                }
                // Selects the first category by default, matching tab position 0.
                infoType=category[0]

            }
        }
        setViews(view)
        return view
    }
    private fun setInfoTypesAdapter() {

        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rvInfoTypes.layoutManager = layoutManager
        rvInfoTypes.adapter = InformationTypesAdapter(
            requireActivity(),
            this,
            category)
    }
    private fun setInfoListAdapter() {
        // For example, with category A holding two items and B holding none, selecting A shows two
        // rows, while selecting B hides cvInfo and shows no_data_wrapper.
        fiterList=data.filter { it.notification_category==infoType }
        if(fiterList.size>0){
            no_data_wrapper.visibility= View.GONE
            cvInfo.visibility=View.VISIBLE
            val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            rvInfoList.layoutManager = layoutManager
            adapter=InformationAdapter(
                requireActivity(),
                object :RecyclerViewItemClickListener{
                    override fun onItemClick(view: View, position: Int) {
                        // The click position indexes the current fiterList. The details are not
                        // returned here but arrive later through getMessage.
                        NotificationService().callNotificationDetails(activity!!,NotificationDetailBody(
                            fiterList[position].notification_base_category,
                            infoType,
                            fiterList[position].notification_id,
                            fiterList[position].notification_title
                        ))
                    }
                }
                ,fiterList)
            rvInfoList.adapter=adapter

        }else{
            no_data_wrapper.visibility= View.VISIBLE
            cvInfo.visibility=View.GONE

        }
    }

    private fun setViews(view: View) {
        rvInfoTypes = view.findViewById(R.id.rvInfoTypes)
        rvInfoList = view.findViewById(R.id.rvInfoList)
        no_data_wrapper = view.findViewById(R.id.no_data_wrapper)
        cvInfo = view.findViewById(R.id.cvInfo)
        setInfoTypesAdapter()
        setInfoListAdapter()
    }

    /**
     * EventBus calls this for each NotificationDetailResponse posted while the fragment is
     * registered.
     */
    @Subscribe
    fun getMessage(model: NotificationDetailResponse) {
        navigateToDetail(model)
    }
    fun navigateToDetail(model: NotificationDetailResponse) {
        val detailIntent = Intent(activity, NotificationDetailsActivity::class.java)
        detailIntent.putExtra(
            "model",
            NotificationDetailModel(
                model.notification_title,
                if(model.banner_images.size>0)model.banner_images.get(0) else "",
                model.notification_desc
            )
        )
        activity!!.startActivity(detailIntent)
        AnalyticsConstants.trackAnalyticsClickEvent("Notification_Screen","notification_details")

    }


    /**
     * Tab click: position indexes category, and a fresh filter of data replaces whatever list was
     * shown before.
     */
    override fun onItemClick(view: View, position: Int) {
        fiterList= emptyList()
        fiterList=data
        infoType=category.get(position)
        fiterList=data.filter { it.notification_category==infoType }
        if(fiterList.isEmpty()){
            no_data_wrapper.visibility= View.VISIBLE
            cvInfo.visibility=View.GONE
            return
        }
        no_data_wrapper.visibility= View.GONE
        cvInfo.visibility=View.VISIBLE
        // The layout manager is missing only if the initial category had no items, because
        // setInfoListAdapter attaches it only in its non-empty branch.
        if(rvInfoList.layoutManager==null){
            rvInfoList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        // A new adapter is built on each tab change, and its click handler reads fiterList and
        // infoType when the click happens.
        adapter=InformationAdapter(
            requireActivity(),
            object :RecyclerViewItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                        NotificationService().callNotificationDetails(activity!!,NotificationDetailBody(
                            fiterList[position].notification_base_category,
                            infoType,
                            fiterList[position].notification_id,
                            fiterList[position].notification_title
                        ))
                }
            }
            ,fiterList)
        rvInfoList.adapter=adapter
    }
}
