/*
 * Shows a vehicle's maintenance costs as a combined bar-and-line chart and as a list, driven by
 * replies that arrive on the event bus. On create, setViews requests the user's vehicles. The
 * VehicleModel handler then either fills the car spinner, whose selection requests costs, or
 * requests costs at once for a single vehicle. The MaintenanceCostResponse handler stores the
 * per-year models, takes the x-axis labels from the first model's titles, draws the ALL_YEARS
 * chart and fills the list. The year popup turns the chosen years into a comma-joined string for
 * loadGraph, and setVisibilityLayout picks which views show from the selected tab and the isEmpty
 * flag.
 */
package com.rendania.customersocialapp.controller.activity.maintenancecost

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.maintenancecost.MaintenanceCostBody
import com.rendania.customersocialapp.common.AppConstants.Companion.ALL_YEARS
import com.rendania.customersocialapp.controller.adapter.FilterYearAdapter
import com.rendania.customersocialapp.controller.adapter.MaintenanceCostAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.model.FilterYearStateHolder
import com.rendania.customersocialapp.model.responses.maintenance_cost.MaintanceCost
import com.rendania.customersocialapp.model.responses.maintenance_cost.MaintenanceCostModel
import com.rendania.customersocialapp.model.responses.maintenance_cost.MaintenanceCostResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.MaintenanceCostService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.views.ValueFormatter
import kotlinx.android.synthetic.main.activity_maintenace_cost.*
import org.greenrobot.eventbus.Subscribe

class MaintenanceCostActivity : BusBaseActivity() {

    /**
     * Set on every loadGraph call, so it stays null until the first chart is drawn; the
     * empty-response branch only clears a chart that was drawn before.
     */
    private var chart: CombinedChart? = null
    /**
     * Set to true when a cost response holds at most one model; setVisibilityLayout then hides the
     * graph, the filter and the list on both tabs.
     */
    var isEmpty = false
    /**
     * Assigned by the VehicleModel handler in the same order as vehicleList, so a spinner position
     * indexes straight into it.
     */
    lateinit var vehicleDetailsList:List<VehicleDetail>

    /**
     * Read only after the VehicleModel handler or a spinner selection has assigned it; reading it
     * earlier would throw.
     */
    private lateinit var selectedVehicle:VehicleDetail
    private var count: Int = 3
    /**
     * Spinner labels, one per vehicle, each built as ppl, a space and the registration number.
     */
    var vehicleList: ArrayList<String> = ArrayList()
    /**
     * One holder per year from AppUtil.getYearFrom2016, built in setViews and handed to the popup
     * adapter; the Done handler reads each holder's isSelected flag in this order.
     */
    var filters: ArrayList<FilterYearStateHolder> = ArrayList()
    /**
     * Replaced by each cost response that holds more than one model; the chart code finds entries
     * by matching their year value, including ALL_YEARS.
     */
    var maintenanceCostList: ArrayList<MaintenanceCostModel> = ArrayList()
    /**
     * Titles of the first cost model's entries, in order; the x-axis formatter maps a bar index to
     * the label at the same position.
     */
    var months: ArrayList<String> = ArrayList()

    /**
     * Tapping et_car opens the car spinner's dropdown through performClick, and tapping et_years
     * opens the year popup.
     */
    val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.et_car -> spinner_car.performClick()
            R.id.et_years -> showSortPopup(this)
        }

    }

    /**
     * Builds one bar per cost title, with the amount as its height. For ALL_YEARS it reads the
     * model whose year equals ALL_YEARS; if there is none, the bar set is empty. Otherwise it adds
     * up the amounts of each title across the chosen years. Example: "2019,2020" with an Oil
     * amount of 100 in 2019 and 50 in 2020 gives one bar of 150 at Oil's index.
     */
    private fun generateBarData(year: String): BarData {

        val entries = ArrayList<BarEntry>()
        if (year == ALL_YEARS) {
            val modal: MaintenanceCostModel? = maintenanceCostList.firstOrNull { it.year == ALL_YEARS }
            modal?.let {
                for ((index, maintenanceCost) in it.maintance_cost.withIndex()) {
                    val entry = BarEntry(
                        index.toFloat(),
                        maintenanceCost.amt.toFloat()
                    )
                    entries.add(entry)
                }
            }
        } else {
            // One new MaintanceCost per title of the first model, holding only the title, so sums
            // land at the same indices as the months labels.
            val maintenanceCosts: ArrayList<MaintanceCost> = ArrayList()
            val strArray: List<String> = year.split(",")
            maintenanceCostList.firstOrNull()?.let { first ->
                for (maintanceCost in first.maintance_cost) {
                    val maintanceCost1 = MaintanceCost()
                    maintanceCost1.title = maintanceCost.title
                    maintenanceCosts.add(maintanceCost1)
                }
            }

            // Titles that are not in the first model are dropped, and a year repeated in the
            // string is added once per repeat.
            for (value in strArray) {
                for (mcm in maintenanceCostList) {
                    if(value==mcm.year) {
                        for (mediamMaintanceCost in mcm.maintance_cost) {
                            for (maintenanceCost in maintenanceCosts) {
                                if (maintenanceCost.title == mediamMaintanceCost.title) {
                                    maintenanceCost.number_of_visits += mediamMaintanceCost.number_of_visits
                                    maintenanceCost.amt += mediamMaintanceCost.amt
                                }
                            }
                        }
                    }
                }
            }

            for ((index, maintenanceCost) in maintenanceCosts.withIndex()) {

                val entry = BarEntry(
                    index.toFloat(),
                    maintenanceCost.amt.toFloat()
                )
                entries.add(entry)
            }
        }
        // Bars use the left axis and the line uses the right axis, so amounts and visit counts
        // each get their own scale.
        val d = BarDataSet(entries, "")
        d.color = ContextCompat.getColor(this, R.color.colorAccent)
        d.valueTextColor = ContextCompat.getColor(this, R.color.colorAccent)
        d.valueTextSize = AppUtil.convertPixelsToSp(10f, this)
        d.valueTypeface = ResourcesCompat.getFont(this, R.font.uni_regular)
        d.axisDependency = YAxis.AxisDependency.LEFT
        d.isHighlightEnabled = false

        val cd = BarData(d)
        // Bars sit one x unit apart, so a width of 0.5 leaves a gap between neighbours.
        cd.barWidth = 0.5f
        return cd
    }
    /**
     * Uses the same year aggregation as generateBarData but plots number_of_visits. Points are
     * created as BarEntry, a subclass of Entry, so the LineDataSet accepts them.
     */
    private fun generateLineData(year: String): LineData {
        val d = LineData()
        val entries = ArrayList<Entry>()

        if (year == ALL_YEARS) {
            val modal: MaintenanceCostModel? = maintenanceCostList.firstOrNull { it.year == ALL_YEARS }
            modal?.let {
                for ((index, maintenanceCost) in it.maintance_cost.withIndex()) {
                    val entry = BarEntry(
                        index.toFloat(),
                        maintenanceCost.number_of_visits.toFloat()
                    )
                    entries.add(entry)
                }
            }
        } else {
            val maintenanceCosts: ArrayList<MaintanceCost> = ArrayList()
            val strArray: List<String> = year.split(",")
            maintenanceCostList.firstOrNull()?.let { first ->
                for (maintanceCost in first.maintance_cost) {
                    val maintanceCost1 = MaintanceCost()
                    maintanceCost1.title = maintanceCost.title
                    maintenanceCosts.add(maintanceCost1)
                }
            }

            for (value in strArray) {
                for (mcm in maintenanceCostList) {
                    if(value==mcm.year) {
                        for (mediamMaintanceCost in mcm.maintance_cost) {
                            for (maintenanceCost in maintenanceCosts) {
                                if (maintenanceCost.title == mediamMaintanceCost.title) {
                                    maintenanceCost.number_of_visits += mediamMaintanceCost.number_of_visits
                                    maintenanceCost.amt += mediamMaintanceCost.amt
                                }
                            }
                        }
                    }
                }
            }

            for ((index, maintenanceCost) in maintenanceCosts.withIndex()) {

                val entry = BarEntry(
                    index.toFloat(),
                    maintenanceCost.number_of_visits.toFloat()
                )
                entries.add(entry)
            }
        }

        val set = LineDataSet(entries, "")
        set.color = ContextCompat.getColor(this, R.color.colorPrimary)
        set.lineWidth = 1.0f
        set.setCircleColor(ContextCompat.getColor(this, R.color.colorPrimary))
        set.circleRadius = 6f
        set.mode = LineDataSet.Mode.LINEAR
        set.setDrawValues(true)
        set.valueTextSize = AppUtil.convertPixelsToSp(10f, this)
        set.valueTypeface = ResourcesCompat.getFont(this, R.font.uni_regular)
        set.valueTextColor = ContextCompat.getColor(this, R.color.colorPrimary)
        set.axisDependency = YAxis.AxisDependency.RIGHT
        set.isHighlightEnabled = false
        // Dashes 15 long with gaps of 15 and no phase offset.
        set.enableDashedLine(15f, 15f, 0f)
        set.setDrawCircleHole(true)
        set.circleHoleRadius = 4f
        set.circleHoleColor = Color.WHITE
        // Overrides the earlier setDrawValues(true), so the line shows no value labels, only the
        // dashed line and hollow circles.
        set.setDrawValues(false)
        d.addDataSet(set)
        return d
    }

    /**
     * Styles chart1 again on every call, then replaces its data with bars and a line for the given
     * selection, either ALL_YEARS or comma-separated years, and redraws it.
     */
    private fun loadGraph(year: String) {
        val chart: CombinedChart = findViewById(R.id.chart1)
        this.chart = chart
        chart.description.isEnabled = false
        chart.setBackgroundColor(Color.WHITE)
        chart.setDrawGridBackground(false)
        chart.setDrawBarShadow(false)
        chart.isHighlightFullBarEnabled = false
        chart.isDoubleTapToZoomEnabled = false
        chart.setScaleEnabled(false)
        chart.setExtraOffsets(0f, 0f, 0f, 10f)
        val rightAxis = chart.axisRight
        rightAxis.setDrawGridLines(false)
        val lefRightAxisMax = chart.axisLeft
        lefRightAxisMax.setDrawGridLines(false)
        val xAxis = chart.xAxis
        xAxis.setDrawGridLines(false)
        // Bars come first in the draw order, so the visits line is painted over them.
        val alignments = arrayOf(
            CombinedChart.DrawOrder.BAR,
            CombinedChart.DrawOrder.BUBBLE,
            CombinedChart.DrawOrder.CANDLE,
            CombinedChart.DrawOrder.LINE,
            CombinedChart.DrawOrder.SCATTER
        )
        chart.drawOrder = alignments
        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.isWordWrapEnabled = true
        // The legend is styled but then disabled, so no legend is shown.
        l.isEnabled = false
        l.textSize = AppUtil.convertPixelsToSp(10f, this)
        l.typeface = ResourcesCompat.getFont(this, R.font.uni_regular)

        val rightAxisMax = chart.axisRight
        rightAxisMax.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxisMax.setDrawGridLines(false)
        rightAxisMax.granularity = 1f
        rightAxisMax.axisMinimum = 0f
        rightAxisMax.textSize = AppUtil.convertPixelsToSp(10f, this)
        rightAxisMax.typeface = ResourcesCompat.getFont(this, R.font.uni_regular)

        val leftAxisMax = chart.axisLeft
        leftAxisMax.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxisMax.setDrawGridLines(false)
        leftAxisMax.granularity = 1f
        leftAxisMax.axisMinimum = 0f
        leftAxisMax.textSize = AppUtil.convertPixelsToSp(10f, this)
        leftAxisMax.typeface = ResourcesCompat.getFont(this, R.font.uni_regular)

        val xAxis1 = chart.xAxis
        xAxis1.position = XAxis.XAxisPosition.BOTTOM
        // The -0.75 start, together with the xMax + 0.75 end set below, keeps the outer half-width
        // bars inside the plot.
        xAxis1.axisMinimum = -0.75f
        xAxis1.granularity = 1f
        xAxis1.textSize = AppUtil.convertPixelsToSp(10f, this)
        xAxis1.typeface = ResourcesCompat.getFont(this, R.font.uni_regular)
        xAxis1.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Maps a bar index to the title at the same position; the modulo wraps any index
                // past the end of the labels back to the start.
                return months[value.toInt() % months.size]
            }
        }

        val data = CombinedData()
        data.setData(generateBarData(year))
        data.setData(generateLineData(year))
        // Example: five titles give an xMax of 4, so the axis runs from -0.75 to 4.75.
        xAxis1.axisMaximum = (data.xMax + 0.75f)
        chart.data = data
        chart.invalidate()
    }

    /**
     * Gives the list a new ArrayList holding the current models, so later reassignment of
     * maintenanceCostList does not change it; the adapter and layout manager are rebuilt on each
     * call.
     */
    private fun setAdapter() {
        val modal = ArrayList<MaintenanceCostModel>()

        for(mcm in maintenanceCostList){
                modal.add(mcm)
        }

        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.layoutManager = linearLayoutManager
        val myOfferAdapter = MaintenanceCostAdapter(modal, this)
        rvList.adapter = myOfferAdapter
    }

    /**
     * Restores the car saved by AppUtil.setCarSelection by looking up its label. Each later
     * selection saves the label, takes the vehicle at the same position and requests its costs;
     * the reply comes back through the MaintenanceCostResponse handler.
     */
    private fun setMyCarSpinner() {
        val simpleSpinnerAdapter =
            SimpleSpinnerAdapter(this, vehicleList)
        spinner_car.adapter = simpleSpinnerAdapter
        if (!AppUtil.getCarSelection(this).isNullOrEmpty()) {
            et_car.setText(AppUtil.getCarSelection(this))
            spinner_car.setSelection(AppUtil.getIndex(spinner_car, AppUtil.getCarSelection(this)))
        }

        spinner_car.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {

                val value = adapterView!!.getItemAtPosition(i).toString()
                et_car.setText(value)
                AppUtil.setCarSelection(this@MaintenanceCostActivity, value)
                // Position i matches vehicleDetailsList because vehicleList was built from it in
                // the same order.
                selectedVehicle = vehicleDetailsList.get(i)

                val costService = MaintenanceCostService()
                costService.callMaintenanceCostAPI(
                    this@MaintenanceCostActivity,
                    MaintenanceCostBody(
                        chassis_number = selectedVehicle.chassis_num,
                        registration_number = selectedVehicle.registration_num
                    )
                )


            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    /**
     * setVisibilityLayout checks the tab by position, so Graph must stay at 0 and List at 1; only
     * a change of selection triggers it.
     */
    private fun setTabs() {
        tablayout.addTab(tablayout.newTab().setText("Graph"))
        tablayout.addTab(tablayout.newTab().setText("List"))
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setVisibilityLayout()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.tt_maintenace_cost)
        toolbar_iv_back.setOnClickListener { v -> onBackPressed() }
    }

    /**
     * The vehicle details request replies with a VehicleModel event, which starts the chain that
     * loads costs.
     */
    private fun setViews() {
        et_car.setOnClickListener(mClick)
        et_years.setOnClickListener(mClick)
        et_type.setOnClickListener(mClick)
        val maintenanceCostService = VehicleService()
        maintenanceCostService.callVehicleDetails(this, AppInfoBody())
        filters = ArrayList()
        for (year in AppUtil.getYearFrom2016()) {
            filters.add(FilterYearStateHolder(year))
        }
        setTabs()
        setToolbar()
    }

    /**
     * Opens a dropdown under et_years that lists the year filters; Done builds the year string,
     * redraws the chart and closes the popup.
     */
    private fun showSortPopup(activity: Activity) {
        // initialize a pop up window type
        val popupWindow = PopupWindow(activity)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.show_popup_layout, null, false)
        popupWindow.contentView = layout
        // set height and width of pop up window
        popupWindow.width = (145 * activity.resources.displayMetrics.density + 0.5f).toInt()
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        // Being focusable lets the popup take input; the Done handler dismisses it.
        popupWindow.isFocusable = true

        val recyclerview = layout.findViewById<RecyclerView>(R.id.rvYears)
        val filterYearAdapter = FilterYearAdapter(filters, this)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = filterYearAdapter

        popupWindow.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity,
                    R.color.gray_fa
                )
            )
        )
        // anchor the pop up view below the years field
        popupWindow.showAsDropDown(et_years)
        val tvDone = layout.findViewById<TextView>(R.id.tvDone)
        // Joins the selected years with commas in filters order. Reaching a selected ALL_YEARS
        // stops the scan and keeps any years already added. An empty result becomes ALL_YEARS;
        // otherwise the trailing comma is cut, so 2018 and 2020 give "2018,2020".
        tvDone.setOnClickListener {
            var year = ""
            val sb: StringBuilder = StringBuilder()
            for (filterYearStateHolder in filters) {
                if (filterYearStateHolder.isSelected) {

                    if (filterYearStateHolder.year==ALL_YEARS) {
                        sb.append("")
                        break

                    } else {
                        sb.append(filterYearStateHolder.year)
                        sb.append(",")
                    }
                } else {
                    continue
                }
            }

            year = if(sb.isEmpty()){
                ALL_YEARS
            }else{
                sb.substring(0, sb.length - 1)
            }
            loadGraph(year)
            popupWindow.dismiss()
        }
    }

    /**
     * Fewer than two models count as empty. Otherwise the list is stored, the labels come from the
     * first model's titles, and the ALL_YEARS chart, the list and the visibility for the current
     * tab are set in that order.
     */
    @Subscribe
    fun getMessage(model: MaintenanceCostResponse) {
        if(model.maintenanceCostModel.size>1) {
            maintenanceCostList= model.maintenanceCostModel
            isEmpty=false
            months.clear()
            for (mc in maintenanceCostList[0].maintance_cost){
                months.add(mc.title)

            }

            loadGraph(ALL_YEARS)
            setAdapter()
            setVisibilityLayout()

        } else {
            isEmpty=true
            // Clears the chart only if one was drawn before; chart is still null when the first
            // response is already empty.
            chart?.let {
                it.invalidate()
                it.clear()
            }

            rvList.visibility= View.GONE
            lin_graph.visibility = View.GONE
            ll_filter.visibility = View.GONE
            showToast(this, "No maintenance cost")
        }
    }

    /**
     * With more than one vehicle, the spinner drives the cost request. With exactly one, the
     * spinner frame is hidden and costs are requested for that vehicle at once.
     */
    @Subscribe
    fun getMessage(model: VehicleModel) {
        AppUtil.dismissDialog()
        if (model.vehicle_details.isNotEmpty()) {
            vehicleDetailsList= model.vehicle_details
            vehicleList = ArrayList()
            for (vehicleDetail in model.vehicle_details) {
                vehicleList.add(vehicleDetail.ppl + " " + vehicleDetail.registration_num)
            }
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
            } else {
                selectedVehicle= vehicleDetailsList[0]
                frame_my_car.visibility = View.GONE

                val costService = MaintenanceCostService()
                costService.callMaintenanceCostAPI(
                    this@MaintenanceCostActivity,
                    MaintenanceCostBody(
                        chassis_number = selectedVehicle.chassis_num,
                        registration_number = selectedVehicle.registration_num
                    )
                )

            }
        } else {
            showToast(this, "No vehicle registered for user")
        }
    }

    /**
     * Any String posted on the bus is shown as a toast.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenace_cost)
        setViews()

    }

    /**
     * Tab 0 shows the graph and the year filter, and tab 1 shows the list; when isEmpty is set,
     * all three are hidden on either tab.
     */
    fun setVisibilityLayout() {


        if (tablayout.selectedTabPosition == 0) {
            if (!isEmpty) {
                rvList.visibility = View.GONE
                ll_filter.visibility = View.VISIBLE
                lin_graph.visibility = View.VISIBLE
            } else {
                rvList.visibility = View.GONE
                lin_graph.visibility = View.GONE
                ll_filter.visibility = View.GONE
            }
        } else if (tablayout.selectedTabPosition == 1) {
            if (!isEmpty) {
                rvList.visibility = View.VISIBLE
                ll_filter.visibility = View.GONE
                lin_graph.visibility = View.GONE
            } else {
                rvList.visibility= View.GONE
                lin_graph.visibility = View.GONE
                ll_filter.visibility = View.GONE
            }

        }
    }
}
