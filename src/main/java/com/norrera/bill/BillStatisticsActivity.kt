/*
 * Shows income and expense statistics for a chosen month or date range as a line chart, a pie of
 * the top categories, a category list and the month's bill list, with a toggle between the expense
 * and income views. For logged-in users loadData fetches the month's bills and binds the list,
 * then requests expense statistics, and that handler chains into the income request; logged-out
 * users see the current month's locally stored bills and zeroed charts. Expense and income data
 * sit in paired fields, so switching mode only redraws, and the shown total texts double as inputs
 * for the balance and the category adapter. Tapping or selecting a chart point opens a hint popup,
 * while delete and row actions either call the server or edit the local store and rebind.
 * Coroutines run in standalone Main scopes whose stored jobs onDestroy cancels, and EventBus
 * events tagged -1, 100 or 1 trigger reloads or a local upload.
 */
package com.norrera.bill

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity
import com.norrera.rryxiem.yrvhq.adapter.DailyBillAdapter
import com.norrera.rryxiem.yrvhq.adapter.TypeStatisticsAdapter
import com.norrera.rryxiem.billdetail.model.BillListItem
import com.norrera.rryxiem.billdetail.model.HomeBillBean
import com.norrera.rryxiem.billdetail.model.LocalBillCommitBean
import com.norrera.rryxiem.billdetail.model.StatisticsResponse
import com.norrera.rryxiem.billdetail.model.StatisticsResponse.StatisticsDataList
import com.norrera.rryxiem.billdetail.model.StatisticsResponse.TagStatisticsList
import com.norrera.rryxiem.billdetail.model.StatisticsResponse.TypeStatisticsList
import com.norrera.rryxiem.billdetail.model.TaggedData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import app.common.ext.checkLogin
import app.common.ext.formatAmount
import app.common.ext.isLoggedIn
import app.common.ext.isLoginExpired
import app.bill.util.category.BillCategoryStore
import app.ui.core.view.dialog.DatePickerDialog
import app.ui.core.view.dialog.DateRangeDialog
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import common.network.core.ApiClient
import common.util.core.ClickUtil
import common.util.core.DeviceUtil
import common.util.core.ImmersiveHelper
import common.util.core.NetworkUtil
import common.util.core.PrefsUtil
import common.util.core.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

class BillStatisticsActivity : BaseActivity() {
    // 统计模式：1收入 2支出
    var statisticsMode = 2

    // 日期模式：0自定义 2月度
    var dateMode: Int = 2
    /**
     * Year used in every request and in the "year-MM" keys that match local bills; set from the
     * current date in initBundleData and replaced by DatePickerListener.
     */
    var year: Int? = null
    /**
     * Month number without a leading zero; the "year-MM" strings pad it, so month 3 becomes "03".
     * Several paths dereference it with !!, so it must be set before loadData runs.
     */
    var month: Int? = null
    /**
     * Holds averageAmount from the last successful expense statistics response.
     */
    var averageAmount: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var incomeTypeCount: Int = 0
    /**
     * Number of expense categories with a non-zero total, recounted on each successful expense
     * response and reset to 0 in the logged-out path.
     */
    private var expenseTypeCount: Int = 0
    /**
     * Expense and income lists are kept side by side so that switching mode only redraws from
     * them; the draw and refresh paths dereference the selected one with !!, so it must not be
     * null when they run.
     */
    var expenseTypeList: MutableList<TypeStatisticsList>? = ArrayList()
    var incomeTypeList: MutableList<TypeStatisticsList>? = ArrayList()
    var expenseDataList: MutableList<StatisticsDataList>? = ArrayList()
    var incomeDataList: MutableList<StatisticsDataList>? = ArrayList()
    private var typeAdapter: TypeStatisticsAdapter? = null
    var expenseTagList: MutableList<TagStatisticsList>? = ArrayList()
    var incomeTagList: MutableList<TagStatisticsList>? = ArrayList()
    /**
     * Backing list handed to typeAdapter; refreshTypeAdapter refills this same instance, so
     * replacing it would leave the adapter on a stale list.
     */
    private var typeList: MutableList<TypeStatisticsList>? = ArrayList()
    private var dateDialog: DatePickerDialog? = null
    private var rangeDialog: DateRangeDialog? = null
    private var rangeLabel: String? = null

    // 当月账单数据
    private var monthBillItems: MutableList<BillListItem> = mutableListOf()
    /**
     * Backing list of billAdapter holding either the first five entries of monthBillItems or all
     * of them; it is edited in place and the adapter then notified, and item clicks index into it.
     */
    private var visibleBillItems: MutableList<BillListItem> = mutableListOf()
    private var billAdapter: DailyBillAdapter? = null

    /**
     * The one popup currently tracked; showChartHint dismisses it before creating a replacement.
     */
    var hintPopup: PopupWindow? = null
    /**
     * True when the last popup came from a single tap, in which case onChartGestureEnd dismisses
     * it; onValueSelected clears it.
     */
    var chartTouched: Boolean = false

    override fun getLayoutId() = 2131427358


    /**
     * Setup order matters: listeners and both adapters are created before loadData runs at the
     * end, because the logged-out path goes through bindMonthBill, which dereferences billAdapter.
     */
    override fun initBundleData(bundle: Bundle?) {
        val activity = this

        // Registered here and unregistered in onDestroy; onEvent receives TaggedData on the main
        // thread.
        EventBus.getDefault().register(this)

        ImmersiveHelper.adjustTitleBar(activity, findViewById<LinearLayout>(R.id.rl_title))

        MobclickAgent.onEvent(activity,"chart")

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }

        // 获取当前日期
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy")
        val formatYear = dateFormat.format(calendar.time)
        year = Integer.parseInt(formatYear)

        Calendar.getInstance().time = Date()
        val dateFormat2 = SimpleDateFormat("MM")
        val formatMonth = dateFormat2.format(calendar.time)
        // "MM" yields two digits; a leading zero is stripped before parsing, so "03" gives 3 and
        // "11" gives 11.
        if(formatMonth.substring(0, 1) == "0"){
            val formatMonth2 = formatMonth.substring(1, 2)
            month = Integer.parseInt(formatMonth2)
        }else{
            month = Integer.parseInt(formatMonth)
        }
        // The label is the year, 年, the month without padding, then 月.
        findViewById<TextView>(R.id.tv_time).text = activity.year.toString() + "年"+activity.month.toString() + "月"

        // Draws the charts from the still-empty lists so they are configured before any data
        // arrives; statisticsMode starts at 2, so the expense lists are used.
        drawLineChart(
            (if (statisticsMode == 2) {
                expenseDataList
            } else {
                incomeDataList
            })!!
        )

        if (statisticsMode == 2) {
            drawTypePie(
                expenseTypeList!!
            )
        } else {
            drawTypePie(
                incomeTypeList!!
            )
        }
        // 切换收支模式
        findViewById<LinearLayout>(R.id.ly_out).setOnClickListener {
                selectExpenseMode(it)
        }

        findViewById<LinearLayout>(R.id.ly_in).setOnClickListener {
                selectIncomeMode(it)
        }

        // 登录
        ClickUtil.setOnClick(findViewById(R.id.tv_login), object : ClickUtil.OnClick {
            override fun onClick() {
                checkLogin(ReloadDataAction(this@BillStatisticsActivity))
            }
        })
        // 记账
        ClickUtil.setOnClick(findViewById(R.id.iv_add_bill), object : ClickUtil.OnClick {
            override fun onClick() {
                startActivity(Intent(activity, AddBillActivity::class.java))
            }
        })

        // 选择时间
        ClickUtil.setOnClick(findViewById(R.id.tv_time), object : ClickUtil.OnClick {
            override fun onClick() {
                // Custom range mode reuses one DateRangeDialog and seeds it with startDate and
                // endDate, which must already be non-null; DateRangeListener is what sets them.
                if (dateMode == 0) {
                    if (rangeDialog == null) {
                        rangeDialog = DateRangeDialog(activity)
                    }
                    rangeDialog!!.setOnConfirmListener(DateRangeListener(activity))
                    rangeDialog!!.show()
                    rangeDialog!!.setDates(startDate!!, endDate!!)

                } else {
                    // Other modes build a new DatePickerDialog on each click; month picking is
                    // enabled only when dateMode is 2, and DatePickerListener writes the choice
                    // back.
                    dateDialog = DatePickerDialog(
                        activity, dateMode == 2, false
                    )
                    dateDialog!!.setOnDateSetListener(DatePickerListener(activity))
                    dateDialog!!.show()
                    dateDialog!!.setupMonthPicker(dateMode == 2)
                }
            }
        })

        // 分类占比
        typeAdapter = TypeStatisticsAdapter(
            (findViewById<TextView>(if (statisticsMode == 2) R.id.tv_amount_out else R.id.tv_amount_in).text.toString())
        )
        // The adapter was built with the current total text of the selected mode;
        // refreshTypeAdapter later refills typeList and passes a fresh total through setAmount.
        findViewById<RecyclerView>(R.id.ry_type).apply {
            typeAdapter!!.setNewInstance(typeList)
            adapter = typeAdapter
        }

        // 当月账单列表
        findViewById<RecyclerView>(R.id.rv_month_bill).layoutManager =
            LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        // billAdapter is bound to visibleBillItems itself, so bindMonthBill and onUnfoldClick must
        // mutate that list and notify rather than assign a new one.
        billAdapter = DailyBillAdapter(this, visibleBillItems)
        findViewById<RecyclerView>(R.id.rv_month_bill).adapter = billAdapter

        findViewById<TextView>(R.id.tv_unfold).setOnClickListener { onUnfoldClick(it) }

        // Child clicks carry a position into visibleBillItems, which onBillItemChildClick uses for
        // its delete and open actions.
        billAdapter!!.setOnItemChildClickListener { adapter, view, position -> onBillItemChildClick(adapter, view, position) }

        loadData()
    }



    /**
     * Two listeners drive the hint popup: a single tap finds the point under the finger and shows
     * a popup that the end of the gesture dismisses, while value selection shows one that may
     * close itself after two seconds.
     */
    override fun initView() {
        // 手势监听
        findViewById<LineChart>(R.id.line_chart).setOnChartGestureListener(
            object : OnChartGestureListener {
                override fun onChartLongPressed(me: MotionEvent?) {

                }

                override fun onChartDoubleTapped(me: MotionEvent?) {
                }

                // Any exception in this handler, including an index outside the current data list,
                // is caught and the tap is ignored.
                override fun onChartSingleTapped(me: MotionEvent?) {
                    try {
                        val x = me!!.x
                        val y = me.y

                        // 触摸位置下的数据点
                        val highlightedValue: Highlight? =
                            findViewById<LineChart>(R.id.line_chart).getHighlightByTouchPoint(x, y)
                        if (highlightedValue != null) {
                            val index = highlightedValue.x
                            // Pixel positions are truncated by keeping the text before the decimal
                            // point, so 123.75 becomes 123.
                            val pixelX = highlightedValue.xPx.toString().split(".")[0].toInt()
                            val pixelY = highlightedValue.yPx.toString().split(".")[0].toInt()

                            val dataList = (if (statisticsMode == 2) {
                                expenseDataList
                            } else {
                                incomeDataList
                            })!!

                            var hasBills = false;
                            // The highlight's x is the entry position set by drawLineChart, so 4.0
                            // selects the fifth element of the current mode's list.
                            val statisticsDataList = dataList.get(index.toString().split(".")[0].toInt())
                            // A point counts as having bills only if its amount string parses to
                            // more than zero; this chooses between the list-style popup and the
                            // plain one.
                            if (statisticsDataList.statisticsAmount.toDouble() > 0) {
                                hasBills = true;
                            } else {
                                hasBills = false;
                            }
                            // The amount text is padded to two decimals when it has only one: 12.5
                            // becomes "12.50", while "12.25" is left as it is.
                            var content = BigDecimal(highlightedValue.y.toString()).toString()
                            if(content.contains(".")){
                                var tempArray = content.split(".")
                                if(tempArray[1].length<=1){
                                    content = "$content" + "0"
                                }
                            }
                            // Marking the popup as made by a tap lets onChartGestureEnd dismiss
                            // it.
                            chartTouched = true
                            showChartHint(
                                index.toString().split(".")[0].toInt(),
                                hasBills,
                                pixelX,
                                pixelY,
                                content, true
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                }

                override fun onChartGestureEnd(
                    me1: MotionEvent?,
                    lastPerformedGesture: ChartTouchListener.ChartGesture?
                ) {
                    // Only popups from the single-tap path are dismissed when a gesture ends;
                    // value-selection popups are left to their own timer.
                    if (hintPopup != null && hintPopup!!.isShowing && chartTouched) {
                        hintPopup!!.dismiss()
                    }
                }

                override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
                }

                override fun onChartGestureStart(
                    me1: MotionEvent?,
                    lastPerformedGesture: ChartTouchListener.ChartGesture?
                ) {
                }

                override fun onChartFling(
                    me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float
                ) {
                }
            })

        // 数据点选中监听
        findViewById<LineChart>(R.id.line_chart).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onNothingSelected() {

            }

            override fun onValueSelected(
                e: Entry?, h: Highlight?
            ) {
                // Same conversions as the tap path but without a try block, so a null highlight or
                // an index beyond the list throws here.
                val pixelX = h!!.xPx.toString().split(".")[0].toInt()
                val pixelY = h.yPx.toString().split(".")[0].toInt()
                val xIndex = h.x.toString().split(".")[0].toInt()
                val dataList = (if (statisticsMode == 2) {
                    expenseDataList
                } else {
                    incomeDataList
                })!!
                var hasBills = false;
                val statisticsDataList = dataList.get(xIndex)
                if (statisticsDataList.statisticsAmount.toDouble() > 0) {
                    hasBills = true
                } else {
                    hasBills = false
                }
                var content = BigDecimal(h.y.toString()).toString()
                if(content.contains(".")){
                    var tempArray = content.split(".")
                    if(tempArray[1].length<=1){
                        content = "$content" + "0"
                    }
                }
                // Clearing the flag keeps onChartGestureEnd from dismissing this popup; fromTouch
                // false makes the no-bill popup close itself after 2000 ms.
                chartTouched = false
                showChartHint(
                    xIndex,
                    hasBills,
                    pixelX,
                    pixelY,
                    content,
                    false
                )
            }

        })

    }

    /**
     * Builds the expense statistics request: year always, plus startDate and endDate in range mode
     * or monthly in month mode; any other dateMode adds neither.
     */
    private fun refreshExpenseStatistics() {
        val params2: MutableMap<String, Any> = HashMap()
        params2["year"] = year!!
        when (dateMode) {
            0 -> {
                params2["startDate"] = startDate!!
                params2["endDate"] = endDate!!
            }

            2 -> {
                params2["monthly"] = month!!
            }
        }
        // The "statisticsMode" key carries dateMode, not the activity's statisticsMode; billType 2
        // fixes the request to expense.
        params2["statisticsMode"] = dateMode
        params2["billType"] = 2
        // Runs in a new Main-thread scope not tied to the activity, so cancellation depends on
        // onDestroy cancelling statisticsJob; refreshIncomeStatistics writes the same field, so it
        // holds whichever job was launched last.
        statisticsJob = CoroutineScope(Dispatchers.Main).launch(
            block = ExpenseStatisticsCoroutine(
                params2, this
            )
        )
    }

    /**
     * Same request as the expense one but with billType 1, launched through RequestIntData;
     * requestOutData calls it after handling its own result, so income is requested after expense.
     */
    private fun refreshIncomeStatistics() {
        val params2: MutableMap<String, Any> = HashMap()
        params2["year"] = year!!
        when (dateMode) {
            0 -> {
                params2["startDate"] = startDate!!
                params2["endDate"] = endDate!!
            }

            2 -> {
                params2["monthly"] = month!!
            }
        }
        params2["statisticsMode"] = dateMode
        params2["billType"] = 1
        statisticsJob = CoroutineScope(Dispatchers.Main).launch(
            block = RequestIntData(
                params2, this
            )
        )
    }

    /**
     * Switches to expense mode without a network call: recomputes the balance from the shown
     * totals and redraws both charts and the category list from the cached expense lists.
     */
    private fun selectExpenseMode(v: View) {
        statisticsMode = 2
        findViewById<TextView>(R.id.tv_in).textSize = 12f
        findViewById<TextView>(R.id.tv_out).textSize = 14f
        // Both total texts must parse as numbers, which holds once loadData writes "0.00" or a
        // response fills them; e.g. income 100.00 and expense 35.50 give a balance of 64.5 before
        // formatAmount.
        val totalIncome = BigDecimal(findViewById<TextView>(R.id.tv_amount_in).text.toString())
        val totalExpense = BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString())
        val balance: Double = totalIncome.subtract(totalExpense).toDouble()
        findViewById<TextView>(R.id.tv_balance).text = formatAmount(balance)

        drawLineChart(
            (if (statisticsMode == 2) {
                expenseDataList
            } else {
                incomeDataList
            })!!
        )

        val dataList = if (statisticsMode == 2) {
            expenseTypeList
        } else {
            incomeTypeList
        }
        drawTypePie(dataList!!)
        refreshTypeAdapter()
    }

    /**
     * Mirror of selectExpenseMode for income: the larger text size marks the selected tab, and the
     * balance, charts and category list are rebuilt from the cached income lists.
     */
    private fun selectIncomeMode(v: View) {
        statisticsMode = 1
        findViewById<TextView>(R.id.tv_in).textSize = 14f
        findViewById<TextView>(R.id.tv_out).textSize = 12f

        val totalIncome = BigDecimal(findViewById<TextView>(R.id.tv_amount_in).text.toString())
        val totalExpense = BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString())
        val balance: Double = totalIncome.subtract(totalExpense).toDouble()
        findViewById<TextView>(R.id.tv_balance).text = formatAmount(balance)

        drawLineChart(
            (if (statisticsMode == 2) {
                expenseDataList
            } else {
                incomeDataList
            })!!
        )

        val dataList = if (statisticsMode == 2) {
            expenseTypeList
        } else {
            incomeTypeList
        }
        drawTypePie(dataList!!)
        refreshTypeAdapter()
    }

    /**
     * Each element becomes one point at x equal to its position and y equal to its amount,
     * labelled with its index; amounts "0", "12.5" and "40" give points (0,0), (1,12.5), (2,40)
     * and a y-axis maximum of 40.
     */
    fun drawLineChart(statisticsDataList: MutableList<StatisticsDataList>) {
        val entries: MutableList<Entry> = mutableListOf()

        var maxCount = "0"

        var xIndex = 0
        var maxAmount = 0.0f

        val circleColors: MutableList<Int> = mutableListOf()
        val dates: MutableList<String> = mutableListOf()

        for (i in statisticsDataList) {
            val xValue = xIndex.toFloat()
            val yValue = i.statisticsAmount.toFloat()
            val entry = Entry(xValue, yValue)
            entries.add(entry)
            xIndex++
            dates.add(i.index.toString())

            // Points with a positive amount get one circle colour and all others another, and only
            // positive amounts can raise maxAmount.
            if (i.statisticsAmount.toFloat() > 0) {
                if (i.statisticsAmount.toFloat() > maxAmount) {
                    maxAmount = i.statisticsAmount.toFloat()
                }
                circleColors.add(resources.getColor(2131034159))
            } else {
                circleColors.add(resources.getColor(2131034187))
            }
            if (maxCount.toFloat() < i.statisticsAmount.toFloat()) {
                maxCount = i.statisticsAmount
            }

        }

        val dataSet = LineDataSet(entries, "")
        dataSet.setDrawCircles(false)
        dataSet.setLineWidth(2.5f)
        dataSet.setCircleColors(circleColors)
        dataSet.setColor(Color.parseColor("#FF7C14"))
        dataSet.setDrawFilled(true)
        dataSet.setFillDrawable(resources.getDrawable(2131165285))
        dataSet.setHighLightColor(Color.TRANSPARENT)
        dataSet.setDrawCircles(true)

        val lineData = LineData(dataSet)
        findViewById<LineChart>(R.id.line_chart).setData(lineData)
        lineData.setDrawValues(false)

        //  x轴配置
        val xAxis = findViewById<LineChart>(R.id.line_chart).xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setAxisMinimum(0f)
        xAxis.setTextColor(Color.parseColor("#999999"))
        xAxis.setTextSize(10f)
        xAxis.setDrawGridLines(false)

        //  左y轴配置
        val axisLeft = findViewById<LineChart>(R.id.line_chart).axisLeft
        // The y-axis runs from 0 to the largest positive amount; if no amount is positive, both
        // ends are 0.
        axisLeft.setAxisMinimum(0f)
        axisLeft.setDrawGridLines(true)
        // 最大值取正数金额中的最大值
        axisLeft.axisMaximum = maxAmount
        axisLeft.setTextColor(Color.parseColor("#999999"))

        findViewById<LineChart>(R.id.line_chart).legend.setEnabled(false)

        findViewById<LineChart>(R.id.line_chart).axisRight.setEnabled(false)

        findViewById<LineChart>(R.id.line_chart).axisLeft.setEnabled(true)

        findViewById<LineChart>(R.id.line_chart).description.setEnabled(false)

        // X轴显示 dates 中的标签
        xAxis.setValueFormatter(IndexAxisValueFormatter(dates))

        // Above 12 points only 12 labels are requested, not forced, so 31 daily points show about
        // 12; otherwise exactly one label per point is forced.
        if (dates.size != 1 && dates.size > 12) {
            xAxis.setLabelCount(12)
        } else {
            xAxis.setLabelCount(dates.size, true)
        }

        // With no entries the chart shows the 暂无数据 text instead of a line; the line is animated
        // along x over 1000 ms.
        findViewById<LineChart>(R.id.line_chart).setScaleEnabled(false)
        findViewById<LineChart>(R.id.line_chart).setNoDataText("暂无数据")
        findViewById<LineChart>(R.id.line_chart).invalidate()
        findViewById<LineChart>(R.id.line_chart).animateX(1000)
    }

    /**
     * Builds the pie from at most the first five categories in the order given, each slice sized
     * by totalAmount and labelled with billName; those five totals must be non-null.
     */
    fun drawTypePie(mstatisticsDataList: MutableList<TypeStatisticsList>) {

        val entries: MutableList<PieEntry> = mutableListOf()

        // 最多取前 5 项
        var typeTempList: List<TypeStatisticsList> = mstatisticsDataList
        if (mstatisticsDataList.size > 5) {
            typeTempList = mstatisticsDataList.subList(0, 5)
        }
        for (i in 0 until typeTempList.size) {
            val xValue: Float = typeTempList[i].totalAmount!!.toFloat()
            val yValue = typeTempList[i].billName
            val entry: PieEntry = PieEntry(xValue, yValue)
            entries.add(entry)
        }

        // The chart reads these radii as percentages of the pie radius, while the values come from
        // dpToPx and so grow with screen density: at density 3, 165 dp is 495 px, giving 247.5
        // here and 49.5 for the hole.
        findViewById<PieChart>(R.id.circle_chart).setTransparentCircleRadius(
            dpToPx(165.0f).toFloat() / 2
        )
        findViewById<PieChart>(R.id.circle_chart).description.setEnabled(false)
        findViewById<PieChart>(R.id.circle_chart).setDrawHoleEnabled(true) // 显示中间空洞

        findViewById<PieChart>(R.id.circle_chart).setHoleColor(Color.WHITE) // 空洞颜色
        findViewById<PieChart>(R.id.circle_chart).setHoleRadius(
            dpToPx(165.0f).toFloat() / 10
        ) // 空洞半径

        findViewById<PieChart>(R.id.circle_chart).animateXY(1000, 1000)

        // 设置中心文字
        val centerTextContent = if (statisticsMode == 2) {
            "总支出"
        } else {
            "总收入"
        }
        findViewById<PieChart>(R.id.circle_chart).setCenterText(centerTextContent)

        findViewById<PieChart>(R.id.circle_chart).setCenterTextColor(Color.GRAY) // 中心文字颜色
        findViewById<PieChart>(R.id.circle_chart).setCenterTextRadiusPercent(
            dpToPx(165.0f) / 2f
        ) // 中心文字的半径
        findViewById<PieChart>(R.id.circle_chart).setCenterTextSize(10f)
        findViewById<PieChart>(R.id.circle_chart).setCenterTextTypeface(null)

        // 确保中心文字被绘制
        findViewById<PieChart>(R.id.circle_chart).setDrawCenterText(true)

        val pieDataSet = PieDataSet(entries, "")
        val data = PieData(pieDataSet)

        // Slices take their colours in order from MPAndroidChart's JOYFUL_COLORS template, and the
        // gap between them is 10 dp converted to pixels.
        pieDataSet.setColors(*ColorTemplate.JOYFUL_COLORS)

        pieDataSet.setSliceSpace(dpToPx(10.0f).toFloat())
        pieDataSet.setValueLinePart1Length(0.4f)
        pieDataSet.setValueLinePart2Length(0.2f)
        pieDataSet.setValueLineColor(Color.BLACK)

        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)

        findViewById<PieChart>(R.id.circle_chart).setDrawEntryLabels(true) // 在图表上绘制标签
        findViewById<PieChart>(R.id.circle_chart).setEntryLabelColor(Color.GRAY) // 标签文本颜色为灰色
        findViewById<PieChart>(R.id.circle_chart).setEntryLabelTextSize(10f)

        // A value text size of 0 hides the numbers, leaving only the category labels drawn outside
        // the slices.
        data.setValueTextSize(0f)

        findViewById<PieChart>(R.id.circle_chart).setData(data)

        // 禁用图例
        val legend = findViewById<PieChart>(R.id.circle_chart).legend
        legend.setEnabled(false)

    }

    /**
     * Copies the selected mode's categories into the shared typeList in place, notifies the
     * adapter and hands it the selected total text; the selected list must be non-null.
     */
    fun refreshTypeAdapter() {
        typeList?.clear()
        typeList?.addAll((if (statisticsMode == 2) expenseTypeList else incomeTypeList)!!)
        typeAdapter?.notifyDataSetChanged()
        typeAdapter!!.setAmount(findViewById<TextView>(if (statisticsMode == 2) R.id.tv_amount_out else R.id.tv_amount_in).text.toString())
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Uses the system display density and rounds half up: 21 dp at density 2.75 is 57.75 plus 0.5,
     * truncated to 58.
     */
    fun dpToPx(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    var refreshNeeded: Boolean = false

    /**
     * Request code 100 is the one used when opening BillDetailActivity, so returning from a bill's
     * detail reloads everything, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100) {
            loadData()
        }
    }

    /**
     * Undoes the EventBus registration from initBundleData and cancels the stored jobs, whose
     * scopes are not tied to the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        statisticsJob?.cancel()
        tagJob?.cancel()
        chartHintJob?.cancel()
        requestJob?.cancel()
        userBooksJob?.cancel()
        deleteDailyJob?.cancel()
        deleteUserBookJob?.cancel()
    }

    var selectingDelete: Boolean = false

    /**
     * Tags -1 and 100 reload; tag 1 shows the data section and uploads locally stored bills when
     * any exist; other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedData) {
        when (event.tag) {
            -1, 100 -> {
                loadData()
            }

            1 -> {
                findViewById<LinearLayout>(R.id.nv_data).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.GONE

                // 取本地数据上传
                val billList = BillCategoryStore.getBillInfoList()
                // A null local list does nothing at all; an empty one just reloads.
                if (billList != null) {
                    if (billList.size > 0) {
                        val commitBean = LocalBillCommitBean()
                        commitBean.userAccountBooks =
                            ArrayList()
                        // Flattens every stored model, whatever its date, into one upload list:
                        // each book becomes a UserAccount whose booksType comes from the model and
                        // billType from the book; the nested bean, day list and book lists must
                        // all be non-null.
                        for (model in billList) {
                            val jzHomeBillBean = model.jzHomeBillBean!!
                            val dailyBillDetails = jzHomeBillBean.dailyBillDetailList
                            for (dailyBillDetail in dailyBillDetails!!) {
                                val userAccountBooks = dailyBillDetail.userAccountBooks
                                for (book in userAccountBooks!!) {
                                    // 将 UserAccountBooks 转换为 UserAccount
                                    val userAccount =
                                        LocalBillCommitBean.UserAccount().apply {
                                            billAmount =
                                                BigDecimal(book.billAmount)
                                            billDate = book.billDate
                                            billName = book.billName
                                            booksType = model.billType
                                            billType = book.billType
                                            remarks = book.remarks
                                            tagName = book.tagName
                                        }
                                    commitBean.userAccountBooks!!.add(userAccount)
                                }
                            }
                        }

                        // Without network only a toast is shown; with network, collected books are
                        // uploaded through loadUserBooks, and days without any books lead straight
                        // to loadData.
                        if (NetworkUtil.isNetworkAvailable()) {
                            if (commitBean.userAccountBooks != null && commitBean.userAccountBooks!!.size > 0) {
                                loadUserBooks(commitBean)
                            } else {
                                loadData()
                            }
                        } else {
                            ToastUtil.show("网络连接失败")
                        }
                    } else {
                        loadData()
                    }
                }
            }
        }
    }

    /**
     * Entry point for every reload: logged-in users fetch from the server, while logged-out users
     * see the current month's local bills, zeroed totals and empty charts.
     */
    fun loadData() {
        if (isLoggedIn()) {
            findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.GONE
            // 获取网络
            if (NetworkUtil.isNetworkAvailable()) {
                requestData()
            } else {
                ToastUtil.show("网络连接失败")
            }
        } else {
            // 使用当前月本地缓存账单
            bindCurrentMonthBill()

            // Visibility is set after bindCurrentMonthBill so the data section stays hidden
            // whatever that call did.
            findViewById<LinearLayout>(R.id.nv_data).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.VISIBLE

            // Lists are cleared in place so references held elsewhere stay valid, and the "0.00"
            // totals below keep the balance calculation parseable.
            incomeTypeCount = 0
            expenseTypeCount = 0

            expenseTypeList?.clear()
            incomeTypeList?.clear()
            typeAdapter?.notifyDataSetChanged()

            expenseDataList?.clear()
            incomeDataList?.clear()

            expenseTagList?.clear()
            incomeTagList?.clear()

            val dataList = if (statisticsMode == 2) {
                expenseTypeList
            } else {
                incomeTypeList
            }
            drawTypePie(dataList!!)

            findViewById<TextView>(R.id.tv_amount_out).text = ("0.00")
            findViewById<TextView>(R.id.tv_amount_in).text = ("0.00")
            findViewById<TextView>(R.id.tv_balance).text = ("0.00")

            drawLineChart(
                (if (statisticsMode == 2) {
                    expenseDataList
                } else {
                    incomeDataList
                })!!
            )
        }
    }

    private var userBooksJob: Job? = null
    /**
     * Uploads the collected local bills through LocalBillUploadCoroutine; the job is kept so
     * onDestroy can cancel it.
     */
    fun loadUserBooks(commitBean: LocalBillCommitBean) {
        userBooksJob = CoroutineScope(Dispatchers.Main).launch(
            block = LocalBillUploadCoroutine(
                commitBean, this
            )
        )
    }

    /**
     * Fetches the month's bills, binds them, then starts the expense-then-income statistics chain;
     * refresh and load-more indicators are stopped on both a response and an exception.
     */
    fun requestData() {
        if (NetworkUtil.isNetworkAvailable()) {
            requestJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService =
                        ApiClient(1).create()
                    // Builds "year-MM", padding one-digit months, so month 3 gives a "-03" suffix.
                    var date =
                        if (month!! < 10) year.toString() + "-0" + month else year.toString() + "-" + month
                    val response = apiService.getMonthlyList(date, 1)
                    findViewById<SmartRefreshLayout>(com.mh.battery.sydcgj.R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(com.mh.battery.sydcgj.R.id.refreshLayout).finishLoadMore()

                    // Login expiry logs the user out and any other non-200 code shows the server
                    // message; in both cases no statistics are requested.
                    if (response.code == 200) {
                        // 绑定当月账单列表
                        val data: HomeBillBean = response.data
                        bindMonthBill(data)
                        refreshExpenseStatistics()
                    } else if (isLoginExpired(response.code, response.message)) {
                        onLoginExpired()
                    } else {
                        ToastUtil.show(response.message)
                    }
                } catch (e: Exception) {
                    // The exception is not reported; only the indicators are stopped.
                    findViewById<SmartRefreshLayout>(com.mh.battery.sydcgj.R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(com.mh.battery.sydcgj.R.id.refreshLayout).finishLoadMore()
                }
            }
        } else {
            ToastUtil.show("网络连接失败")
            findViewById<SmartRefreshLayout>(com.mh.battery.sydcgj.R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(com.mh.battery.sydcgj.R.id.refreshLayout).finishLoadMore()
        }
    }

    fun onLoginExpired() {
        logout()
    }

    /**
     * Clears the stored token, login flag and phone, tells the user, then asks for a new token
     * through requestToken.
     */
    private fun logout() {
        // 退出账号
        PrefsUtil.put("login_token", "") // 清除存储的token
        PrefsUtil.put("is_login", false)
        PrefsUtil.put("login_phone", "")
        ToastUtil.show("登录失效，请重新登录")
        // 获取令牌
        requestToken()
    }

    /**
     * Sends appSource and the device id, adding token only when a non-empty one is stored; the
     * launch is not kept as a job, so onDestroy does not cancel it.
     */
    fun requestToken() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["appSource"] = "sydcgj"
        params["reqimei"] = DeviceUtil.getUniqueDeviceId()
        val token: CharSequence? = PrefsUtil.getString("login_token")
        if (!token.isNullOrEmpty()) {
            params["token"] = PrefsUtil.getString("login_token")
        }
        CoroutineScope(Dispatchers.Main).launch(
            block = TokenRequestCoroutine(params)
        )
    }

    // 绘制当月账单（本地缓存）
    fun bindCurrentMonthBill() {
        // Shows local bills only from a model whose date equals "year-MM" and whose billType is 1;
        // each match rebinds from scratch, so with several matches the last one stays shown.
        val billList = BillCategoryStore.getBillInfoList()

        var hasCurrentMonth = false
        if (billList != null) {
            for (model in billList) {
                if (model.date != year.toString() + "-" + (if (month!! < 10) "0$month" else "$month") || 1 != model.billType) continue
                hasCurrentMonth = true

                val jzHomeBillBean = model.jzHomeBillBean!!

                bindMonthBill(jzHomeBillBean)
            }
        }

        // With no match the list and unfold row are hidden and the empty-month placeholder shown;
        // refresh indicators are stopped in every case.
        if (!hasCurrentMonth) {
            findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    // 绑定当月账单数据
    fun bindMonthBill(data: HomeBillBean) {
        monthBillItems.clear()
        visibleBillItems.clear()
        findViewById<RecyclerView>(R.id.rv_month_bill).removeAllViews()

        val dailyBillDetailList = data.dailyBillDetailList!!
        if (!dailyBillDetailList.isEmpty()) {
            // 组装列表（日期 + 流水）
            for (dailyBillDetail in dailyBillDetailList) {
                val dateItem = BillListItem(true, dailyBillDetail)
                monthBillItems.add(dateItem)
                val userAccountBooks = dailyBillDetail.userAccountBooks
                var hasBooks = false
                if (!userAccountBooks.isNullOrEmpty()) {
                    for (book in userAccountBooks) {
                        val bookItem =
                            BillListItem(book)
                        monthBillItems.add(bookItem)
                        hasBooks = true
                    }
                }
                // 没有流水的日期不显示
                if (!hasBooks) {
                    // The header was added before its bills were known, so it is taken out again
                    // when none followed.
                    monthBillItems.remove(dateItem)
                }
            }
        }

        // The data section is made visible only for logged-in users; the list shows at most five
        // items until unfolded, and the unfold row appears only with more than five.
        if (monthBillItems.size > 0) {
            if (isLoggedIn()) {
                findViewById<LinearLayout>(R.id.nv_data).visibility = View.VISIBLE
            }
            findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.GONE

            if (monthBillItems.size > 5) {
                visibleBillItems.addAll(monthBillItems.subList(0, 5))
            } else {
                visibleBillItems.addAll(monthBillItems)
                findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.nv_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }

        billAdapter!!.notifyDataSetChanged()
    }

    private var deleteUserBookJob: Job? = null
    private var deleteDailyJob: Job? = null
    /**
     * Server deletions need network; without it only a toast appears, and the job is kept for
     * cancellation in onDestroy.
     */
    fun deleteDailyBill(id: Long) {
        if (NetworkUtil.isNetworkAvailable()) {
            deleteDailyJob = CoroutineScope(Dispatchers.Main).launch(
                block = DeleteDayBill(id, this)
            )
        } else {
            ToastUtil.show("网络连接失败")
        }
    }

    fun deleteUserBook(id: Long) {
        if (NetworkUtil.isNetworkAvailable()) {
            deleteUserBookJob = CoroutineScope(Dispatchers.Main).launch(
                block = DeleteBillCoroutine(id, this)
            )
        } else {
            ToastUtil.show("网络连接失败")
        }
    }


    /**
     * Delete clicks remove a whole day when the item is a header and a single bill otherwise, on
     * the server when logged in or in the local store when not; row clicks open a bill's detail.
     */
    private fun onBillItemChildClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        // 删除账单
        if (view.id == R.id.tv_delete) {
            MobclickAgent.onEvent(this,"deleteBill")
            val item = visibleBillItems[position]
            if (item.dailyBillDetail != null) {
                val detail: HomeBillBean.DailyBillDetail = item.dailyBillDetail!!
                val id: Long = detail.id

                // 删除当日账单
                if (isLoggedIn()) {
                    deleteDailyBill(id)
                } else {
                    // 获取本地账单
                    val billList = BillCategoryStore.getBillInfoList()
                    if (billList != null) {
                        var sign = false
                        // Local models match on date alone; sign stops further edits once the
                        // first matching day has been removed.
                        for (model in billList) {
                            if (year.toString() + "-" + (if (month!! < 10) "0$month" else "$month") != model.date) continue

                            if (!sign) {
                                val jzHomeBillBean = model.jzHomeBillBean!!
                                val dailyBillDetails = jzHomeBillBean.dailyBillDetailList
                                val dayIncomeAmount = jzHomeBillBean.totalIncomeAmount
                                val dayExpenditureAmount = jzHomeBillBean.totalExpenditureAmount
                                for (dailyBillDetail in dailyBillDetails!!) {
                                    if (dailyBillDetail.id == id) {
                                        if (!sign) {
                                            val dayIncomeAmount1 = dailyBillDetail.incomeAmount
                                            val dayExpenditureAmount1 =
                                                dailyBillDetail.expenditureAmount

                                            // Month totals drop by the removed day's amounts: a
                                            // month income of "500.00" and a day income of
                                            // "120.00" leave "380.00"; all of these strings must
                                            // parse as numbers.
                                            val sum1 = BigDecimal(dayIncomeAmount)
                                                .subtract(BigDecimal(dayIncomeAmount1))
                                                .toString()
                                            jzHomeBillBean.totalIncomeAmount = sum1

                                            val sum2 = BigDecimal(dayExpenditureAmount)
                                                .subtract(BigDecimal(dayExpenditureAmount1))
                                                .toString()
                                            jzHomeBillBean.totalExpenditureAmount = sum2

                                            // Breaking right after the removal keeps the for-loop
                                            // from advancing its iterator over the changed list.
                                            dailyBillDetails.remove(dailyBillDetail)
                                            sign = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // The whole list is saved back and the view rebuilt from the store.
                        BillCategoryStore.saveBillInfoList(billList) // 保存本地存储

                        selectingDelete = false
                        refreshNeeded = false
                        bindCurrentMonthBill()
                    }
                }
            } else {
                // For a single bill, the local path finds its day by dailyBillId and the bill by
                // id, then subtracts its amount from the day and month totals.
                val book = item.userAccountBook!!
                val id: Long = book.id
                val dailyBillId: Long = book.dailyBillId
                val billAmount: String = book.billAmount
                val billTypeName: String = book.billTypeName

                // 删除流水
                if (isLoggedIn()) {
                    deleteUserBook(id)
                } else {
                    // 获取本地账单
                    val billList = BillCategoryStore.getBillInfoList()
                    if (billList != null) {
                        var sign = false
                        for (model in billList) {
                            if (year.toString() + "-" + (if (month!! < 10) "0$month" else "$month") != model.date) continue

                            if (!sign) {
                                val jzHomeBillBean = model.jzHomeBillBean!!
                                val dailyBillDetails = jzHomeBillBean.dailyBillDetailList
                                for (dailyBillDetail in dailyBillDetails!!) {
                                    if (dailyBillDetail.id == dailyBillId && !sign) {
                                        val userAccountBooks =
                                            dailyBillDetail.userAccountBooks!!
                                        for (accountBook in userAccountBooks) {
                                            if (accountBook.id == id) {
                                                if (!sign) {
                                                    // A billTypeName of 收入 lowers the income totals and
                                                    // any other value lowers expenditure, e.g. a day
                                                    // expenditure of "80.00" minus a "30.00" bill leaves
                                                    // "50.00".
                                                    if (billTypeName == "收入") {
                                                        val sum = BigDecimal(
                                                            dailyBillDetail.incomeAmount
                                                        )
                                                            .subtract(
                                                                BigDecimal(
                                                                    billAmount
                                                                )
                                                            )
                                                            .toString()
                                                        dailyBillDetail.incomeAmount = sum

                                                        val incomNum =
                                                            BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                                .subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                )
                                                                .toString()
                                                        jzHomeBillBean.totalIncomeAmount = incomNum
                                                    } else {
                                                        val sum =
                                                            BigDecimal(dailyBillDetail.expenditureAmount)
                                                                .subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                )
                                                                .toString()
                                                        dailyBillDetail.expenditureAmount = sum

                                                        val expenditureNum =
                                                            BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                                .subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                )
                                                                .toString()
                                                        jzHomeBillBean.totalExpenditureAmount =
                                                            expenditureNum
                                                    }

                                                    // Remove, then break, so the book loop never
                                                    // advances past the change.
                                                    userAccountBooks.remove(accountBook)
                                                    sign = true
                                                    break
                                                }
                                            }
                                        }
                                        // 当日已无流水时移除该日
                                        if (userAccountBooks.size == 0) {
                                            // A day left without bills is removed too, and the
                                            // loop stops at once.
                                            dailyBillDetails.remove(dailyBillDetail)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        BillCategoryStore.saveBillInfoList(billList)

                        selectingDelete = false
                        refreshNeeded = false
                        bindCurrentMonthBill()
                    }
                }
            }
        } else if (view.id == R.id.rl_item_month_bill) {
            val item = visibleBillItems[position]
            // Only bill items open the detail screen; day headers do nothing here.
            if (item.userAccountBook != null) {
                val book = item.userAccountBook!!
                // 点击流水 到详情
                val intent = Intent(this, BillDetailActivity::class.java)
                intent.putExtra("billId", book.id)
                intent.putExtra("accountType", "标准账本")
                intent.putExtra("dailyBillId", book.dailyBillId)
                intent.putExtra("billTypeName", book.billTypeName)
                intent.putExtra("billName", book.billName)
                intent.putExtra("billAmount", book.billAmount.toString())
                intent.putExtra("billDate", book.billDate)
                intent.putExtra("remarks", book.remarks)
                intent.putExtra("tagName", book.tagName)
                intent.putExtra("billType", book.billType)
                intent.putExtra(
                    "chooseMonth", year.toString() + "-" + (if (month!! < 10) "0$month" else "$month")
                )
                // Request code 100 makes onActivityResult reload when the detail screen returns.
                startActivityForResult(intent, 100)
            }
        }
    }

    /**
     * Toggles between all items and the first five by reading the label text, swapping label and
     * icon each time.
     */
    private fun onUnfoldClick(v: View) {
        if (monthBillItems.size > 0) {
            visibleBillItems.clear()
            if (findViewById<TextView>(R.id.tv_unfold).text.toString() == "查看全部") {
                findViewById<TextView>(R.id.tv_unfold).text = ("收起全部")
                findViewById<ImageView>(R.id.iv_unfold).setImageResource(2131493221)
                visibleBillItems.addAll(monthBillItems)
            } else {
                findViewById<TextView>(R.id.tv_unfold).text = ("查看全部")
                findViewById<ImageView>(R.id.iv_unfold).setImageResource(2131493169)
                // subList(0, 5) needs at least five items; the unfold row is shown only when
                // bindMonthBill found more than five.
                visibleBillItems.addAll(monthBillItems.subList(0, 5))
            }
            billAdapter!!.notifyDataSetChanged()
        }
    }

    private var tagJob: Job? = null
    private var requestJob: Job? = null
    private var statisticsJob: Job? = null
    private var chartHintJob: Job? = null
    /**
     * Shows one hint popup for the point at index in the current mode's list, which index must lie
     * within: points with bills pass the popup to ChartPopupCoroutine with a bill query, while
     * points without bills are placed here just above the point.
     */
    fun showChartHint(
        index: Int, hasBills: Boolean, x: Int, y: Int, amount: String, fromTouch: Boolean
    ) {
        if (hintPopup != null && hintPopup!!.isShowing) {
            hintPopup!!.dismiss()
        }

        MobclickAgent.onEvent(this,"chartHint")

        // 获取PopupWindow里的view
        val view =
            LayoutInflater.from(this).inflate(2131427442, null)
        hintPopup = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT, false)
        hintPopup!!.isOutsideTouchable = true

        val dateList = (if (statisticsMode == 2) {
            expenseDataList
        } else {
            incomeDataList
        })!!
        val model = dateList[index]

        val tvList = view.findViewById<LinearLayout>(R.id.ll_list)
        val popFlow = view.findViewById<TextView>(R.id.pop_flow)
        val popAmount = view.findViewById<TextView>(R.id.pop_amount)
        if (hasBills) {
            tvList.visibility = View.VISIBLE

            val manager = LinearLayoutManager(this)
            manager.orientation = LinearLayoutManager.VERTICAL

            // 按金额查询该时间段内的流水
            val requestMap: MutableMap<String, Any> = HashMap()
            // One page holding one bill, filtered by type and the point's date range and sorted by
            // bill_amount; indexStartDate and indexEndDate must be non-null.
            requestMap["pageNum"] = 1
            requestMap["pageSize"] = 1
            requestMap["billType"] = statisticsMode
            val indexStartDate = model.indexStartDate!!
            requestMap["startDate"] = indexStartDate
            val indexEndDate = model.indexEndDate!!
            requestMap["endDate"] = indexEndDate
            requestMap["sortField"] = "bill_amount"
            // Without network the popup is created but never shown.
            if (NetworkUtil.isNetworkAvailable()) {
                chartHintJob = CoroutineScope(Dispatchers.Main).launch(
                    block = ChartPopupCoroutine(
                        requestMap, popAmount, popFlow, amount, this, x, view, y, fromTouch
                    )
                )
            } else {
                ToastUtil.show("网络连接失败")
            }
        } else {
            tvList.visibility = View.GONE
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val screenWidth = dm.widthPixels

            val pos = IntArray(2)
            findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(pos)
            val statusBarHeight = pos[1]

            // measure(0, 0) passes unspecified specs, giving the content's natural size for
            // placement.
            hintPopup!!.contentView.measure(0, 0)
            val vHeight = hintPopup!!.contentView.measuredHeight
            val vWidth = hintPopup!!.contentView.measuredWidth
            val iconWidth = dpToPx(21f)
            // The popup's bottom sits at the point; horizontally it starts 10 px left of the point
            // when it would cross the right edge, is moved left by iconWidth when half its width
            // would pass the left side, and is otherwise centred. With width 300 and iconWidth 58,
            // x 900 on a 1080 screen takes the first case, x 50 the second (108 − 150 < 0) and x
            // 100 the third.
            if (vWidth + x > screenWidth) {
                hintPopup!!.showAtLocation(
                    view, Gravity.NO_GRAVITY, pos[0] + x - 10, pos[1] + y - vHeight
                )
            } else if ((x + iconWidth - vWidth / 2) < 0) {
                hintPopup!!.showAtLocation(
                    view, Gravity.NO_GRAVITY, pos[0] + x - 10 - (x + iconWidth), pos[1] + y - vHeight
                )
            } else {
                hintPopup!!.showAtLocation(
                    view, Gravity.NO_GRAVITY, pos[0] + x - 10 - vWidth / 2, pos[1] + y - vHeight
                )
            }

            // Popups from value selection close themselves after 2000 ms; popups from a tap wait
            // for the gesture to end.
            if (!fromTouch) {
                view.postDelayed({ dismissHintPopup() }, 2000)
            }
        }
    }

    /**
     * Checks whatever hintPopup holds when it runs, so a delayed call closes the popup showing at
     * that moment.
     */
    private fun dismissHintPopup() {
        if (hintPopup?.isShowing == true) {
            hintPopup?.dismiss()
        }
    }

    /**
     * Stores the expense results and then moves on to the income request, unless the login has
     * expired or the coroutine was cancelled; statisticsDataList must be non-null on success.
     */
    suspend fun requestOutData(parameters: Map<String, Any>) {
        try {
            val baseResponse = ApiClient(1).create().getAccountBookStatistics(parameters)
            if (baseResponse.code == 200) {
                expenseTypeCount = 0
                val statisticsResponse = baseResponse.data
                findViewById<TextView>(R.id.tv_amount_out).text = statisticsResponse.totalAmount
                averageAmount = statisticsResponse.averageAmount
                val expenseTypes: List<StatisticsResponse.TypeStatisticsList>? = statisticsResponse.typeStatisticsList
                // count the expense types whose total is not zero
                if (expenseTypes != null && expenseTypes.size > 0) {
                    // A null or unparseable totalAmount yields null instead of a signum, and null
                    // != 0, so such entries are counted too; totals "12.50", "0.00" and null give
                    // a count of 2.
                    for (i in expenseTypes.indices) {
                        // expenseTypeCount ends up as the number of expense types whose total
                        // is not zero; a total of "0.00" is zero.
                        if (expenseTypes[i].totalAmount?.toBigDecimalOrNull()?.signum() != 0) expenseTypeCount += 1
                    }
                }
                // The type and tag lists may arrive null, and later refreshes dereference the type
                // list of the selected mode.
                expenseDataList = statisticsResponse.statisticsDataList!!
                expenseTypeList = statisticsResponse.typeStatisticsList
                expenseTagList = statisticsResponse.tagStatisticsList
                refreshIncomeStatistics()
            } else {
                if (isLoginExpired(baseResponse.code, baseResponse.message)) {
                    onLoginExpired()
                    return
                }
                refreshIncomeStatistics()
                ToastUtil.show(baseResponse.message)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled job stops here instead of launching the
            // income request.
            if (e is CancellationException) throw e
            refreshIncomeStatistics()
            ToastUtil.show(e.toString())
        }
    }
}

/**
 * Asks for a tourist token and stores it only on a 200 with data; any failure is ignored, and the
 * stored token stays as it was.
 */
private suspend fun getToken(touristMap: Map<String, Any>) {
    try {
        val baseResponse =
            ApiClient(1).create().registerOrGetTourist(touristMap, DeviceUtil.getUniqueDeviceId())
        if (baseResponse.code == 200 && baseResponse.data != null) {
            PrefsUtil.putString("login_token", baseResponse.data.token)
        }
    } catch (e: Exception) {
    }
}

/** The blocks BillStatisticsActivity launches: its expense statistics and a tourist token. */
fun ExpenseStatisticsCoroutine(map: Map<String, Any>, activity: BillStatisticsActivity): suspend CoroutineScope.() -> Unit =
    { activity.requestOutData(map) }

private fun TokenRequestCoroutine(map: Map<String, Any>): suspend CoroutineScope.() -> Unit = { getToken(map) }
