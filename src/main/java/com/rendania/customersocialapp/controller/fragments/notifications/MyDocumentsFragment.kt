/*
 * Shows the user's stored documents as thumbnail grids, one FlexboxLayout per document tag, split
 * into a Personal and a Vehicle tab. Views are bound only after the runtime permissions are
 * granted; then AppUtil.getFilesFromDir reports files back through onReadComplete, which adds one
 * thumbnail per file via addDynamicView. Adding goes add button, showAddFromDialogue,
 * DocumentDialogFragment, then onFinishDocumentDialog, which routes by request code to camera,
 * gallery or file handling, all ending in addDynamicView. The Vehicle tab fetches vehicles through
 * VehicleService and receives them over EventBus in getMessage, which sets selectedVehicle for
 * later vehicle-tag copies, dialogs and reloads.
 */
package com.rendania.customersocialapp.controller.fragments.notifications

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_AADHAR
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_LICENCE
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_OTHER
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_PAN
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_PASSPORT
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_PUC
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_RC
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_VOTHER
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.interfaces.DocumentDialogListener
import com.rendania.customersocialapp.interfaces.ReadCallback
import com.rendania.customersocialapp.model.DocumentStorageModel
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.RealPathUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.showToast

import java.io.File

import org.greenrobot.eventbus.Subscribe

/**
 * Receives file lists from AppUtil as a ReadCallback and picked or captured documents from
 * DocumentDialogFragment as a DocumentDialogListener; both paths end in addDynamicView.
 */
class MyDocumentsFragment : BusBaseFragment(), ReadCallback, DocumentDialogListener {

    /**
     * Assigned to this fragment in onPermissionGranted and passed to every AppUtil.getFilesFromDir
     * call, so no load may start before the grant; reading it earlier throws because the property
     * is lateinit.
     */
    lateinit var readCallback: ReadCallback

    /**
     * Request codes come in three blocks of eight in the same tag order: camera 0 to 7, gallery 8
     * to 15, file 16 to 23. onFinishDocumentDialog compares the code it receives against each
     * value, so a code outside 0 to 23 reaches its final else and is dropped. Example: 10 is
     * REQUEST_GALLERY_LICENCE, so onSelectFromGalleryResult runs with TAG_LICENCE.
     */
    private var REQUEST_CAMERA_ADHAR = 0
    private val REQUEST_CAMERA_PAN = 1
    private val REQUEST_CAMERA_LICENCE = 2
    private val REQUEST_CAMERA_PASSPORT = 3
    private val REQUEST_CAMERA_OTHER = 4
    private val REQUEST_CAMERA_PUC = 5
    private val REQUEST_CAMERA_RC = 6
    private val REQUEST_CAMERA_VOTHER = 7

    /**
     * Gallery codes, each eight above the camera code for the same tag.
     */
    private val REQUEST_GALLERY_ADHAR = 8
    private val REQUEST_GALLERY_PAN = 9
    private val REQUEST_GALLERY_LICENCE = 10
    private val REQUEST_GALLERY_PASSPORT = 11
    private val REQUEST_GALLERY_OTHER = 12
    private val REQUEST_GALLERY_PUC = 13
    private val REQUEST_GALLERY_RC = 14
    private val REQUEST_GALLERY_VOTHER = 15

    /**
     * File codes, each sixteen above the camera code for the same tag.
     */
    private val REQUEST_FILE_ADHAR = 16
    private val REQUEST_FILE_PAN = 17
    private val REQUEST_FILE_LICENCE = 18
    private val REQUEST_FILE_PASSPORT = 19
    private val REQUEST_FILE_OTHER = 20
    private val REQUEST_FILE_PUC = 21
    private val REQUEST_FILE_RC = 22
    private val REQUEST_FILE_VOTHER = 23

    private lateinit var ll_camera: LinearLayout
    private lateinit var ll_gallery: LinearLayout
    private lateinit var ll_document: LinearLayout

    private lateinit var rootView: View
    lateinit var toolbar_view: TextView
    lateinit var toolbar_view_back: ImageView
    /**
     * Thumbnail containers, one per tag, bound in setViews. addDynamicView appends to them, and
     * clearViews empties all but their first child before each reload, so thumbnails do not pile
     * up across reloads.
     */
    lateinit var parentFlexPan: FlexboxLayout
    lateinit var parentFlexLicence: FlexboxLayout
    lateinit var parentFlexPassport: FlexboxLayout
    lateinit var parentFlexOther: FlexboxLayout
    lateinit var parentFlexAdhar: FlexboxLayout
    lateinit var add_more_pan: ImageView
    lateinit var add_more_adhar: ImageView
    lateinit var add_more_licence: ImageView
    lateinit var add_more_passport: ImageView
    lateinit var add_more_other: ImageView
    lateinit var add_more_puc: ImageView
    lateinit var add_more_rc: ImageView
    lateinit var add_more_vother: ImageView
    lateinit var parentFlexPuc: FlexboxLayout
    lateinit var parentFlexRc: FlexboxLayout
    lateinit var parentFlexVother: FlexboxLayout
    /**
     * Parallel lists filled in getMessage: vehicleList holds the spinner labels and
     * vehicleDetailsList the vehicles at the same indices, so a spinner position or a label index
     * found by getIndex picks the vehicle directly.
     */
    lateinit var vehicleList: ArrayList<String>
    lateinit var vehicleDetailsList:ArrayList<VehicleDetail>
    lateinit var et_car: EditText
    /**
     * The vehicle whose documents are on screen. It is set in getMessage when there is exactly one
     * vehicle, otherwise in setMyCarSpinner or on a spinner pick. moveToDirectory,
     * showAddFromDialogue and the delete reload read its registration_num for the vehicle tags,
     * and reading it before it is set throws.
     */
    private lateinit var selectedVehicle: VehicleDetail

    lateinit var documents_tablayout:TabLayout
    lateinit var include_vehicle_layout_frag:LinearLayout

    lateinit var layout_tab:FrameLayout
    lateinit var layoutScroll_Parent:ScrollView

    lateinit var spinner_car: Spinner

    /**
     * One listener for all add buttons and the car field. Tapping et_car opens the spinner's list,
     * so the text field acts as the visible face of spinner_car; each add button opens the add
     * dialog for its own tag.
     */
    val mClick: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.et_car -> {
                spinner_car.performClick()
            }
            R.id.add_more_pan -> showAddFromDialogue(TAG_PAN)
            R.id.add_more_adhar -> showAddFromDialogue(TAG_AADHAR)
            R.id.add_more_licence -> showAddFromDialogue(TAG_LICENCE)
            R.id.add_more_passport -> showAddFromDialogue(TAG_PASSPORT)
            R.id.add_more_other -> showAddFromDialogue(TAG_OTHER)
            R.id.add_more_puc -> showAddFromDialogue(TAG_PUC)
            R.id.add_more_rc -> showAddFromDialogue(TAG_RC)
            R.id.add_more_vother -> showAddFromDialogue(TAG_VOTHER)

        }
    }

    var realCameraPath: String = ""
    lateinit var imageUri: Uri

    /**
     * EventBus subscriber for the VehicleModel that follows the Vehicle tab's
     * VehicleService.callVehicleDetails call. It first dismisses the progress dialog that tab
     * opened, then shows the vehicle list or the empty text. Example: two vehicles show the picker
     * via setMyCarSpinner; one vehicle hides the picker and becomes selectedVehicle directly; none
     * shows tvEmpty and passes an empty registration number to the final load.
     */
    @Subscribe
    fun getMessage(vehicleModel: VehicleModel) {

        AppUtil.dismissDialog()

        if (vehicleModel.vehicle_details.size > 0) {

            // The two states are toggled together, so only one of tvEmpty and svVehicleDoc is
            // visible.
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            requireView().findViewById<ScrollView>(R.id.svVehicleDoc).visibility = View.VISIBLE

            // Both lists are rebuilt from scratch on every event, which keeps their indices
            // aligned with the spinner adapter built from them.
            vehicleList = ArrayList()
            vehicleDetailsList = ArrayList()
            vehicleDetailsList.addAll(vehicleModel.vehicle_details)
            for(vehicle in vehicleDetailsList){
                // Label is ppl, a space, then registration_num. setMyCarSpinner looks the saved
                // label up among these strings, so changing the format stops a saved choice from
                // being restored.
                vehicleList.add(vehicle.ppl + " " + vehicle.registration_num)
            }

            // Only more than one vehicle needs a picker.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                requireView().findViewById<FrameLayout>(R.id.frame_my_car).visibility = View.VISIBLE
            } else {
                // With one vehicle there is nothing to pick, so it becomes selectedVehicle
                // directly, which the final load below reads.
                selectedVehicle = vehicleDetailsList.get(0)
                requireView().findViewById<FrameLayout>(R.id.frame_my_car).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.svVehicleDoc).visibility = View.GONE
        }
        // A single car's documents load with its registration number; with several, the car
        // picker loads the picked car's.
        AppUtil.getFilesFromDir(
            SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID)), readCallback,
            if (vehicleModel.vehicle_details.size == 1) selectedVehicle.registration_num else "", requireActivity()
        )
    }

    /**
     * Returns the inflated view at once but binds nothing until the permission callback fires.
     * Until then every lateinit view field is unset, so any code that touches them must run from
     * or after onPermissionGranted.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_my_documents, container, false
        )

        // The listener runs later, after the permission result; the view is returned before that.
        requestRuntimePermission(object : PermissionListener {

            @SuppressLint("CheckResult")
            override fun onPermissionGranted() {

                // Made visible only on grant; on denial they keep the visibility set in the
                // layout.
                layout_tab = rootView.findViewById(R.id.layout_tab)
                layoutScroll_Parent = rootView.findViewById(R.id.layoutScroll_Parent)
                layout_tab.visibility = View.VISIBLE
                layoutScroll_Parent.visibility = View.VISIBLE

                // readCallback and the root directory must be ready before the getFilesFromDir
                // call at the end of this block.
                readCallback = this@MyDocumentsFragment
                AppUtil.setAndCreateRootDirectory(requireContext())
                // The local rootView shadows the field of the same name, so the qualified this is
                // needed to store it.
                this@MyDocumentsFragment.rootView = rootView

                this@MyDocumentsFragment.toolbar_view = rootView.findViewById(R.id.toolbar_tv_title)
                this@MyDocumentsFragment.toolbar_view.text = getString(R.string.tt_documents)

                this@MyDocumentsFragment.toolbar_view_back = rootView.findViewById(R.id.toolbar_iv_back)
                // The back arrow is hidden on this screen.
                this@MyDocumentsFragment.toolbar_view_back.visibility = View.GONE

                // setViews binds the flex containers that onReadComplete writes into, so it must
                // run before the load below.
                setViews(rootView)
                // An empty registration number loads the same set as the Personal tab does, which
                // is the tab showing at start.
                AppUtil.getFilesFromDir(
                    SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID)), readCallback, "", requireActivity()
                )
            }

            // A denial shows a toast; the user can tap again to be asked once more.
            override fun onPermissionDenied(deniedPermissions: List<String>) {
                showToast(requireActivity(), "Permission Denied")
            }
        })
        return rootView
    }

    /**
     * Fills spinner_car from vehicleList and restores the label saved by AppUtil.setCarSelection,
     * if one exists. On a restore, the index found by getIndex selects both the spinner row and
     * selectedVehicle, and then that vehicle's documents load. A later pick saves the new label,
     * so the choice carries over to the next visit.
     */
    @SuppressLint("SetTextI18n")
    private fun setMyCarSpinner() {
        val adapter = SimpleSpinnerAdapter(requireActivity(), vehicleList)
        spinner_car!!.adapter = adapter

        // The saved label is matched against the current labels by getIndex; the resulting index
        // picks both the spinner row and the vehicle.
        if (!com.rendania.customersocialapp.utils.app_util.AppUtil.getCarSelection(requireActivity()).isNullOrEmpty()) {

            et_car.setText(com.rendania.customersocialapp.utils.app_util.AppUtil.getCarSelection(requireActivity()))
            spinner_car.setSelection(
                com.rendania.customersocialapp.utils.app_util.AppUtil.getIndex(
                    spinner_car,
                    com.rendania.customersocialapp.utils.app_util.AppUtil.getCarSelection(requireActivity())
                )
            )

            selectedVehicle = vehicleDetailsList.get(com.rendania.customersocialapp.utils.app_util.AppUtil.getIndex(
                spinner_car,
                AppUtil.getCarSelection(requireActivity())
            ))
            // Shows the vehicle document groups now that a vehicle is known.
            include_vehicle_layout_frag.visibility = View.VISIBLE

            AppUtil.getFilesFromDir(
                SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID)), readCallback, selectedVehicle.registration_num, requireActivity()
            )
        }

        // Each pick stores the label, switches selectedVehicle by position, clears the three
        // vehicle grids and reloads them for the new registration number.
        spinner_car!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The row's text is the label built in getMessage, saved so setMyCarSpinner can
                // restore it.
                val selected = parent!!.getItemAtPosition(position).toString()

                et_car.setText(selected)
                com.rendania.customersocialapp.utils.app_util.AppUtil.setCarSelection(
                    requireActivity(),
                    selected
                )

                // Position indexes vehicleDetailsList directly, relying on its order matching
                // vehicleList's.
                selectedVehicle = vehicleDetailsList.get(position)

                // Clearing first keeps the previous vehicle's thumbnails from staying next to the
                // new ones.
                val flex_puc = requireView().findViewById<FlexboxLayout>(R.id.flex_puc)
                clearViews(flex_puc)

                val flex_rc = requireView().findViewById<FlexboxLayout>(R.id.flex_rc)
                clearViews(flex_rc)

                val flex_vother = requireView().findViewById<FlexboxLayout>(R.id.flex_vother)
                clearViews(flex_vother)

                AppUtil.getFilesFromDir(
                    SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID)), readCallback, selectedVehicle.registration_num, requireActivity()
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    /**
     * Adds the two tabs and reacts to switching between them. Position 0 reloads the personal
     * grids straight from disk. Position 1 only clears the vehicle grids and asks for the vehicle
     * list; the vehicle documents load later from getMessage or setMyCarSpinner.
     */
    private fun setTabs() {
        //add the Personal and Vehicle tabs
        documents_tablayout.addTab(documents_tablayout.newTab().setText("Personal"))

        documents_tablayout.addTab(documents_tablayout.newTab().setText("Vehicle"))

        //reload the documents of the selected tab
        documents_tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Read from the TabLayout rather than from tab; both give the newly selected tab.
                val position = documents_tablayout.selectedTabPosition

                when (position) {
                    // Personal: all five personal grids are cleared before the load, so a reload
                    // does not duplicate thumbnails.
                    0 -> {
                        val flex_adhar = requireView().findViewById<FlexboxLayout>(R.id.flex_adhar)

                        clearViews(flex_adhar)

                        val flex_pan = requireView().findViewById<FlexboxLayout>(R.id.flex_pan)
                        clearViews(flex_pan)

                        val flex_licence = requireView().findViewById<FlexboxLayout>(R.id.flex_licence)
                        clearViews(flex_licence)

                        val flex_passport = requireView().findViewById<FlexboxLayout>(R.id.flex_passport)
                        clearViews(flex_passport)

                        val flex_other = requireView().findViewById<FlexboxLayout>(R.id.flex_other)
                        clearViews(flex_other)

                        // An empty registration number selects the personal documents, as in the
                        // initial load.
                        AppUtil.getFilesFromDir(
                            SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID)), readCallback, "", requireActivity()
                        )
                        include_vehicle_layout_frag.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_personal).visibility = View.VISIBLE
                    }
                    // Vehicle: the grids are emptied now but refilled only after the VehicleModel
                    // event arrives.
                    1 -> {
                        val flex_puc = requireView().findViewById<FlexboxLayout>(R.id.flex_puc)
                        clearViews(flex_puc)

                        val flex_rc = requireView().findViewById<FlexboxLayout>(R.id.flex_rc)
                        clearViews(flex_rc)

                        val flex_vother = requireView().findViewById<FlexboxLayout>(R.id.flex_vother)
                        clearViews(flex_vother)

                        // Shows a progress dialog while the vehicle list loads; getMessage
                        // dismisses it.
                        AppUtil.showDialog(requireActivity())
                        val vehicleService = VehicleService()
                        vehicleService.callVehicleDetails(requireActivity(), AppInfoBody())

                        include_vehicle_layout_frag.visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_personal).visibility = View.GONE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Removes every child except the first, walking from the last index down to 1 so removals do
     * not shift the indices still to be visited. Example: with four children it removes indices 3,
     * 2 and 1 and keeps index 0; with zero or one child the loop does nothing.
     */
    private fun clearViews(flexView: FlexboxLayout) {
        val count = flexView.childCount
        for (i in count - 1 downTo 1) {
            val child = flexView.getChildAt(i)
            flexView.removeView(child)
        }
    }

    /**
     * Binds every view field, wires the add buttons and the car field to mClick, and builds the
     * tabs last.
     */
    private fun setViews(rootView: View)
    {
        // Starts hidden so the Personal tab's groups are the ones shown first.
        include_vehicle_layout_frag = rootView.findViewById(R.id.include_vehicle_layout_frag)
        include_vehicle_layout_frag.visibility = View.GONE

        parentFlexAdhar = rootView.findViewById(R.id.flex_adhar)
        parentFlexPan = rootView.findViewById(R.id.flex_pan)
        parentFlexLicence = rootView.findViewById(R.id.flex_licence)
        parentFlexPassport = rootView.findViewById(R.id.flex_passport)
        parentFlexOther = rootView.findViewById(R.id.flex_other)
        parentFlexPuc = rootView.findViewById(R.id.flex_puc)
        parentFlexRc = rootView.findViewById(R.id.flex_rc)
        parentFlexVother = rootView.findViewById(R.id.flex_vother)

        add_more_adhar = rootView.findViewById(R.id.add_more_adhar)
        add_more_adhar!!.setOnClickListener(mClick)

        add_more_pan = rootView.findViewById(R.id.add_more_pan)
        add_more_pan!!.setOnClickListener(mClick)

        add_more_licence = rootView.findViewById(R.id.add_more_licence)
        add_more_licence!!.setOnClickListener(mClick)

        add_more_passport = rootView.findViewById(R.id.add_more_passport)
        add_more_passport!!.setOnClickListener(mClick)

        add_more_other = rootView.findViewById(R.id.add_more_other)
        add_more_other.setOnClickListener(mClick)

        add_more_puc = rootView.findViewById(R.id.add_more_puc)
        add_more_puc.setOnClickListener(mClick)

        add_more_rc = rootView.findViewById(R.id.add_more_rc)
        add_more_rc.setOnClickListener(mClick)

        add_more_vother = rootView.findViewById(R.id.add_more_vother)
        add_more_vother.setOnClickListener(mClick)

        // et_car only forwards taps to the spinner; its text is set from the spinner's selection.
        et_car = rootView.findViewById(R.id.et_car)
        et_car.setOnClickListener(mClick)

        spinner_car = rootView.findViewById(R.id.spinner_car)

        documents_tablayout = rootView.findViewById(R.id.documents_tablayout)

        // Called last because setTabs needs documents_tablayout and its listener reads views bound
        // above.
        setTabs()
    }

    /**
     * Builds one thumbnail for a document and appends it to the grid for tag. Callers combine the
     * flags: camera results pass data with isFromFile and the capture path; gallery results pass
     * data and its URI; file results pass data with isPdf or isImage; disk reads pass imageUri,
     * pdfUri with isPdf, or imageUri with isImage. The stored path is resolved first, then the
     * preview is chosen. Any exception shows a toast and adds nothing, and a tag outside the eight
     * constants adds nothing either.
     */
    private fun addDynamicView(
        tag:String,
        data: Intent? = null,
        imageUri: Uri? = null,
        isImage:Boolean= false,
        isFromFile:Boolean = false,
        pathFromDialog: String,
        isPdf:Boolean = false,
        pdfUri: Uri? = null)
    {
        // Written by each click handler just before opening; it only carries the path from the
        // view's tag to the open call.
        var mPort = ""
        var filePath = pathFromDialog

        // The first matching branch wins. Data carrying a URI for a non-PDF always goes through
        // moveToDirectory, even when isFromFile is set, so pathFromDialog is kept as the path only
        // when data has no URI or the pick is a PDF.
        try {
            if (data?.data != null && !isPdf) {
                // Copies the picked file into the tag's directory; the returned path, not the
                // original, becomes the thumbnail's tag, so open and delete act on the copy.
                filePath = moveToDirectory(tag, data)
            } else if (isFromFile || (data != null && isPdf)) {
                // the path from the dialog is used as it is
            } else if (isPdf) {
                filePath = pdfUri.toString()
            } else {
                // Example: an image read from disk arrives with data null, isFromFile false and
                // isPdf false, so filePath is the imageUri string.
                filePath = imageUri.toString()
            }

            // The eight tag branches repeat the same steps with a different target grid; only the
            // passport branch differs, and only in the camera-bitmap case.
            if (tag == TAG_AADHAR) {

                // Inflated against the grid for its layout parameters but not attached; only the
                // iv_add_doc view is added to the grid at the end of the branch.
                val itemAdhar = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexAdhar, false)
                val view: ImageView = itemAdhar.findViewById(R.id.iv_add_doc)
                // The tag carries the stored path. The click, long-click and delete handlers all
                // read it back from the view, so it must stay a String.
                view.tag = filePath

                // Preview choice. isFromFile loads the capture path with Glide. With no imageUri,
                // or with isImage, image and PDF modes get the placeholder and the rest get the
                // camera's thumbnail Bitmap from the extras. Anything else loads imageUri with
                // Glide. Example: a PDF read from disk has imageUri null and isPdf true, so it
                // gets the placeholder.
                if (isFromFile) {

                    // Glide decodes the capture file itself, so no Bitmap is needed from the
                    // intent.
                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        // Needs data with an extras Bundle holding a Bitmap under data; if either
                        // is missing, the !! throws and the outer catch shows the toast.
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        view.setImageBitmap(imageBitmap)
                    }
                } else {
                    // Gallery and disk images load their preview from the URI through Glide.
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.openView(requireActivity(),
                            mPort)
                    }
                }

                // Returning true consumes the long press, so it does not also count as a click.
                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                // The view joins the grid after any existing children, so the grid keeps insertion
                // order.
                parentFlexAdhar?.addView(view)

            }else if (tag == TAG_PAN) {

                // Same steps as the first branch, into parentFlexPan.
                val itemPan = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexPan, false)
                val view: ImageView = itemPan.findViewById(R.id.iv_add_doc)
                view.tag = filePath

                if (isFromFile) {

                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        view.setImageBitmap(imageBitmap)
                    }
                } else {
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{
                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")
                        AppUtil.openView(
                            requireActivity(),
                            mPort)
                    }
                }

                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                parentFlexPan?.addView(view)

            } else if (tag == TAG_LICENCE) {

                // Same steps as the first branch, into parentFlexLicence.
                val itemLicence = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexLicence, false)
                val view: ImageView = itemLicence.findViewById(R.id.iv_add_doc)
                view.tag = filePath

                if (isFromFile) {

                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        view.setImageBitmap(imageBitmap)
                    }
                } else {
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{
                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")
                        AppUtil.openView(
                            requireActivity(),
                            mPort)
                    }
                }

                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                parentFlexLicence?.addView(view)

            } else if (tag == TAG_PASSPORT) {

                // Same steps as the first branch, into parentFlexPassport, apart from the
                // camera-bitmap case below.
                val itemPassport = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexPassport, false)
                val view: ImageView = itemPassport.findViewById(R.id.iv_add_doc)
                view.tag = filePath

                if (isFromFile) {

                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        // In this camera-bitmap case only, the tag becomes TAG_PASSPORT, a space
                        // and the path, and the click and delete handlers receive that combined
                        // string.
                        view.tag = TAG_PASSPORT + " " + filePath
                        view.setImageBitmap(imageBitmap)

                    }
                } else {
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{
                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")
                        AppUtil.openView(
                            requireActivity(),
                            mPort)
                    }
                }

                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                parentFlexPassport?.addView(view)

            } else if (tag == TAG_OTHER) {

                // Same steps as the first branch, into parentFlexOther.
                val itemOther = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexOther, false)
                val view: ImageView = itemOther.findViewById(R.id.iv_add_doc)
                view.tag = filePath

                if (isFromFile) {

                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        view.setImageBitmap(imageBitmap)
                    }
                } else {
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{
                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")
                        AppUtil.openView(
                            requireActivity(),
                            mPort)
                    }
                }

                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                parentFlexOther?.addView(view)

            } else if (tag == TAG_PUC) {

                // Same steps as the first branch, into parentFlexPuc.
                val itemPuc = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexPuc, false)
                val view: ImageView = itemPuc.findViewById(R.id.iv_add_doc)
                view.tag = filePath

                if (isFromFile) {

                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        view.setImageBitmap(imageBitmap)
                    }
                } else {
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{
                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")
                        AppUtil.openView(
                            requireActivity(),
                            mPort)
                    }
                }

                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                parentFlexPuc?.addView(view)

            } else if (tag == TAG_RC) {

                // Same steps as the first branch, into parentFlexRc.
                val itemRc = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexRc, false)
                val view: ImageView = itemRc.findViewById(R.id.iv_add_doc)
                view.tag = filePath

                if (isFromFile) {

                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        view.setImageBitmap(imageBitmap)
                    }
                } else {
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{
                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")
                        AppUtil.openView(
                            requireActivity(),
                            mPort)
                    }
                }

                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                parentFlexRc?.addView(view)

            } else if (tag == TAG_VOTHER) {

                // Same steps as the first branch, into parentFlexVother.
                val itemVOther = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexVother, false)
                val view: ImageView = itemVOther.findViewById(R.id.iv_add_doc)
                view.tag = filePath

                if (isFromFile) {

                    Glide.with(this).load(pathFromDialog).into(view)

                }else if (imageUri == null || isImage) {
                    if (isImage || isPdf) {
                        view.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap
                        view.setImageBitmap(imageBitmap)
                    }
                } else {
                    Glide.with(requireContext()).load(imageUri).into(view)
                }

                view.setOnClickListener { v ->
                    if (isPdf) {

                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")

                        AppUtil.readAndOpenFile(
                            requireActivity(),
                            mPort)

                    }else{
                        mPort = v.tag as String
                        mPort = mPort.replace("file://", "")
                        AppUtil.openView(
                            requireActivity(),
                            mPort)
                    }
                }

                view.setOnLongClickListener { v ->
                    val imagePath = v.tag as String
                    showDeleteDialogue(imagePath)
                    true
                }

                parentFlexVother?.addView(view)

            }
        } catch (e: Exception) {
            // Catches failures from path resolution, copying, casts and inflation alike; the user
            // sees one generic message and no thumbnail is added.
            showToast(requireActivity(),"Something went wrong. Please Try again.")
        }
    }

    private fun getRealPath(data: Intent?, pathFromDialog: String):String{
        var filePath = pathFromDialog
        if (TextUtils.isEmpty(pathFromDialog)) {
            val selectedImageUri = data?.data!!
            filePath = RealPathUtil.getRealPath(requireActivity(), selectedImageUri)!!
        }

        return filePath
    }

    /**
     * Copies a picked document into the storage area for its tag and returns the path that
     * AppUtil.copyFileOrDirectory gives back. When pathFromDialog is empty, the source path is
     * resolved from the intent's URI through RealPathUtil. The user ID from SPUtil, the tag's
     * directory and docType go to the copy, and vehicle tags also pass selectedVehicle's
     * registration number. A tag outside the eight constants returns an empty string without
     * copying.
     */
    private fun moveToDirectory(tag: String, data: Intent?, pathFromDialog: String = ""):String{

        val mobile = SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID))
        var filePath = pathFromDialog
        if (TextUtils.isEmpty(pathFromDialog)) {
            // addDynamicView calls this only when data.data is non-null; a null real path makes
            // the !! throw, which addDynamicView catches.
            val selectedImageUri = data?.data!!
            filePath = RealPathUtil.getRealPath(requireActivity(), selectedImageUri)!!
        }

        var directory = ""
        var registration_num = ""
        var docType = ""

        if (tag == TAG_AADHAR) {

            directory = AppUtil.getAadharDir(requireActivity()).toString()
            docType = TAG_AADHAR

        } else if (tag == TAG_PAN) {

            directory = AppUtil.getPanDir(requireActivity()).toString()
            docType = TAG_PAN

        } else if (tag == TAG_LICENCE) {

            directory = AppUtil.getLicenceDir(requireActivity()).toString()
            docType = TAG_LICENCE

        } else if (tag == TAG_PASSPORT) {

            directory = AppUtil.getPassportDir(requireActivity()).toString()
            docType = TAG_PASSPORT

        } else if (tag == TAG_OTHER) {

            directory = AppUtil.getOtherDir(requireActivity()).toString()
            docType = TAG_OTHER

        } else if (tag == TAG_PUC) {

            directory = AppUtil.getPUCDir(requireActivity()).toString()
            // Vehicle documents are also keyed by registration number, so selectedVehicle must be
            // set here; personal tags leave it empty.
            registration_num = selectedVehicle.registration_num
            docType = TAG_PUC

        } else if (tag == TAG_RC) {

            directory = AppUtil.getRCDir(requireActivity()).toString()
            registration_num = selectedVehicle.registration_num
            docType = TAG_RC

        } else if (tag == TAG_VOTHER) {

            directory = AppUtil.getVOtherDir(requireActivity()).toString()
            registration_num = selectedVehicle.registration_num
            docType = TAG_VOTHER

        } else {
            return ""
        }

        // The returned path becomes the stored path and the view tag in addDynamicView.
        return AppUtil.copyFileOrDirectory(mobile, filePath, directory, registration_num, docType)
    }

    /**
     * Handles a file-picker result and does nothing when data or its URI is null. Above Android Q
     * the pick goes to addDynamicView in PDF mode with the dialog's path; otherwise it goes in
     * image mode with an empty path. Example: on Android 11 the PDF branch keeps pathFromDialog as
     * the stored path without copying and shows the placeholder. On Android 10, data.data is
     * non-null and the mode is not PDF, so moveToDirectory copies the file and the placeholder
     * shows.
     */
    private fun onFileResult(data: Intent?, tag: String, pathFromDialog: String) {

        if (data != null) {

            // A result without a URI adds nothing.
            val selectedImageUri:Uri? = data.data
            if (selectedImageUri != null) {

                // Build.VERSION_CODES.Q is API 29, so the PDF branch runs from API 30 upward.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                    if (tag == TAG_AADHAR) {

                        // PDF mode keeps pathFromDialog as the stored path; no copy is made.
                        addDynamicView(TAG_AADHAR, data, isPdf = true, pathFromDialog = pathFromDialog)

                    } else if (tag == TAG_PAN) {

                        addDynamicView(TAG_PAN, data, isPdf = true, pathFromDialog = pathFromDialog)

                    } else if (tag == TAG_LICENCE) {

                        addDynamicView(TAG_LICENCE, data, isPdf = true, pathFromDialog = pathFromDialog)

                    } else if (tag == TAG_PASSPORT) {

                        addDynamicView(TAG_PASSPORT, data, isPdf = true, pathFromDialog = pathFromDialog)

                    } else if (tag == TAG_OTHER) {

                        addDynamicView(TAG_OTHER, data, isPdf = true, pathFromDialog = pathFromDialog)

                    } else if (tag == TAG_PUC) {

                        addDynamicView(TAG_PUC, data, isPdf = true, pathFromDialog = pathFromDialog)

                    } else if (tag == TAG_RC) {

                        addDynamicView(TAG_RC, data, isPdf = true, pathFromDialog = pathFromDialog)

                    } else if (tag == TAG_VOTHER) {

                        addDynamicView(TAG_VOTHER, data, isPdf = true, pathFromDialog = pathFromDialog)

                    }
                } else {

                    if (tag == TAG_AADHAR) {

                        // Image mode with an empty path makes addDynamicView copy the file through
                        // moveToDirectory.
                        addDynamicView(TAG_AADHAR, data, isImage = true, pathFromDialog = "")

                    } else if (tag == TAG_PAN) {

                        addDynamicView(TAG_PAN, data, isImage = true, pathFromDialog = "")

                    } else if (tag == TAG_LICENCE) {

                        addDynamicView(TAG_LICENCE, data, isImage = true, pathFromDialog = "")

                    } else if (tag == TAG_PASSPORT) {

                        addDynamicView(TAG_PASSPORT, data, isImage = true, pathFromDialog = "")

                    } else if (tag == TAG_OTHER) {

                        addDynamicView(TAG_OTHER, data, isImage = true, pathFromDialog = "")

                    } else if (tag == TAG_PUC) {

                        addDynamicView(TAG_PUC, data, isImage = true, pathFromDialog = "")

                    } else if (tag == TAG_RC) {

                        addDynamicView(TAG_RC, data, isImage = true, pathFromDialog = "")

                    } else if (tag == TAG_VOTHER) {

                        addDynamicView(TAG_VOTHER, data, isImage = true, pathFromDialog = "")

                    }
                }
            }
        }
    }

    /**
     * Handles a gallery result by passing the intent and its URI on. With a URI, addDynamicView
     * copies the image through moveToDirectory and previews it with Glide. With a null URI it
     * falls to the camera-bitmap preview, which needs a Bitmap in the extras or ends in the toast.
     */
    private fun onSelectFromGalleryResult(data: Intent?, tag: String) {
        if (data != null) {

            val selectedImageUri = data.data
            if (tag == TAG_AADHAR) {

                // data.data is also the imageUri, so the Glide preview and the copy start from the
                // same URI.
                addDynamicView(TAG_AADHAR, data, selectedImageUri, pathFromDialog = "")

            } else if (tag == TAG_PAN) {

                addDynamicView(TAG_PAN, data, selectedImageUri, pathFromDialog = "")

            } else if (tag == TAG_LICENCE) {

                addDynamicView(TAG_LICENCE, data, selectedImageUri, pathFromDialog = "")

            } else if (tag == TAG_PASSPORT) {

                addDynamicView(TAG_PASSPORT, data, selectedImageUri, pathFromDialog = "")

            } else if (tag == TAG_OTHER) {

                addDynamicView(TAG_OTHER, data, selectedImageUri, pathFromDialog = "")

            } else if (tag == TAG_PUC) {

                addDynamicView(TAG_PUC, data, selectedImageUri, pathFromDialog = "")

            } else if (tag == TAG_RC) {

                addDynamicView(TAG_RC, data, selectedImageUri, pathFromDialog = "")

            } else if (tag == TAG_VOTHER) {

                addDynamicView(TAG_VOTHER, data, selectedImageUri, pathFromDialog = "")

            }
        }
    }

    /**
     * Asks for external storage write, external storage read and camera through TedPermission; the
     * listener then gets a grant or the list of denied permissions. The denied message and the
     * settings button text come from string resources.
     */
    private fun requestRuntimePermission(permissionListener: PermissionListener) {

        TedPermission.with(requireActivity())
            .setPermissionListener(permissionListener)
            .setDeniedMessage(getString(R.string.permission_statement))
            .setGotoSettingButtonText(getString(R.string.permission_go_to_settings))
            .setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).check()
    }

    private var alertDialog: AlertDialog? = null

    /**
     * Opens DocumentDialogFragment for tag with this fragment as listener, so its result comes
     * back in onFinishDocumentDialog. Any fragment already tagged dialog is removed in the same
     * transaction, and the transaction goes on the back stack.
     */
    private fun showAddFromDialogue(tag: String) {

        // Uses the activity's fragment manager, so the dialog tag is shared across the whole
        // activity.
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")

        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        // Vehicle tags also pass the selected vehicle's registration number, so a vehicle must be
        // selected first; personal tags pass an empty one.
        if (tag == TAG_PUC || tag == TAG_RC || tag == TAG_VOTHER) {
            val pickPhotoOrDocDialog: DialogFragment = DocumentDialogFragment().newInstance(tag, selectedVehicle.registration_num, this)
            pickPhotoOrDocDialog.show(ft, "dialog")
        } else {
            val pickPhotoOrDocDialog: DialogFragment = DocumentDialogFragment().newInstance(tag, "", this)
            pickPhotoOrDocDialog.show(ft, "dialog")
        }
    }

    /**
     * Shows a delete confirmation for the document at imagePath. Confirming resolves the path
     * through RealPathUtil, deletes via AppUtil.delete and falls back to File.delete on the
     * canonical file when that returns false, then reloads the current tab's grids. The local
     * lateinit alertDialog is assigned before show, so both click handlers can dismiss it.
     */
    private fun showDeleteDialogue(imagePath: String) {

        lateinit var alertDialog: AlertDialog
        val deleteDialogueBuilder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        // Inflated with no parent because the dialog builder supplies the container.
        val deleteView = requireActivity().layoutInflater.inflate(R.layout.alert_delete_document, null)
        deleteDialogueBuilder.setView(deleteView)
        deleteDialogueBuilder.setCancelable(true)
        val tvDelete: TextView = deleteView.findViewById(R.id.tvDelete)
        tvDelete.setOnClickListener {
            try {
                // imagePath is the string from the thumbnail's tag, parsed as a Uri for
                // RealPathUtil.
                val tempPath = Uri.parse(imagePath)
                val realPath = RealPathUtil.getRealPath(requireActivity(), tempPath)!!
                val file = File(realPath)
                // When AppUtil.delete returns false, the fallback delete runs on the canonical
                // file; the fallback's own result is not checked.
                if (!AppUtil.delete(requireActivity(), file))
                    file.canonicalFile.delete()
                alertDialog.dismiss()

                // Reloads like a tab switch but without refetching vehicles: tab 0 clears and
                // reloads the personal grids, and tab 1 clears the vehicle grids and reloads them
                // for selectedVehicle.
                val position = documents_tablayout.selectedTabPosition

                when (position) {
                    0 -> {
                        val flex_adhar = requireView().findViewById<FlexboxLayout>(R.id.flex_adhar)

                        clearViews(flex_adhar)

                        val flex_pan = requireView().findViewById<FlexboxLayout>(R.id.flex_pan)
                        clearViews(flex_pan)

                        val flex_licence = requireView().findViewById<FlexboxLayout>(R.id.flex_licence)
                        clearViews(flex_licence)

                        val flex_passport = requireView().findViewById<FlexboxLayout>(R.id.flex_passport)
                        clearViews(flex_passport)

                        val flex_other = requireView().findViewById<FlexboxLayout>(R.id.flex_other)
                        clearViews(flex_other)

                        AppUtil.getFilesFromDir(
                            SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID)), readCallback, "", requireActivity()
                        )
                    }
                    1 -> {
                        val flex_puc = requireView().findViewById<FlexboxLayout>(R.id.flex_puc)
                        clearViews(flex_puc)

                        val flex_rc = requireView().findViewById<FlexboxLayout>(R.id.flex_rc)
                        clearViews(flex_rc)

                        val flex_vother = requireView().findViewById<FlexboxLayout>(R.id.flex_vother)
                        clearViews(flex_vother)

                        AppUtil.getFilesFromDir(
                            SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID)), readCallback, selectedVehicle.registration_num, requireActivity()
                        )
                    }
                }
            } catch (e: Exception) {
                // Rethrown unchanged, so failures here are not turned into a toast as they are in
                // addDynamicView.
                throw e
            }
        }
        val tvCancel: TextView = deleteView.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener { alertDialog.dismiss() }
        // Created only after both listeners are set; the lambdas read alertDialog when clicked, by
        // which time it is assigned.
        alertDialog = deleteDialogueBuilder.create()
        alertDialog.show()
    }

    /**
     * Maps the dialog's request code to a tag and a handler. Camera codes go straight to
     * addDynamicView with the capture path, gallery codes go to onSelectFromGalleryResult, and
     * file codes go to onFileResult with capturePath as the path. Example: 17 is REQUEST_FILE_PAN,
     * so onFileResult runs with TAG_PAN. A null data intent is passed on as it is; the handlers
     * check it themselves.
     */
    override fun onFinishDocumentDialog(data: Intent?, requestCode: Int, capturePath: String) {

        // docType only names the tag for the call in the same branch.
        var docType = ""

        if (requestCode == REQUEST_CAMERA_ADHAR) {

            docType = TAG_AADHAR
            // For camera captures the preview is loaded from capturePath. The stored path still
            // comes from moveToDirectory whenever data carries a URI.
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)

        } else if (requestCode == REQUEST_CAMERA_PAN) {

            docType = TAG_PAN
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)

        } else if (requestCode == REQUEST_CAMERA_LICENCE) {

            docType = TAG_LICENCE
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)

        } else if (requestCode == REQUEST_CAMERA_PASSPORT) {

            docType = TAG_PASSPORT
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)

        } else if (requestCode == REQUEST_CAMERA_OTHER) {

            docType = TAG_OTHER
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)

        } else if (requestCode == REQUEST_CAMERA_PUC) {

            docType = TAG_PUC
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)

        } else if (requestCode == REQUEST_CAMERA_RC) {

            docType = TAG_RC
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)

        } else if (requestCode == REQUEST_CAMERA_VOTHER) {

            docType = TAG_VOTHER
            addDynamicView(tag = docType, data = data, isFromFile = true, pathFromDialog = capturePath)


        } else if (requestCode == REQUEST_GALLERY_ADHAR) {

            // Gallery codes delegate to onSelectFromGalleryResult, which ignores a null intent.
            docType = TAG_AADHAR
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_GALLERY_PAN) {

            docType = TAG_PAN
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_GALLERY_LICENCE) {

            docType = TAG_LICENCE
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_GALLERY_PASSPORT) {

            docType = TAG_PASSPORT
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_GALLERY_OTHER) {

            docType = TAG_OTHER
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_GALLERY_PUC) {

            docType = TAG_PUC
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_GALLERY_RC) {

            docType = TAG_RC
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_GALLERY_VOTHER) {

            docType = TAG_VOTHER
            onSelectFromGalleryResult(data, docType)

        } else if (requestCode == REQUEST_FILE_ADHAR) {

            // File results carry capturePath too; onFileResult uses it only above Android Q.
            docType = TAG_AADHAR
            onFileResult(data, docType, capturePath)

        } else if (requestCode == REQUEST_FILE_PAN) {

            docType = TAG_PAN
            onFileResult(data, docType, capturePath)

        } else if (requestCode == REQUEST_FILE_LICENCE) {

            docType = TAG_LICENCE
            onFileResult(data, docType, capturePath)

        } else if (requestCode == REQUEST_FILE_PASSPORT) {

            docType = TAG_PASSPORT
            onFileResult(data, docType, capturePath)

        } else if (requestCode == REQUEST_FILE_OTHER) {

            docType = TAG_OTHER
            onFileResult(data, docType, capturePath)

        } else if (requestCode == REQUEST_FILE_PUC) {

            docType = TAG_PUC
            onFileResult(data, docType, capturePath)

        } else if (requestCode == REQUEST_FILE_RC) {

            docType = TAG_RC
            onFileResult(data, docType, capturePath)

        } else if (requestCode == REQUEST_FILE_VOTHER) {

            docType = TAG_VOTHER
            onFileResult(data, docType, capturePath)

        }else {
            // An unmatched code goes to standard output only; nothing is shown to the user.
            print("Something went wrong")
            return
        }
    }

    override fun onReadComplete(documentStorageModel: DocumentStorageModel) {
        for (file in documentStorageModel.files) {

            // The tests run in order, so a file that both helpers accept is treated as an image.
            if (com.rendania.customersocialapp.utils.app_util.AppUtil.isImage(file.absolutePath)) {
                // Images keep their file URI as imageUri, which gives the Glide preview.
                addDynamicView(
                    documentStorageModel.tag,
                    imageUri = Uri.fromFile(File(file.absolutePath)),
                    pathFromDialog = ""
                )
            } else if (com.rendania.customersocialapp.utils.app_util.AppUtil.isTextFile(file.absolutePath)) {
                addDynamicView(
                    documentStorageModel.tag,
                    pdfUri = Uri.fromFile(File(file.absolutePath)),
                    isPdf = true,
                    pathFromDialog = ""
                )
            } else {
                addDynamicView(
                    documentStorageModel.tag,
                    imageUri = Uri.fromFile(File(file.absolutePath)),
                    isImage = true,
                    pathFromDialog = ""
                )
            }
        }
    }
}
