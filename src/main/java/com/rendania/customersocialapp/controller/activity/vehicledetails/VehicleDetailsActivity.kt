/*
 * Shows details for one of the user's vehicles across five tabs. setViews shows a dialog and
 * requests the vehicle list, and getMessage(VehicleModel) turns that list into spinner labels.
 * With several vehicles the spinner picks one and remembers the choice through AppUtil; with a
 * single vehicle that vehicle is used directly. In both cases callVehicleDetailsV2 is called with
 * the chassis number. The resulting VehicleDetailsResponse is stored in vehicleDetails: the first
 * one builds the tabs, and later ones go to fragmentRefreshListener.onRefresh. isFirst records
 * whether the tabs already exist.
 */
package com.rendania.customersocialapp.controller.activity.vehicledetails

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.VehicleDetailsBody
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.fragments.vehicle_details.Vehicle247Fragment
import com.rendania.customersocialapp.controller.fragments.vehicle_details.VehicleAmcFragment
import com.rendania.customersocialapp.controller.fragments.vehicle_details.VehicleExtWarrentyFragment
import com.rendania.customersocialapp.controller.fragments.vehicle_details.VehicleInfoFragment
import com.rendania.customersocialapp.controller.fragments.vehicle_details.VehicleInsuranceFragment
import com.rendania.customersocialapp.controller.interfaces.FragmentRefreshListener
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import kotlinx.android.synthetic.main.activity_vehicle_details.*
import org.greenrobot.eventbus.Subscribe

class VehicleDetailsActivity : BusBaseActivity(){

    lateinit var vehicleDetails:VehicleDetailsResponse
    /**
     * Kept in step with vehicleList: index i in both lists is the same vehicle, so a spinner
     * position indexes this list directly.
     */
    lateinit var vehicleDetailsList:ArrayList<VehicleDetail>
    private lateinit var fragmentRefreshListener:FragmentRefreshListener
    lateinit var categories:ArrayList<String>
    /**
     * Spinner labels made from ppl and registration_num joined by a space; for example, ppl "A"
     * and registration "B" give "A B".
     */
    lateinit var vehicleList:ArrayList<String>
    lateinit var fragment:Fragment
    /**
     * Stays false until the first VehicleDetailsResponse has been handled and stays true after
     * that. It switches getMessage from building tabs to refreshing, and makes later spinner
     * selections show a dialog.
     */
    var isFirst:Boolean = false
    private lateinit var selectedVehicle: VehicleDetail


    val mClick = View.OnClickListener { v ->
        when (v.id) {
           // Tapping the text field opens the spinner's dropdown, so the field works as the
           // visible control for the spinner.
           R.id.et_car->spinner_car.performClick()
        }
    }

    /**
     * Throws if nothing has registered yet. getMessage calls onRefresh from the second details
     * response onwards, so a fragment has to set the listener before then.
     */
    fun getFragmentRefreshListener(): FragmentRefreshListener {
        return fragmentRefreshListener
    }

    fun setFragmentRefreshListener(fragmentRefreshListener: FragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener
    }

    private fun setMyCarSpinner() {
        //setting spinner data with vehicle list

        val adapter1 = SimpleSpinnerAdapter(this, vehicleList)
        spinner_car.setAdapter(adapter1)

        // Restores the stored label: getIndex finds its position in the spinner, and setSelection
        // preselects that position.
        if (!AppUtil.getCarSelection(this).isNullOrEmpty()) {
            //setting previously selected vehicle
            et_car!!.setText(AppUtil.getCarSelection(this))
            spinner_car.setSelection(AppUtil.getIndex(spinner_car, AppUtil.getCarSelection(this)))
        }

        // The multi-vehicle path makes no details request of its own. The request comes from
        // onItemSelected, which Spinner also calls for its initial selection once it is laid out.
        spinner_car.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var get = parent!!.getItemAtPosition(position).toString()
                et_car.setText(get)
                AppUtil.setCarSelection(this@VehicleDetailsActivity, get)

                // Works because vehicleDetailsList has the same order as the adapter's
                // vehicleList.
                selectedVehicle = vehicleDetailsList.get(position)

                // A dialog appears only after the tabs exist, so the first details request runs
                // without one.
                if(isFirst)
                    AppUtil.showDialog(this@VehicleDetailsActivity)
                VehicleService().callVehicleDetailsV2(this@VehicleDetailsActivity,VehicleDetailsBody(selectedVehicle.chassis_num))
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        })

    }

    /**
     * Rebuilds the five tabs, shows the Info page first, and attaches a listener that picks the
     * fragment for each tab position.
     */
    private fun setTabs() {
        tabVehicle.removeAllTabs()
        categories = ArrayList()
        categories.add("Info")

        categories.add("Insurance")

        categories.add("Extended warranty")

        categories.add("AMC")

        categories.add("24X7")

        // Tabs are added in list order, so positions 0 to 4 match the when branches in
        // onTabSelected.
        for (category in categories) {
            tabVehicle.addTab(tabVehicle.newTab().setText(category))
        }
        var fragment: Fragment
        var bundle = Bundle()
        fragment = VehicleInfoFragment()
        // The whole VehicleDetailsResponse is passed as a Parcelable under "list". Every tab page
        // receives the same object.
        bundle.putParcelable("list",vehicleDetails)

        replaceFragment(supportFragmentManager, fragment)

        fragment.setArguments(bundle)
        tabVehicle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                // For example, pos 3 creates VehicleAmcFragment, and any position beyond 4 returns
                // without changing the page.
                var pos = tabVehicle.getSelectedTabPosition()
                var bundle = Bundle()
                var fragment: Fragment
                when(pos)
                {
                    0-> {
                        bundle = Bundle()
                        fragment = VehicleInfoFragment()
                    }

                    1-> {
                        bundle = Bundle()
                        fragment = VehicleInsuranceFragment()
                    }

                    2-> {
                        bundle = Bundle()
                        fragment = VehicleExtWarrentyFragment()
                    }

                    3-> {
                        bundle = Bundle()
                        fragment = VehicleAmcFragment()
                    }

                    4-> {
                        bundle = Bundle()
                        fragment = Vehicle247Fragment()
                    }
                    else -> return
                }

                // Reads vehicleDetails at the moment of selection, so after switching vehicles, a
                // tab opened later gets the newest response.
                bundle.putParcelable("list",vehicleDetails)
                replaceFragment(supportFragmentManager, fragment)
                fragment.setArguments(bundle)
            }



            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })
    }


    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.vehicle_details)
        toolbar_iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The dialog shown here is dismissed by getMessage(VehicleModel) when the vehicle list
     * arrives.
     */
    private fun setViews() {
        et_car.setOnClickListener ( mClick )
        AppUtil.showDialog(this@VehicleDetailsActivity)
        VehicleService().callVehicleDetails(this@VehicleDetailsActivity, AppInfoBody())

        setToolbar()
    }

    /**
     * Replaces whatever fragment is currently in vehicle_fragment_container, and commit schedules
     * the transaction.
     */
    fun replaceFragment(manager: FragmentManager, fragment: Fragment) {
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.replace(R.id.vehicle_fragment_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Handles each VehicleDetailsResponse. The first one (isFirst false) builds the tabs; for
     * example, a response after a spinner change is passed to onRefresh for the registered
     * fragment.
     */
    @Subscribe
    fun getMessage(vehicleDetailsResponse: VehicleDetailsResponse) {
        vehicleDetails = vehicleDetailsResponse

        AppUtil.dismissDialog()
        // the first response builds the tabs, later ones refresh the shown fragment
        if(!isFirst)
            setTabs()
        else
        {
            fragmentRefreshListener.onRefresh(vehicleDetails)
        }
        isFirst = true
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        AppUtil.dismissDialog()
        // An empty vehicle list only shows a toast, and no details request follows.
        if(model.vehicle_details.size>0)
        {
            vehicleList = ArrayList()
            vehicleDetailsList = ArrayList()
            vehicleDetailsList.addAll(model.vehicle_details)
            for (i in vehicleDetailsList)
                vehicleList.add(i.ppl+" "+i.registration_num)
            // Two or more vehicles show the picker. A single vehicle hides it, and its details are
            // requested at once.
            if(vehicleList.size>1)
            {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
            }
            else
            {
                frame_my_car.visibility = View.GONE
                selectedVehicle = vehicleDetailsList.get(0)
                VehicleService().callVehicleDetailsV2(this@VehicleDetailsActivity,VehicleDetailsBody(selectedVehicle.chassis_num))
            }

        }
        else
            showToast(this@VehicleDetailsActivity,"No vehicle registered for user")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_details)
        setViews()
    }

}
