/*
 * Shows the More menu as a vertical list of nine fixed labels plus the app version, and runs the
 * logout confirmation. The label list is handed to MoreMenuAdapter together with this fragment as
 * its LogoutCallback, so the adapter's logout action lands in onLogoutClick and opens a Yes/No
 * dialog. Yes sends an FCM unregister request for the stored user ID and this device. The bus
 * subscribers continue from there: a MessageResponse event starts the logout call, and a String
 * event is shown as a toast before AppUtil.logout runs.
 */
package com.rendania.customersocialapp.controller.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.notification.FcmUnRegBody
import com.rendania.customersocialapp.controller.adapter.MoreMenuAdapter
import com.rendania.customersocialapp.interfaces.LogoutCallback
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.services.NotificationService
import com.rendania.customersocialapp.services.RegisterService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class MoreFragment : BusBaseFragment(), LogoutCallback {


    /**
     * Variable for views
     * */
    lateinit var rv_more: RecyclerView

    /***
     * Variable for global use
     */
    var list = ArrayList<String>()


    lateinit var tv_app_version: TextView

    private fun setRecycler() {
        val layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        rv_more.layoutManager = layoutManager
        // The adapter gets this same list instance, so the labels must be added before this runs,
        // as setViews does.
        rv_more.adapter = MoreMenuAdapter(activity!!, this.list, this)

    }


    private fun setViews(view: View) {
        rv_more = view.findViewById(R.id.rv_more)
        tv_app_version = view.findViewById(R.id.tv_app_version_more)
        // The fragment instance, and with it this list, can outlive its view, so clearing before
        // adding stops the labels doubling when onCreateView runs again.
        list.clear()
        list.add("My profile")
        list.add("Appreciation")
        list.add("Maintenance tips")
        list.add("Product information")
        list.add("Vehicle finder")
        list.add("Info and updates")
        list.add("Terms and conditions")

        list.add("Contact Us")
        list.add("Log out")
        if (activity != null && isAdded) setRecycler()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        val view = inflater.inflate(R.layout.fragment_more, container, false)
        setViews(view)

        // setAppVersion writes into tv_app_version, which setViews binds, so this call must come
        // after setViews.
        if (activity != null) {
            setAppVersion()

        }
        return view
    }

    /**
     * EventBus chooses between the two getMessage overloads by the type of the posted event.
     */
    @Subscribe
    fun getMessage(msg: MessageResponse) {

        val service = RegisterService()
        service.callLogout(activity!!)
    }

    @Subscribe
    fun getMessage(event: String) {


        showToast(activity!!, event)
        AppUtil.logout(activity!!)


    }

    override fun onLogoutClick() {
        showExitDialogue()
    }

    private fun showExitDialogue() {
        // Declared before the click handlers that dismiss it and assigned at create(). Clicks can
        // only arrive after show(), by which point it is set.
        lateinit var alertDialog: AlertDialog
        val builder = androidx.appcompat.app.AlertDialog.Builder(activity!!)
        val layoutInflater = this.layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.alert_delete_document, null)
        builder.setView(dialogView)
        builder.setCancelable(true)

        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.GONE
        val tvMsg = dialogView.findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = "Are you sure you want to Log out ?"

        val tvPositive = dialogView.findViewById<TextView>(R.id.tvDelete)
        tvPositive.text = "Yes"
        tvPositive.setOnClickListener {
            alertDialog.dismiss()
            // The dialog is dismissed before the unregister request starts. The body pairs the
            // user ID saved under R.string.spUserID with AppUtil.getDeviceID.
            NotificationService().callFcmUnRegApi(activity!!, FcmUnRegBody(name = SPUtil.getString(activity!!,
                    getString(R.string.spUserID
                )
            ), dev_id = AppUtil.getDeviceID(activity!!)))

        }


        val tvNegative = dialogView.findViewById<TextView>(R.id.tvCancel)
        tvNegative.text = "No"
        tvNegative.setOnClickListener {

            alertDialog.dismiss()
        }

        alertDialog = builder.create()
        alertDialog.show()
    }

    fun setAppVersion() {

        val pInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
        tv_app_version.text = "App version: " + pInfo.versionName
    }


}
