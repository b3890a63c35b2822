/*
 * Runs the address step of signup. It takes a registration body passed in by intent and looks up
 * state and city from a six-digit pin code through GetAddressService. Results come back as events
 * to the @Subscribe getMessage overloads, and each event type picks a handler: one AddressResponse
 * fills and locks state and city, a list drives state and city dropdowns, and a MessageResponse
 * clears the fields. Every field edit reruns validate to toggle the continue button. Continue
 * copies the four fields into the registration body and forwards it to CredentialActivity.
 */
package com.rendania.customersocialapp.controller.activity.signup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AddressBody
import com.rendania.customersocialapp.api.api_body.RegisterBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.controller.interfaces.OnKeyboardVisibilityListener
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.address.AddressResponse
import com.rendania.customersocialapp.services.GetAddressService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import kotlinx.android.synthetic.main.activity_my_address.*
import org.greenrobot.eventbus.Subscribe

class AddressActivity : BusBaseActivity(), OnKeyboardVisibilityListener{

    /**
     * Read from the intent in receiveIntent, then overwritten field by field and passed on when
     * continue is clicked.
     */
    private var registerBody: RegisterBody? = null
    var isAPICalled: Boolean = false
    /**
     * Set only by the list event handler, so the listeners check isInitialized before using it.
     */
    lateinit var pinCodeStateCityData:ArrayList<AddressResponse>
    var isMultiplePincodeData:Boolean=false
    /**
     * True only when a list response spans more than one distinct state name; it gates the state
     * dropdown and the city filtering on state selection.
     */
    var isMultipleState:Boolean=false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address)
        receiveIntent()
        setListeners()
    }

    /**
     * receive registration details from previous screen
     * by intent
     */
    private fun receiveIntent() {
        registerBody = intent.getParcelableExtra(AppConstants.INTENT_REGISTER)
    }


    /**If multiple state found then show in dropdown set on state field*/
    private fun setAdapter(stateList:ArrayList<String>) {
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, stateList)
        address_et_state.setAdapter(adapter)
        // A threshold of 1 makes suggestions appear after a single typed character.
        address_et_state.setThreshold(1)
    }
    /*If get valid pincode then set data in respective fields*/
    private fun  setAddressData(addressResponse: AddressResponse){
        // Locks state and city so values derived from the pin code are not hand-edited; setText
        // still fills them programmatically.
        setEnablityForStateCity(false)
        address_et_state.setText(addressResponse?.state?.name)
            address_et_city.setText(addressResponse.city)
        address_et_location.requestFocus()
    }

    /**If multiple city found then show in dropdown set on city field*/
    private fun setCityAdapter(cityList:List<String>) {
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, cityList)
        address_et_city.setAdapter(adapter)
        address_et_city.setThreshold(1)
    }

    /**
     * Builds the city choices from the lookup results. An empty or null selectedState keeps every
     * city, otherwise only entries whose state name matches ignoring case. For example, entries
     * (Kerala, Kochi) and (Goa, Panaji) with "kerala" selected give [Kochi]. Duplicate city names
     * are not removed.
     */
    private fun setCityData(pinCodeStateCityData: ArrayList<AddressResponse>,selectedState:String?) {
        address_et_city.requestFocus()
        val cityList= ArrayList<String>()
        for (addressResponse in pinCodeStateCityData) {
            if(selectedState.isNullOrEmpty()) {
                cityList.add(addressResponse.city)
            } else {
                if(addressResponse?.state?.name.equals(selectedState,true)) {
                    cityList.add(addressResponse.city)
                }
            }
        }

        setCityAdapter(cityList)
    }

    /**
     * Sets the same four view properties on both fields; false makes them non-editable by touch
     * and cursor.
     */
    private fun setEnablityForStateCity(isEnable: Boolean) {
        address_et_state.isCursorVisible=isEnable
        address_et_state.isFocusable=isEnable
        address_et_state.isFocusableInTouchMode=isEnable
        address_et_state.isClickable=isEnable
        address_et_city.isCursorVisible=isEnable
        address_et_city.isFocusable=isEnable
        address_et_city.isFocusableInTouchMode=isEnable
        address_et_city.isClickable=isEnable
    }
    /**
     * Picks the display case from the number of results. With more than one entry it unlocks both
     * fields and collects distinct state names in first-seen order. With exactly one entry it
     * fills and locks the fields, and with none it shows a toast. For example, states A, A, B give
     * [A, B] and a state dropdown, while A, A give state A and all cities.
     */
    private  fun setAddressArrayData(addressResponseList: ArrayList<AddressResponse>){
        address_et_state.setText("")
        address_et_city.setText("")

        if((addressResponseList?.size?:0)>1) {
            setEnablityForStateCity(true)
            val  stateList=ArrayList<String>()
            // Seeded with the first entry, so the contains check skips repeats and keeps
            // first-seen order.
            stateList.add(addressResponseList.get(0).state.name)
            for (addressResponse in addressResponseList) {
                if(!stateList.contains(addressResponse.state.name)) {
                    stateList.add(addressResponse.state.name)
                }
            }
            isMultipleState=stateList.size>1
            if(stateList.size==1) {
                address_et_state.setText(stateList.get(0))
                // An empty state makes setCityData offer every city in the list.
                setCityData(addressResponseList,"")
            } else {
                if(stateList.size>1) {
                    address_et_state.requestFocus()
                    setAdapter(stateList)
                }
            }
        } else {
            if((addressResponseList?.size?:0)==1) {
                setAddressData(addressResponseList.get(0))
            } else {
                showToast(this@AddressActivity,"City Not Found")
            }
        }
    }

    /**
     * set valid listeners
     */
    private fun setListeners() {
        AppUtil.setKeyboardVisibilityListener(this,this)
        setOnFocusChangeListener(address_et_pincode)
        setOnFocusChangeListener(address_et_state)
        setOnFocusChangeListener(address_et_city)
        setOnFocusChangeListener(address_et_location)

        address_et_pincode.onChange { validate() }
        address_et_state.onChange { validate() }
        address_et_city.onChange { validate() }
        address_et_location.onChange { validate() }

        address_btn_continue.setOnClickListener(mClick)
        address_tv_login.setOnClickListener(mClick)
        about_tv_help.setOnClickListener(mClick)

        // Watches raw edits of the pin code to trigger the lookup and to reset derived fields.
        address_et_pincode?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each time the text reaches six characters, a lookup request is sent and the
                // keyboard is hidden.
                if(address_et_pincode.myText().length==6 && !address_et_pincode.myText().equals("")) {
                    address_il_pincode.isErrorEnabled=false
                    GetAddressService().callAddressAPI(this@AddressActivity, AddressBody(address_et_pincode.myText().trim()))
                    AppUtil.hideKeyboard(this@AddressActivity)
                }

                // count 0 with before 1 means exactly one character was deleted. This branch
                // clears and locks state and city and empties both dropdowns so stale results are
                // dropped. Deleting several characters at once has before greater than 1 and skips
                // this branch.
                if(count==0 && before==1) {
                    address_et_state.setText("")
                    address_et_city.setText("")
                    setEnablityForStateCity(false)
                    val cityList= ArrayList<String>()
                    setCityAdapter(cityList)
                    setAdapter(stateList = cityList)

                }

            }
        })

        address_et_state.setOnClickListener {
            // The state dropdown opens only after a list response with several states.
            if(isMultipleState && ::pinCodeStateCityData.isInitialized) {
                address_et_state.showDropDown()
            }
        }
        address_et_city.setOnClickListener {
            address_et_city.showDropDown()
        }
        address_et_state.setOnItemClickListener { parent, view, position, id ->
            val stateName=address_et_state.adapter.getItem(position).toString()
            // Choosing a state narrows the city dropdown to that state's cities.
            if(isMultipleState && ::pinCodeStateCityData.isInitialized) {
                setCityData(pinCodeStateCityData,stateName)
            }
        }
        address_et_city.setOnItemClickListener { parent, view, position, id ->
            address_et_location.requestFocus()
        }
    }

    /**
     * One listener for three views, dispatched by view id.
     */
    val mClick = View.OnClickListener {
        when (it.id) {
            R.id.address_btn_continue -> {
                // Continue overwrites pin code, state, city and address on the received body, then
                // sends it under the same intent key. finish removes this screen from the back
                // stack.
                registerBody!!.pin_code=address_et_pincode.myText()
                registerBody!!.state=address_et_state.myText()
                registerBody!!.city=address_et_city.myText()
                registerBody!!.address=address_et_location.myText()
                startActivity(Intent(this, CredentialActivity::class.java)
                        .putExtra(AppConstants.INTENT_REGISTER, registerBody))
                finish()
            }
            R.id.address_tv_login -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            R.id.about_tv_help -> {
                AppUtil.callingIntent(this@AddressActivity, AppConstants.HELP_DESK_NUMBER)
            }
        }
    }


    private fun setOnFocusChangeListener(editText: EditText) {
        // Hides address_iv_aboutme while any of the four fields has focus and shows it again on
        // focus loss.
        editText.setOnFocusChangeListener { view, isFocused ->
            if (isFocused) {
                address_iv_aboutme.setVisibility(View.GONE)
            } else {
                address_iv_aboutme.setVisibility(View.VISIBLE)
                // no per-field handling on focus loss
                if (view == address_et_state) {
                } else if (view == address_et_pincode) {
                } else if (view == address_et_city) {
                }
            }
        }
    }

    /**
     * validate address fields to enable/disable continue button
     */
    private fun validate(): Boolean {
        val pin = address_et_pincode.myText()
        val state=address_et_state.myText()
        val city = address_et_city.myText()
        val addr = address_et_location.myText()

        // Enables continue only when all four fields are non-empty; the return value is always
        // true and no caller here reads it.
        address_btn_continue.setEnabled(state.length>0 && city.length>0 && addr.length>0 && pin.length>0)

        return true
    }

    @Subscribe
    fun getMessage(event: MessageResponse) {
        showToast(this@AddressActivity, event.msg)
        address_et_state.setText("")
        address_et_city.setText("")
        address_et_location.setText("")
        isAPICalled = false
    }

    @Subscribe
    fun getMessage(event: AddressResponse) {
        isMultiplePincodeData=false
        setAddressData(event)
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(msg: String) {
        showToast(this@AddressActivity, msg)
    }

    @Subscribe
    fun getMessage(event: ArrayList<AddressResponse>) {
        if (event.isNotEmpty() && event[0] is AddressResponse) {
            isMultiplePincodeData = true
            pinCodeStateCityData=ArrayList<AddressResponse>()
            pinCodeStateCityData=event
            setAddressArrayData(event)
            AppUtil.dismissDialog()
        }
    }
    @Subscribe
    fun getMessage(event: List<Any>) {
        AppUtil.dismissDialog()
    }

    /**
     * check keyboard open or close
     * get visiblity
     * @param isVisible
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
    }

}
