/*
 * Shows product information as a two-column grid filtered by category tabs. onCreate starts the
 * product-info request. The ProductInfo event is stored in productInfoData and becomes tabs and
 * grid only once storage permissions are granted, either at once or after the permission dialog
 * answers in onRequestPermissionsResult. setUIData flattens every category's items into mInfoList,
 * and tab selection filters them into actualList, the list the adapter displays. String events
 * from the service are shown as toasts.
 */
package com.rendania.customersocialapp.controller.activity.product_info

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.adapter.ProductInfoAdapter
import com.rendania.customersocialapp.model.responses.productInfo.Info
import com.rendania.customersocialapp.model.responses.productInfo.ProductInfo
import com.rendania.customersocialapp.services.ProductInfoService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.views.GridSpacingItemDecoration
import org.greenrobot.eventbus.Subscribe

class ProductInfoActivity : BusBaseActivity() {

    /**
     * Matches the whole name, so selecting "Car" keeps only items whose category_name is "Car".
     */
    private fun generateCategoryList(category: String) {
        // actualList is cleared and refilled in place because the adapter holds this same
        // instance; assigning a new list would leave the grid showing the old items.
        actualList.clear()
        for (i in mInfoList) {
            if (i.category_name == category) {
                actualList.add(i)
            }
        }
    }

    private val mInfoList = ArrayList<Info>()
    private val actualList = ArrayList<Info>()
    private var mCategory = ""

    /**
     * The conversion uses the system display density and truncates: 16 dp at density 1.5 gives 24
     * px, and at density 2.625 it gives 42 px.
     */
    private fun dpToPx(dp: Int): Int {
        val r = Resources.getSystem()
        val px = dp * r.displayMetrics.density
        return px.toInt()
    }

    private lateinit var adapter: ProductInfoAdapter

    private fun setRecycler() {

        val product_info_recycler = findViewById<RecyclerView>(R.id.product_info_recycler)
        val mLayoutManager = GridLayoutManager(this@ProductInfoActivity, 2)
        product_info_recycler.layoutManager = mLayoutManager
        // Add spacing between the grid items
        product_info_recycler.addItemDecoration(GridSpacingItemDecoration(2, dpToPx(16), true))
        // Set default ItemAnimator
        product_info_recycler.itemAnimator = DefaultItemAnimator()
        // The adapter receives actualList itself, which generateCategoryList has already filled
        // for the first category before setRecycler runs.
        adapter = ProductInfoAdapter(
                this@ProductInfoActivity,
                actualList
        )
        product_info_recycler.adapter = adapter
    }

    private fun setTabs(responseList: ArrayList<String>) {
        val product_tablayout = findViewById<TabLayout>(R.id.product_tablayout)
        for (i in responseList) {
            product_tablayout.addTab(product_tablayout.newTab().setText(i))
        }

        // The tabs exist before the listener is added, so the automatic selection of the first tab
        // fires no callback, and setUIData filters for the first category itself.
        product_tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                adapter.notifyDataSetChanged()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                adapter.notifyDataSetChanged()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab texts are the category Strings set above, so the cast yields the exact name
                // that generateCategoryList compares against.
                mCategory = tab.text as String
                generateCategoryList(mCategory)
                adapter.notifyDataSetChanged()
            }
        })
    }


    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_product_info)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    private fun setViews() {
        ProductInfoService().callProductInfoAPI(this@ProductInfoActivity)
        setToolbar()
    }

    var appPermission = arrayListOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )
    val PERMISSION_REQUEST_CODE = 100

    /**
     * Returns true only when every permission in appPermission is already granted. Otherwise it
     * requests just the missing ones and returns false, and the answer arrives in
     * onRequestPermissionsResult. For example, if READ is granted and WRITE is not, only WRITE is
     * requested.
     */
    fun checkAndRequestPermission(): Boolean {

        val listPermissionsNeeded = arrayListOf<String>()

        appPermission.forEach {
            if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(it)
            }
        }

        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray(), PERMISSION_REQUEST_CODE)
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {

        // Only answers to PERMISSION_REQUEST_CODE are handled here; results for any other request
        // code are ignored.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            val perms = HashMap<String, Int>()
            var denied = 0

            // Each denied permission is recorded by name. An empty grantResults leaves denied at
            // 0, so setUIData runs with the stored response.
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    perms[permissions[i]] = grantResults[i]
                    denied++
                }
            }

            if (denied == 0) {
                setUIData(productInfoData)
            } else {
                // One dialog is built for each denied permission. If the rationale check is true,
                // the dialog offers to ask again through checkAndRequestPermission; otherwise it
                // sends the user to this app's details screen in system settings. Either refusal,
                // as well as the settings path, finishes the activity.
                for (key in perms.keys) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, key)) {

                        val alertDialog = AlertDialog.Builder(this)
                            .setMessage("This app needs permissions to work without any problem")
                            .setTitle("Allow Permission")
                            .setPositiveButton("Yes,Grant Permission") { dialog, _ ->
                                dialog.dismiss()
                                checkAndRequestPermission()
                            }
                            .setNegativeButton("No") { dialog, _ ->
                                dialog.dismiss()
                                finish()
                            }
                            .create()

                        alertDialog.show()

                    } else {
                        val alertDialog = AlertDialog.Builder(this)
                            .setMessage("You have denied some permissions. Allow all permissions at [Settings] > [Permissions]")
                            .setTitle("Allow Permission")
                            .setPositiveButton("Go to settings") { dialog, which ->
                                dialog.dismiss()
                                val i = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", packageName, null)
                                )
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(i)
                                finish()
                            }
                            .setNegativeButton("No") { dialog, _ ->
                                dialog.dismiss()
                                finish()
                            }
                            .create()

                        alertDialog.show()
                    }
                }
            }
        }
    }

    @Subscribe
    fun getMessage(productInfo: ProductInfo) {

        // The response is stored first so the permission callback can build the UI from it after
        // the user answers.
        productInfoData = productInfo

        if (checkAndRequestPermission()) {
            setUIData(productInfo)
        }
    }

    /**
     * This starts as an empty response so that onRequestPermissionsResult always has a value to
     * pass to setUIData.
     */
    var productInfoData = ProductInfo(emptyList())

    /**
     * mInfoList is appended to without being cleared first. An empty response leaves mCategory
     * empty and the grid with no items.
     */
    fun setUIData(productInfo: ProductInfo) {

        val mCategories = ArrayList<String>()

        // Tabs follow the order of productInfo.response; with entries named "Car" then "Bike",
        // "Car" becomes the first tab and the category shown first.
        for (i in productInfo.response) {
            mCategories.add(i.category_name)
        }

        // Items of every category go into mInfoList so a tab switch can filter again without
        // another request; if two entries share a name, all their items show under either tab of
        // that name.
        for (j in productInfo.response) {
            mInfoList.addAll(j.info_list)
        }

        setTabs(mCategories)
        mCategory = mCategories.firstOrNull() ?: ""
        generateCategoryList(mCategory)

        setRecycler()
    }

    @Subscribe
    fun getMessage(string: String) {
        showToast(this@ProductInfoActivity, string)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_info)

        setViews()
    }
}
