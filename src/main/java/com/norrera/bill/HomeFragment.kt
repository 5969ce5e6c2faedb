/*
 * Drives the bill statistics tab: it shows income and expense totals, a line chart per period, a
 * pie chart and list of categories, and the selected month's bills, fetched from the server when
 * logged in or read from the local BillCategoryStore when not. initView wires the views and calls
 * loadHomeData, which branches on login state; the server path runs requestData, then
 * requestExpenseStatistics, while requestIntData fills the income side. billType picks which of
 * the paired income and expense lists every redraw reads, and selectedYear, selectedMonth,
 * statisticsMode, startDate and endDate shape each request. Work runs in coroutines held in Job
 * fields and cancelled in onDestroy, and EventBus events and activity results trigger reloads.
 */
package com.norrera.bill

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseFragment
import com.norrera.rryxiem.yrvhq.adapter.DailyBillAdapter
import com.norrera.rryxiem.yrvhq.adapter.TypeStatisticsAdapter
import com.norrera.rryxiem.billdetail.model.BillListItem
import com.norrera.rryxiem.billdetail.model.HomeBillBean
import com.norrera.rryxiem.billdetail.model.LocalBillCommitBean
import com.norrera.rryxiem.billdetail.model.StatisticsResponse
import com.norrera.rryxiem.billdetail.model.TaggedData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import app.bill.util.category.BillCategoryStore
import app.ui.core.view.dialog.DateRangeDialog
import app.ui.core.view.dialog.DatePickerDialog
import app.common.ext.checkLogin
import app.common.ext.isLoggedIn
import app.common.ext.isLoginExpired
import com.norrera.bill.home.DatePickerListener
import com.norrera.bill.home.DateRangeConfirmListener
import com.norrera.bill.home.LoadHomeDataAction
import com.norrera.bill.home.RequestExpenseCoroutine
import com.norrera.bill.home.RequestLoginCoroutine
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

/**
 * 记账统计Fragment
 * 负责展示收支统计、图表以及当月账单列表。
 */
class HomeFragment : BaseFragment() {

    /**
     * Category list adapter, created in initView over typeItems; refreshTypeStatistics
     * dereferences it with !!, so that method must only run after initView.
     */
    var typeAdapter: TypeStatisticsAdapter? = null
    /**
     * Adapter over visibleBills, not allBills, so every position reported by its click callbacks
     * indexes visibleBills.
     */
    var monthBillAdapter: DailyBillAdapter? = null
    /**
     * Chooses the side on display, BILL_TYPE_EXPENSE (2) or BILL_TYPE_INCOME (1); each chart
     * redraw and the category list read the paired list that matches this value.
     */
    var billType = BILL_TYPE_EXPENSE
    /**
     * Recreated on every click of the time label outside custom mode.
     */
    var pickerDialog: DatePickerDialog? = null
    /**
     * In month mode requests add the month, in custom mode they add startDate and endDate; any
     * other value sends only the year and the mode.
     */
    var statisticsMode = STATISTICS_MODE_MONTH
    /**
     * Count of income categories with a non-zero total, recounted on each successful income
     * response and reset to 0 when logged out.
     */
    var incomeTypeCount = 0
    /**
     * Month as 1..12 without padding; request and store keys pad it to two digits, and readers use
     * !!, so initView must have set it first.
     */
    var selectedMonth: Int? = null

    // ========== 任务跟踪 ==========
    var statisticsJob: Job? = null
    var pendingJob: Job? = null
    /**
     * Holds the chart popup detail request; a new tap overwrites the reference, so only the latest
     * launch is cancelled in onDestroy.
     */
    var popupRequestJob: Job? = null
    var saveBillJob: Job? = null
    var deleteBillJob: Job? = null
    var accountDeleteJob: Job? = null
    /**
     * Set by requestData; that work touches the view through requireView, so onDestroy cancels it.
     */
    var refreshJob: Job? = null

    // ========== 数据列表 ==========
    val typeItems: MutableList<StatisticsResponse.TypeStatisticsList>? = ArrayList()
    /**
     * requestIntData assigns a new list to the income fields instead of refilling the old one, so
     * code must read the field each time rather than keep a reference.
     */
    var incomeTypeStatistics: MutableList<StatisticsResponse.TypeStatisticsList>? = ArrayList()
    var expenseTypeStatistics: MutableList<StatisticsResponse.TypeStatisticsList>? = ArrayList()
    /**
     * Per-period points for the line chart; the chart tap handlers index these by the tapped x
     * position, so they must match what drawLineChart last plotted.
     */
    var incomeStatistics: MutableList<StatisticsResponse.StatisticsDataList>? = ArrayList()
    var expenseStatistics: MutableList<StatisticsResponse.StatisticsDataList>? = ArrayList()
    var incomeTagStatistics: MutableList<StatisticsResponse.TagStatisticsList>? = ArrayList()
    var expenseTagStatistics: MutableList<StatisticsResponse.TagStatisticsList>? = ArrayList()
    /**
     * Flattened rows for the month, each day header followed by its entries, built by
     * fillMonthBills.
     */
    var allBills = ArrayList<BillListItem>()
    /**
     * The part of allBills handed to the adapter: the first five rows when collapsed, every row
     * when expanded.
     */
    var visibleBills = ArrayList<BillListItem>()

    // ========== 图表和日期 ==========
    var popupWindow: PopupWindow? = null
    /**
     * Created on first use and reused for later custom range picks.
     */
    var datePicker: DateRangeDialog? = null
    /**
     * Average taken from the last successful income statistics response.
     */
    var incomeAverageAmount: String? = null

    // ========== 标志位 ==========
    var dataDirty: Boolean = false
    /**
     * dataDirty and hasLocalChanges are both reset to false after each delete; within this class
     * they are only written.
     */
    var hasLocalChanges: Boolean = false
    /**
     * Year parsed in initView and sent as year in every statistics request.
     */
    var selectedYear: Int? = null
    var expenseTypeCount = 0
    var expenseAverageAmount: String? = null
    /**
     * startDate and endDate are required in custom mode: the range dialog and the statistics
     * requests dereference them with !!.
     */
    var startDate: String? = null
    var endDate: String? = null
    /**
     * True when the popup came from a single tap, so onChartGestureEnd closes it as the gesture
     * finishes; false when it came from value selection.
     */
    var popupFromGesture: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Sets up the tab in fixed steps; the EventBus registration here is undone in onDestroyView,
     * and data is loaded last because loading writes into the adapters and charts created before
     * it.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        // 1. 沉浸式状态栏配置
        run {
            ImmersiveHelper.setup(
                requireActivity(),
                requireView().findViewById<LinearLayout>(R.id.rl_title)
            )
        }

        // 2. 上报首页打开事件
        run {
            MobclickAgent.onEvent(requireActivity(), "chart")
        }

        // 3. 初始化日期显示
        run {
            val calendar = Calendar.getInstance()
            // Year comes from formatting the current time with the yyyy pattern and parsing the
            // result as an int.
            selectedYear = SimpleDateFormat("yyyy").format(calendar.time).toInt()
            Calendar.getInstance().setTime(Date())
            val monthStr = SimpleDateFormat("MM").format(calendar.time)
            // The MM pattern always yields two digits, so a leading zero is dropped: "07" becomes
            // 7, while "11" is parsed as is.
            if (monthStr.substring(0, 1) == "0") {
                selectedMonth = monthStr.substring(1, 2).toInt()
            } else {
                selectedMonth = monthStr.toInt()
            }
            // The label shows year, 年, month and 月, with the month unpadded.
            requireView().findViewById<TextView>(R.id.tv_time).setText(selectedYear.toString() + "年" + selectedMonth + "月")
        }

        // 4. 初始化统计图表
        run {
            // Draws both charts once from the still-empty lists so their axes and styling exist
            // before any data arrives.
            val chartData = if (billType == BILL_TYPE_EXPENSE) expenseStatistics else incomeStatistics
            drawLineChart(chartData!!)

            val typeData = if (billType == BILL_TYPE_EXPENSE) expenseTypeStatistics else incomeTypeStatistics
            drawTypePieChart(typeData!!)
        }

        // 5. 绑定支出/收入切换点击事件
        run {
            // The tab handlers flip billType and redraw from cached data without a new request.
            requireView().findViewById<LinearLayout>(R.id.ly_out).setOnClickListener(View.OnClickListener { v -> onExpenseTabClick(v) })
            requireView().findViewById<LinearLayout>(R.id.ly_in).setOnClickListener(View.OnClickListener { v -> onIncomeTabClick(v) })
        }

        // 6. 绑定登录按钮点击事件
        run {
            ClickUtil.bindClick(requireView().findViewById<TextView>(R.id.tv_login), object : ClickUtil.ClickListener {
                override fun onClick() {
                    // checkLogin receives a LoadHomeDataAction bound to this fragment.
                    requireActivity().checkLogin(LoadHomeDataAction(this@HomeFragment))
                }
            })
        }

        // 7. 绑定添加账单按钮点击事件
        run {
            ClickUtil.bindClick(requireView().findViewById<ImageView>(R.id.iv_add_bill), object : ClickUtil.ClickListener {
                override fun onClick() {
                    // Opened with plain startActivity, so onActivityResult gets no result from the
                    // add screen.
                    startActivity(Intent(requireActivity(), AddBillActivity::class.java))
                }
            })
        }

        // 8. 绑定时间选择器点击事件
        run {
            ClickUtil.bindClick(requireView().findViewById<TextView>(R.id.tv_time), object : ClickUtil.ClickListener {
                override fun onClick() {
                    // Custom mode shows the range dialog seeded with startDate and endDate; other
                    // modes show a date picker whose month-or-year choice follows the mode flag.
                    if (statisticsMode == STATISTICS_MODE_CUSTOM) {
                        if (datePicker == null) {
                            datePicker = DateRangeDialog(requireActivity())
                        }
                        datePicker!!.setOnConfirmListener(DateRangeConfirmListener(this@HomeFragment))
                        datePicker!!.show()
                        // Dates are set after show(), and both must be non-null at this point.
                        datePicker!!.setDates(startDate!!, endDate!!)
                    } else {
                        pickerDialog = DatePickerDialog(
                            requireActivity(),
                            statisticsMode == STATISTICS_MODE_MONTH,
                            false
                        )
                        pickerDialog!!.setOnDateSetListener(DatePickerListener(this@HomeFragment))
                        pickerDialog!!.show()
                        pickerDialog!!.setupMonthPicker(statisticsMode == STATISTICS_MODE_MONTH)
                    }
                }
            })
        }

        // 9. 初始化分类统计列表
        run {
            // The adapter starts with the shown total as text; refreshTypeStatistics later updates
            // it through setAmount.
            val currentAmount = requireView().findViewById<TextView>(
                if (billType == BILL_TYPE_EXPENSE) R.id.tv_amount_out else R.id.tv_amount_in
            ).text.toString()

            typeAdapter = TypeStatisticsAdapter(currentAmount)
            val typeRecyclerView = requireView().findViewById<RecyclerView>(R.id.ry_type)
            // typeItems is handed to the adapter, and refreshTypeStatistics later refills it in
            // place and notifies the adapter.
            typeAdapter!!.setNewInstance(typeItems)
            typeRecyclerView.setAdapter(typeAdapter)
        }

        // 10. 初始化月度账单列表
        run {
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).setLayoutManager(layoutManager)

            // fillMonthBills and onUnfoldClick refill visibleBills in place and then notify this
            // adapter.
            monthBillAdapter = DailyBillAdapter(requireActivity(), visibleBills)
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).setAdapter(monthBillAdapter)
        }

        // 11. 绑定展开全部按钮和账单条目点击事件
        run {
            requireView().findViewById<TextView>(R.id.tv_unfold).setOnClickListener(View.OnClickListener { v -> onUnfoldClick(v) })
            // Child clicks report a position in visibleBills, which onBillChildClick reads from.
            monthBillAdapter!!.setOnItemChildClickListener({ adapter, view, position ->
                onBillChildClick(adapter, view, position)
            })
        }

        // 12. 加载首页数据
        run {
            loadHomeData()
        }
    }

    /**
     * Attaches two chart listeners that both turn a highlight into a popup; they differ only in
     * popupFromGesture and in the showInfo flag they pass.
     */
    override fun initData() {
        // 1. 设置图表手势监听
        run {
            val chart = requireView().findViewById<LineChart>(R.id.line_chart)
            chart.setOnChartGestureListener(object : OnChartGestureListener {
                override fun onChartSingleTapped(me: MotionEvent?) {
                    try {
                        // Any failure in this handler, such as a null event, a missing data point
                        // or a parse error, is caught and no popup is shown.
                        val xResult = me!!.x
                        val yResult = me.y
                        val h = chart.getHighlightByTouchPoint(xResult, yResult)

                        if (h != null) {
                            // The float x of the highlight is split on the dot to get the data
                            // index: 3.0 gives "3" and index 3. Pixel positions are truncated the
                            // same way, 123.75 giving 123.
                            val xVals = h.x.toString().split(".")
                            val pixelX = h.xPx.toString().split(".")[0].toInt()
                            val pixelY = h.yPx.toString().split(".")[0].toInt()

                            val statisticsList = if (billType == BILL_TYPE_EXPENSE) expenseStatistics else incomeStatistics
                            // Positive amounts send the popup down the detail request path; zero
                            // or negative ones only show the amount.
                            val isPositive = statisticsList!![xVals[0].toInt()].statisticsAmount.toDouble() > 0.0

                            // An amount with one decimal digit is padded to two: 12.5 becomes
                            // "12.50", 12.0 becomes "12.00", and 12.25 stays as it is.
                            var amountText = BigDecimal(h.y.toString()).toString()
                            if (amountText.contains(".") && amountText.split(".")[1].length <= 1) {
                                amountText = "${amountText}0"
                            }

                            popupFromGesture = true
                            showChartPopup(xVals[0].toInt(), isPositive, pixelX, pixelY, amountText, true)
                        }
                    } catch (e: Exception) {}
                }

                // Only a popup opened by a tap is closed when the gesture ends.
                override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
                    if (popupWindow != null && popupWindow!!.isShowing && popupFromGesture) {
                        popupWindow!!.dismiss()
                    }
                }

                override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {}

                override fun onChartLongPressed(me: MotionEvent) {}

                override fun onChartDoubleTapped(me: MotionEvent) {}

                override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {}

                override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {}

                override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}
            })

            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Derives index, pixels and amount the same way as the tap handler, then opens
                    // the popup with showInfo false.
                    val pixelX = h!!.xPx.toString().split(".")[0].toInt()
                    val pixelY = h.yPx.toString().split(".")[0].toInt()
                    val xVals = h.x.toString().split(".")

                    val statisticsList = if (billType == BILL_TYPE_EXPENSE) expenseStatistics else incomeStatistics
                    val isPositive = statisticsList!![xVals[0].toInt()].statisticsAmount.toDouble() > 0.0

                    var amountText = BigDecimal(h.y.toString()).toString()
                    if (amountText.contains(".") && amountText.split(".")[1].length <= 1) {
                        amountText = "${amountText}0"
                    }

                    popupFromGesture = false
                    showChartPopup(xVals[0].toInt(), isPositive, pixelX, pixelY, amountText, false)
                }

                override fun onNothingSelected() {}
            })
        }
    }

    /**
     * Replaces any open popup with a new one for data point index. Positive amounts build a
     * request for that period's largest single bill and pass the popup parts and position to
     * ChartPopupCoroutine; this method does not show the popup on that path. Zero or negative
     * amounts hide the detail block and place the popup above the point at once. pixelX and pixelY
     * are relative to the chart, and showInfo false makes the zero-amount popup close after two
     * seconds.
     */
    fun showChartPopup(
        index: Int,
        isPositive: Boolean,
        pixelX: Int,
        pixelY: Int,
        amountText: String,
        showInfo: Boolean
    ) {
        // 1. 关闭之前显示的PopupWindow
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }

        // 2. 上报数据详情点击事件
        MobclickAgent.onEvent(requireActivity(), "chartHint")

        // 3. 加载弹出布局
        val contentView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.popupwindow, null)
        // Non-focusable, wrap-content window; setOutsideTouchable lets a touch outside it dismiss
        // it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popupWindow!!.setOutsideTouchable(true)

        // 4. 获取统计数据并填充基本信息
        val statisticsList = if (billType == BILL_TYPE_EXPENSE) expenseStatistics else incomeStatistics
        // index must be valid for the list of the current billType.
        val statistics = statisticsList!![index]

        val popTagLayout = contentView.findViewById<LinearLayout>(R.id.pop_tag_layout)
        val dataText = contentView.findViewById<TextView>(R.id.data)
        val dataTvType = contentView.findViewById<TextView>(R.id.data_tv_type)

        if (isPositive) {
            // 5. 金额大于0时显示详细信息
            popTagLayout.setVisibility(View.VISIBLE)

            val linearLayoutManager = LinearLayoutManager(requireActivity())
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)

            // pageNum 1, pageSize 1 and sortField bill_amount ask for one bill ordered by amount
            // within the period from indexStartDate to indexEndDate; both dates are required
            // through !!.
            val requestMap = HashMap<String, Any>()
            requestMap.put("pageNum", 1)
            requestMap.put("pageSize", 1)
            requestMap.put("billType", billType)
            requestMap.put("startDate", statistics.indexStartDate!!)
            requestMap.put("endDate", statistics.indexEndDate!!)
            requestMap.put("sortField", "bill_amount")

            // 6. 获取该时间段内金额最大的一笔账单
            if (NetworkUtil.isNetworkAvailable()) {
                // Runs in a standalone Main scope, so onDestroy cancels it through
                // popupRequestJob.
                popupRequestJob = CoroutineScope(Dispatchers.Main).launch(
                    block = ChartPopupCoroutine(requestMap, dataTvType, dataText, amountText, this@HomeFragment, pixelX, contentView, pixelY, showInfo)
                )
            } else {
                ToastUtil.show("网络连接失败")
            }
        } else {
            // 7. 金额为0时只显示金额
            popTagLayout.setVisibility(View.GONE)

            val displayMetrics = DisplayMetrics()
            // Screen width in pixels, used to keep the popup from running past the right edge.
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels

            // 8. 计算弹窗位置
            val location = IntArray(2)
            // The chart's on-screen origin; the highlight pixels are offset by it to get screen
            // coordinates for showAtLocation.
            requireView().findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(location)
            val chartTop = location[1]

            // measure(0, 0) is an unspecified measure spec, giving the content's natural size
            // before it is shown so its width and height can drive placement.
            popupWindow!!.getContentView().measure(0, 0)
            val contentHeight = popupWindow!!.getContentView().getMeasuredHeight()
            val contentWidth = popupWindow!!.getContentView().getMeasuredWidth()

            // 21 dp in pixels; at density 3 this is 21 * 3 + 0.5 = 63.5, truncated to 63.
            val trianglePadding = dpToPx(21f)
            // Each placement puts the popup bottom at the point (y = chartTop + pixelY -
            // contentHeight). If the content would pass the screen width its left edge sits at the
            // point minus 10; if centring leaves less than the padding on the left it shifts
            // further left by padding plus pixelX; otherwise it is centred. Example: width 300,
            // pixelX 400, padding 63, screen 1080 gives 700 <= 1080 and 400 + 63 - 150 = 313 >= 0,
            // so x = chartLeft + 400 - 10 - 150 = chartLeft + 240.
            if (contentWidth + pixelX > screenWidth) {
                popupWindow!!.showAtLocation(contentView, Gravity.NO_GRAVITY, location[0] + pixelX - 10, location[1] + pixelY - contentHeight)
            } else if (pixelX + trianglePadding - (contentWidth / 2) < 0) {
                popupWindow!!.showAtLocation(contentView, Gravity.NO_GRAVITY, location[0] + pixelX - 10 - (trianglePadding + pixelX), location[1] + pixelY - contentHeight)
            } else {
                popupWindow!!.showAtLocation(contentView, Gravity.NO_GRAVITY, location[0] + pixelX - 10 - (contentWidth / 2), location[1] + pixelY - contentHeight)
            }

            if (!showInfo) {
                // After two seconds dismissPopupWindow closes whichever popup is current at that
                // moment.
                contentView.postDelayed({ dismissPopupWindow() }, 2000L)
            }
        }
    }

    fun dismissPopupWindow() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call at the start of initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Tag -1 and tag 100 reload; tag 1 first uploads any local
     * bills; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedData) {
        val tag = event.tag
        if (tag != TAG_LOGGED_OUT) {
            if (tag == TAG_LOGGED_IN) {
                requireView().findViewById<LinearLayout>(R.id.nv_data).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ly_no_data).setVisibility(View.GONE)

                // Local bills are flattened into one upload: each entry of each day of each stored
                // month becomes a UserAccount, with booksType taken from the month and billType
                // from the entry.
                val billInfoList = BillCategoryStore.getBillInfoList()
                if (billInfoList != null) {
                    if (billInfoList.size > 0) {
                        val commitBean = LocalBillCommitBean()
                        commitBean.userAccountBooks = ArrayList()

                        for (monthlyBill in billInfoList) {
                            val jzHomeBillBean = monthlyBill.jzHomeBillBean!!
                            for (dailyBill in jzHomeBillBean.dailyBillDetailList!!) {
                                for (account in dailyBill.userAccountBooks!!) {
                                    val userAccount = LocalBillCommitBean.UserAccount()
                                    userAccount.billAmount = BigDecimal(account.billAmount)
                                    userAccount.billDate = account.billDate
                                    userAccount.billName = account.billName
                                    userAccount.booksType = monthlyBill.billType
                                    userAccount.billType = account.billType
                                    userAccount.remarks = account.remarks
                                    userAccount.tagName = account.tagName
                                    commitBean.userAccountBooks!!.add(userAccount)
                                }
                            }
                        }

                        // A non-empty upload goes through submitBills, an empty one just reloads,
                        // and without network nothing is sent or reloaded.
                        if (NetworkUtil.isNetworkAvailable()) {
                            if (commitBean.userAccountBooks != null && commitBean.userAccountBooks!!.size > 0) {
                                submitBills(commitBean)
                            } else {
                                loadHomeData()
                            }
                        } else {
                            ToastUtil.show("网络连接失败")
                        }
                    } else {
                        loadHomeData()
                    }
                }
                // With a null local list the method returns here, so login causes neither an
                // upload nor a reload.
                return
            }
            if (tag != 100) {
                return
            }
        }
        loadHomeData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the edit screen is started with this code, from onBillChildClick, so its return
        // reloads the month.
        if (requestCode == ADD_BILL_REQUEST_CODE) {
            loadHomeData()
        }
    }

    /**
     * These jobs run in standalone Main scopes not tied to the fragment, and several touch the
     * view through requireView, which throws once the view is gone, so they are cancelled here by
     * hand. The login request from requestLogin is not held in a field and is not cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        statisticsJob?.cancel()
        pendingJob?.cancel()
        popupRequestJob?.cancel()
        refreshJob?.cancel()
        saveBillJob?.cancel()
        deleteBillJob?.cancel()
        accountDeleteJob?.cancel()
    }

    fun submitBills(commitBean: LocalBillCommitBean) {
        // No network check here; onEvent checks before calling.
        saveBillJob = CoroutineScope(Dispatchers.Main).launch(
            block = LocalBillSaveCoroutine(commitBean, this@HomeFragment)
        )
    }

    /**
     * Deletes a whole day on the server through DeleteDayBillCoroutine, which calls deleteDayBill.
     */
    fun deleteDailyBill(id: Long) {
        if (NetworkUtil.isNetworkAvailable()) {
            deleteBillJob = CoroutineScope(Dispatchers.Main).launch(
                block = DeleteDayBillCoroutine(id, this@HomeFragment)
            )
        } else {
            ToastUtil.show("网络连接失败")
        }
    }

    fun deleteAccountBill(id: Long) {
        if (NetworkUtil.isNetworkAvailable()) {
            accountDeleteJob = CoroutineScope(Dispatchers.Main).launch(
                block = DeleteBillCoroutine(id, this@HomeFragment)
            )
        } else {
            ToastUtil.show("网络连接失败")
        }
    }

    /**
     * Clears the stored token, login flag and phone, then starts a login request; because the
     * token was just set to an empty string, requestLogin leaves it out of that request.
     */
    fun logout() {
        PrefsUtil.put("login_token", "")
        PrefsUtil.put("is_login", false)
        PrefsUtil.put("login_phone", "")
        ToastUtil.show("登录失效，请重新登录")
        requestLogin()
    }

    fun requestLogin() {
        val requestMap = LinkedHashMap<String, String>()
        requestMap.put("appSource", "sydcgj")
        requestMap.put("reqimei", DeviceUtil.getUniqueDeviceId())

        val loginToken: CharSequence? = PrefsUtil.getString("login_token")
        // The token is added only when the stored value is non-null and non-empty.
        if (loginToken != null && loginToken.length != 0) {
            requestMap.put("token", PrefsUtil.getString("login_token"))
        }
        CoroutineScope(Dispatchers.Main).launch(
            block = RequestLoginCoroutine(requestMap)
        )
    }

    /**
     * Branches on login state. Logged in, it hides the empty-state view and fetches from the
     * server. Logged out, it shows the local bills for the month, resets every statistics list and
     * counter, redraws both charts empty and sets the three totals to "0.00".
     */
    fun loadHomeData() {
        if (isLoggedIn()) {
            requireView().findViewById<LinearLayout>(R.id.ly_no_data).setVisibility(View.GONE)

            if (NetworkUtil.isNetworkAvailable()) {
                requestData()
            } else {
                ToastUtil.show("网络连接失败")
            }
        } else {
            // Runs before the visibility changes below, which then hide nv_data whatever
            // fillMonthBills set.
            refreshMonthBills()

            requireView().findViewById<LinearLayout>(R.id.nv_data).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.ly_no_data).setVisibility(View.VISIBLE)

            incomeTypeCount = 0
            expenseTypeCount = 0
            expenseTypeStatistics?.clear()
            incomeTypeStatistics?.clear()
            typeAdapter?.notifyDataSetChanged()
            expenseStatistics?.clear()
            incomeStatistics?.clear()
            incomeTagStatistics?.clear()
            expenseTagStatistics?.clear()

            val displayedTypeStats = if (billType == BILL_TYPE_EXPENSE) expenseTypeStatistics else incomeTypeStatistics
            drawTypePieChart(displayedTypeStats!!)

            // These texts are later parsed with BigDecimal by the tab handlers and requestIntData,
            // so they are reset to a parsable number rather than cleared.
            requireView().findViewById<TextView>(R.id.tv_amount_out).setText("0.00")
            requireView().findViewById<TextView>(R.id.tv_amount_in).setText("0.00")
            requireView().findViewById<TextView>(R.id.tv_balance).setText("0.00")

            val displayedStatistics = if (billType == BILL_TYPE_EXPENSE) expenseStatistics else incomeStatistics
            drawLineChart(displayedStatistics!!)
        }
    }

    /**
     * Fetches the month's bill list by its year-month key and finishes the refresh layout on
     * success, on failure and without network. Statistics are requested only after a 200 response,
     * so an error code or exception leaves the charts as they were.
     */
    fun requestData() {
        if (NetworkUtil.isNetworkAvailable()) {
            refreshJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService = ApiClient(1).create()
                    var selectedDate = "$selectedYear-$selectedMonth"
                    // Pads the month to two digits: year Y with month 3 gives "Y-03", month 11
                    // gives "Y-11".
                    if (selectedMonth!! < 10) {
                        selectedDate = "$selectedYear-0$selectedMonth"
                    }
                    val result = apiService.getMonthlyList(selectedDate, 1)

                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                    if (result.code == 200) {
                        fillMonthBills(result.data)
                        requestExpenseStatistics()
                    } else {
                        // Codes that isLoginExpired judges as login expiry clear the session
                        // through logout; other codes are shown as a toast.
                        val isLoginExpired = isLoginExpired(result.code, result.message)
                        if (isLoginExpired) {
                            logout()
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception only ends the refresh indicators; nothing is shown to the
                    // user.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        } else {
            ToastUtil.show("网络连接失败")
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    /**
     * Fills the list from the stored month whose key matches the selected year-month and whose
     * billType is 1; if none matches, it shows the no-bill view. A later match would replace an
     * earlier one, since fillMonthBills clears first.
     */
    fun refreshMonthBills() {
        val billInfoList = BillCategoryStore.getBillInfoList()
        var hasBills = false

        if (billInfoList != null) {
            for (monthlyBill in billInfoList) {
                // The key uses the same two-digit month padding as requestData.
                if (monthlyBill.date == "$selectedYear-${if (selectedMonth!! < 10) "0$selectedMonth" else selectedMonth}" && 1 == monthlyBill.billType) {
                    hasBills = true
                    val homeBillBean = monthlyBill.jzHomeBillBean!!
                    fillMonthBills(homeBillBean)
                }
            }
        }

        if (!hasBills) {
            requireView().findViewById<RecyclerView>(R.id.rv_month_bill).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.ly_unfold).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).setVisibility(View.VISIBLE)
        }

        // The refresh indicators are finished on every path.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    /**
     * Rebuilds allBills from the day list: each day adds a header row (BillListItem(true, day))
     * followed by one row per entry, and days without entries lose their header. Example: days
     * with 2 and 3 entries give 7 rows; the collapsed view shows the first 5 (header, 2 entries,
     * header, 1 entry) and the unfold control stays visible. With 5 rows or fewer all are shown
     * and unfold is hidden.
     */
    fun fillMonthBills(homeBillBean: HomeBillBean) {
        allBills.clear()
        visibleBills.clear()

        // Detaches the current row views before the data is replaced; the adapter is notified at
        // the end.
        requireView().findViewById<RecyclerView>(R.id.rv_month_bill).removeAllViews()

        // dailyBillDetailList must be non-null; an empty list leads to the no-bill view.
        val dailyBillDetailList = homeBillBean.dailyBillDetailList!!
        if (!dailyBillDetailList.isEmpty()) {
            for (dailyBill in dailyBillDetailList) {
                val billListItem = BillListItem(true, dailyBill)
                allBills.add(billListItem)

                val userAccountBooks = dailyBill.userAccountBooks
                var hasAccount = false

                if (userAccountBooks != null && !userAccountBooks.isEmpty()) {
                    for (account in userAccountBooks) {
                        allBills.add(BillListItem(account))
                        hasAccount = true
                    }
                }

                // 没有明细的日账单不显示
                if (!hasAccount) {
                    allBills.remove(billListItem)
                }
            }
        }

        val binding = requireView()
        if (allBills.size > 0) {
            // nv_data is shown here only when logged in; when logged out loadHomeData hides it
            // anyway.
            if (isLoggedIn()) {
                binding.findViewById<LinearLayout>(R.id.nv_data).setVisibility(View.VISIBLE)
            }
            binding.findViewById<RecyclerView>(R.id.rv_month_bill).setVisibility(View.VISIBLE)
            binding.findViewById<LinearLayout>(R.id.ly_unfold).setVisibility(View.VISIBLE)
            binding.findViewById<RelativeLayout>(R.id.ll_month_no_bill).setVisibility(View.GONE)

            // The collapsed view is always the first five rows, which can cut a day's entries in
            // the middle.
            if (allBills.size > 5) {
                visibleBills.addAll(allBills.subList(0, 5))
            } else {
                visibleBills.addAll(allBills)
                binding.findViewById<LinearLayout>(R.id.ly_unfold).setVisibility(View.GONE)
            }
        } else {
            binding.findViewById<LinearLayout>(R.id.nv_data).setVisibility(View.GONE)
            binding.findViewById<RecyclerView>(R.id.rv_month_bill).setVisibility(View.GONE)
            binding.findViewById<LinearLayout>(R.id.ly_unfold).setVisibility(View.GONE)
            binding.findViewById<RelativeLayout>(R.id.ll_month_no_bill).setVisibility(View.VISIBLE)
        }

        monthBillAdapter!!.notifyDataSetChanged()
    }

    /**
     * Converts with the system display density and rounds half up: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().getDisplayMetrics().density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Plots one point per period at x = its position in the list, labelled with the item's index
     * field. Points with a positive amount get the rise colour and others the grid colour. The
     * left axis runs from 0 to the largest positive amount, so with no positive amounts it spans 0
     * to 0.
     */
    fun drawLineChart(list: List<StatisticsResponse.StatisticsDataList>) {
        val entries = ArrayList<Entry>()
        val colors = ArrayList<Int>()
        val labels = ArrayList<String>()

        var max = "0"
        var maxStatisticsAmount = 0f
        var i = 0

        for (item in list) {
            // statisticsAmount is a string parsed with toFloat here and in the comparisons below.
            entries.add(Entry(i.toFloat(), item.statisticsAmount.toFloat()))
            i++
            labels.add(item.index.toString())

            if (item.statisticsAmount.toFloat() > 0f) {
                if (item.statisticsAmount.toFloat() > maxStatisticsAmount) {
                    maxStatisticsAmount = item.statisticsAmount.toFloat()
                }
                colors.add(resources.getColor(R.color.chart_rise_color))
            } else {
                colors.add(resources.getColor(R.color.chart_grid_color))
            }

            if (max.toFloat() < item.statisticsAmount.toFloat()) {
                max = item.statisticsAmount
            }
        }

        val dataSet = LineDataSet(entries, "")
        dataSet.setDrawCircles(false)
        dataSet.setLineWidth(2.5f)
        dataSet.setCircleColors(colors)
        dataSet.setColor(Color.parseColor("#7AC227"))
        dataSet.setDrawFilled(true)
        dataSet.setFillDrawable(resources.getDrawable(R.drawable.linechart_gradient))
        dataSet.setHighLightColor(Color.TRANSPARENT)
        dataSet.setDrawCircles(true)

        val lineChart = requireView().findViewById<LineChart>(R.id.line_chart)
        val lineData = LineData(dataSet)
        lineChart.setData(lineData)
        lineData.setDrawValues(false)

        val xAxis = lineChart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setAxisMinimum(0f)
        xAxis.setTextColor(Color.parseColor("#999999"))
        xAxis.setTextSize(10f)
        xAxis.setDrawGridLines(false)

        val leftAxis = lineChart.getAxisLeft()
        leftAxis.setAxisMinimum(0f)
        leftAxis.setDrawGridLines(true)
        leftAxis.axisMaximum = maxStatisticsAmount
        leftAxis.setTextColor(Color.parseColor("#999999"))

        val legend = lineChart.getLegend()
        legend.setEnabled(false)

        val rightAxis = lineChart.getAxisRight()
        rightAxis.setEnabled(false)

        val leftAxis2 = lineChart.getAxisLeft()
        leftAxis2.setEnabled(true)

        val description = lineChart.getDescription()
        description.setEnabled(false)

        xAxis.setValueFormatter(IndexAxisValueFormatter(labels))

        // More than 12 labels are thinned to about 12 without forcing; 12 or fewer are all shown
        // with the count forced, so 31 daily points get 12 labels and 7 get 7.
        if (labels.size != 1 && labels.size > 12) {
            xAxis.setLabelCount(12)
        } else {
            xAxis.setLabelCount(labels.size, true)
        }

        lineChart.setScaleEnabled(false)
        lineChart.setNoDataText("暂无数据")
        lineChart.invalidate()
        // Data is set before invalidate and the one-second x animation, so the new points are the
        // ones drawn.
        lineChart.animateX(1000)
    }

    /**
     * Builds the pie from at most the first five categories in the list's own order; no sorting
     * happens here. totalAmount must be non-null for each of them.
     */
    fun drawTypePieChart(list: List<StatisticsResponse.TypeStatisticsList>) {
        val pieEntries = ArrayList<PieEntry>()

        // 最多显示前5个分类
        val limitedList = if (list.size > 5) {
            list.subList(0, 5)
        } else {
            list
        }

        for (item in limitedList) {
            pieEntries.add(PieEntry(item.totalAmount!!.toFloat(), item.billName))
        }

        val pieChart = requireView().findViewById<PieChart>(R.id.circle_chart)
        pieChart.setTransparentCircleRadius((dpToPx(165f).toFloat()) / 2)
        pieChart.getDescription().setEnabled(false)
        pieChart.setDrawHoleEnabled(true)
        pieChart.setHoleColor(Color.WHITE)
        pieChart.setHoleRadius((dpToPx(165f).toFloat()) / 10)
        pieChart.animateXY(1000, 1000)

        val centerText = if (billType == BILL_TYPE_EXPENSE) "总支出" else "总收入"
        pieChart.setCenterText(centerText)
        pieChart.setCenterTextColor(Color.GRAY)
        pieChart.setCenterTextRadiusPercent((dpToPx(165f)).toFloat() / 2f)
        pieChart.setCenterTextSize(10f)
        pieChart.setCenterTextTypeface(null)
        pieChart.setDrawCenterText(true)

        val dataSet = PieDataSet(pieEntries, "")
        val colorArray = ColorTemplate.JOYFUL_COLORS
        // Slices take the library's JOYFUL_COLORS template in order.
        dataSet.setColors(*colorArray)
        dataSet.setSliceSpace(dpToPx(10f).toFloat())
        dataSet.setValueLinePart1Length(0.4f)
        dataSet.setValueLinePart2Length(0.2f)
        dataSet.setValueLineColor(Color.BLACK)
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)

        pieChart.setDrawEntryLabels(true)
        pieChart.setEntryLabelColor(Color.GRAY)
        pieChart.setEntryLabelTextSize(10f)

        val pieData = PieData(dataSet)
        // Value text size 0 keeps numbers off the slices while category names are still drawn
        // outside them.
        pieData.setValueTextSize(0f)
        pieChart.setData(pieData)

        val legend = pieChart.getLegend()
        legend.setEnabled(false)
    }

    /**
     * Builds the expense request: the year always, the month in month mode, the range in custom
     * mode, plus the mode and billType 2, then runs RequestExpenseCoroutine with it.
     */
    fun requestExpenseStatistics() {
        val requestMap = HashMap<String, Any>()
        requestMap.put("year", selectedYear!!)

        if (statisticsMode == STATISTICS_MODE_MONTH) {
            requestMap.put("monthly", selectedMonth!!)
        } else if (statisticsMode == STATISTICS_MODE_CUSTOM) {
            requestMap.put("startDate", startDate!!)
            requestMap.put("endDate", endDate!!)
        }

        requestMap.put("statisticsMode", statisticsMode)
        requestMap.put("billType", BILL_TYPE_EXPENSE)

        // statisticsJob holds only the latest statistics launch, expense or income.
        statisticsJob = CoroutineScope(Dispatchers.Main).launch(
            block = RequestExpenseCoroutine(requestMap, this@HomeFragment)
        )
    }

    /**
     * Same request as the expense one but with billType 1, run through RequestIntDataCoroutine,
     * which calls requestIntData.
     */
    fun requestIncomeStatistics() {
        val requestMap = HashMap<String, Any>()
        requestMap.put("year", selectedYear!!)

        if (statisticsMode == STATISTICS_MODE_MONTH) {
            requestMap.put("monthly", selectedMonth!!)
        } else if (statisticsMode == STATISTICS_MODE_CUSTOM) {
            requestMap.put("startDate", startDate!!)
            requestMap.put("endDate", endDate!!)
        }

        requestMap.put("statisticsMode", statisticsMode)
        requestMap.put("billType", BILL_TYPE_INCOME)

        statisticsJob = CoroutineScope(Dispatchers.Main).launch(
            block = RequestIntDataCoroutine(requestMap, this@HomeFragment)
        )
    }

    /**
     * Switches to the expense side using cached data only: resizes the two tab labels, recomputes
     * the balance from the shown totals, redraws both charts and refreshes the category list.
     */
    fun onExpenseTabClick(view: View) {
        billType = BILL_TYPE_EXPENSE

        val binding = requireView()
        binding.findViewById<TextView>(R.id.tv_in).setTextSize(12f)
        binding.findViewById<TextView>(R.id.tv_out).setTextSize(14f)

        val amountIn = BigDecimal(binding.findViewById<TextView>(R.id.tv_amount_in).text.toString())
        val amountOut = BigDecimal(binding.findViewById<TextView>(R.id.tv_amount_out).text.toString())
        // Balance is income minus expense as a double string: "100.00" and "20.00" give 80.0,
        // shown as "80.0". Both texts must parse as numbers.
        val balance = amountIn.subtract(amountOut).toDouble()
        binding.findViewById<TextView>(R.id.tv_balance).text = balance.toString()

        val displayedStatistics = if (billType == BILL_TYPE_EXPENSE) expenseStatistics else incomeStatistics
        drawLineChart(displayedStatistics!!)

        val displayedTypeStats = if (billType == BILL_TYPE_EXPENSE) expenseTypeStatistics else incomeTypeStatistics
        drawTypePieChart(displayedTypeStats!!)

        refreshTypeStatistics()
    }

    /**
     * Mirror of onExpenseTabClick for the income side, with the label sizes swapped.
     */
    fun onIncomeTabClick(view: View) {
        billType = BILL_TYPE_INCOME

        val binding = requireView()
        binding.findViewById<TextView>(R.id.tv_in).setTextSize(14f)
        binding.findViewById<TextView>(R.id.tv_out).setTextSize(12f)

        val amountIn = BigDecimal(binding.findViewById<TextView>(R.id.tv_amount_in).text.toString())
        val amountOut = BigDecimal(binding.findViewById<TextView>(R.id.tv_amount_out).text.toString())
        val balance = amountIn.subtract(amountOut).toDouble()
        binding.findViewById<TextView>(R.id.tv_balance).text = balance.toString()

        val displayedStatistics = if (billType == BILL_TYPE_EXPENSE) expenseStatistics else incomeStatistics
        drawLineChart(displayedStatistics!!)

        val displayedTypeStats = if (billType == BILL_TYPE_EXPENSE) expenseTypeStatistics else incomeTypeStatistics
        drawTypePieChart(displayedTypeStats!!)

        refreshTypeStatistics()
    }

    /**
     * Toggles between every row and the first five, deciding by the current label text; the
     * control is only visible when there are more than five rows.
     */
    fun onUnfoldClick(view: View) {
        if (allBills.size > 0) {
            visibleBills.clear()
            val tvUnfold = requireView().findViewById<TextView>(R.id.tv_unfold)
            val ivUnfold = requireView().findViewById<ImageView>(R.id.iv_unfold)
            if (tvUnfold.text.toString() == "查看全部") {
                tvUnfold.setText("收起全部")
                ivUnfold.setImageResource(2131493221)
                visibleBills.addAll(allBills)
            } else {
                tvUnfold.setText("查看全部")
                ivUnfold.setImageResource(2131493169)
                visibleBills.addAll(allBills.subList(0, 5))
            }
            monthBillAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Handles two child views by id. Delete on a day header removes the whole day and on an entry
     * removes just that entry; logged in it goes to the server, logged out it edits
     * BillCategoryStore, saves it and re-reads the month. Edit opens BillDetailActivity for
     * entries only.
     */
    fun onBillChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == 2131231479) {
            // 删除账单
            MobclickAgent.onEvent(activity, "deleteBill")
            // position comes from the adapter, which is backed by visibleBills.
            val billListItem = visibleBills[position]
            if (billListItem.dailyBillDetail != null) {
                val dailyBillDetail = billListItem.dailyBillDetail!!
                val billId = dailyBillDetail.id
                if (isLoggedIn()) {
                    deleteDailyBill(billId)
                } else {
                    // 未登录时从本地记录中删除整天的账单
                    val billInfoList = BillCategoryStore.getBillInfoList()
                    if (billInfoList != null) {
                        var removed = false
                        // Only the first day with a matching id in a month with the selected key
                        // is removed; the removed flag stops any later match.
                        for (monthlyBill in billInfoList) {
                            if ("$selectedYear-${if (selectedMonth!! < 10) "0$selectedMonth" else selectedMonth}" == monthlyBill.date && !removed) {
                                val jzHomeBillBean = monthlyBill.jzHomeBillBean!!
                                val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList
                                val totalIncomeAmount = jzHomeBillBean.totalIncomeAmount
                                val totalExpenditureAmount = jzHomeBillBean.totalExpenditureAmount
                                for (detail in dailyBillDetailList!!) {
                                    if (detail.id == billId && !removed) {
                                        val incomeAmount = detail.incomeAmount
                                        val expenditureAmount = detail.expenditureAmount
                                        // The day's income and expense amounts come off the month
                                        // totals before the day is dropped. Example: month expense
                                        // "120.00" and day expense "30.00" leave "90.00".
                                        jzHomeBillBean.totalIncomeAmount = BigDecimal(totalIncomeAmount)
                                            .subtract(BigDecimal(incomeAmount)).toString()
                                        jzHomeBillBean.totalExpenditureAmount = BigDecimal(totalExpenditureAmount)
                                            .subtract(BigDecimal(expenditureAmount)).toString()
                                        dailyBillDetailList.remove(detail)
                                        removed = true
                                        // Breaking straight after the remove stops the for-each
                                        // from advancing its iterator over the changed list.
                                        break
                                    }
                                }
                            }
                        }
                        // The list is saved even when nothing matched.
                        BillCategoryStore.saveBillInfoList(billInfoList)
                        dataDirty = false
                        hasLocalChanges = false
                        refreshMonthBills()
                    }
                }
            } else {
                val userAccountBook = billListItem.userAccountBook!!
                val billId = userAccountBook.id
                // dailyBillId locates the entry's day, and id the entry within that day.
                val dailyBillId = billListItem.userAccountBook!!.dailyBillId
                val billAmount = billListItem.userAccountBook!!.billAmount
                val billTypeName = billListItem.userAccountBook!!.billTypeName
                if (isLoggedIn()) {
                    deleteAccountBill(billId)
                } else {
                    // 未登录时从本地记录中删除单笔账单，并同步扣减日/月合计
                    val billInfoList = BillCategoryStore.getBillInfoList()
                    if (billInfoList != null) {
                        var removed = false
                        for (monthlyBill in billInfoList) {
                            if ("$selectedYear-${if (selectedMonth!! < 10) "0$selectedMonth" else selectedMonth}" == monthlyBill.date && !removed) {
                                val jzHomeBillBean = monthlyBill.jzHomeBillBean!!
                                val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!
                                for (detail in dailyBillDetailList) {
                                    if (detail.id == dailyBillId && !removed) {
                                        val userAccountBooks = detail.userAccountBooks!!
                                        for (book in userAccountBooks) {
                                            if (book.id != billId || removed) {
                                                continue
                                            }
                                            // Entries whose billTypeName is 收入 reduce the day and
                                            // month income; every other entry reduces expense.
                                            // Example: day expense "30.00" and entry "12.50" leave
                                            // "17.50", and the month total drops by the same
                                            // 12.50.
                                            if (billTypeName == "收入") {
                                                detail.incomeAmount = BigDecimal(detail.incomeAmount)
                                                    .subtract(BigDecimal(billAmount)).toString()
                                                jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                    .subtract(BigDecimal(billAmount)).toString()
                                            } else {
                                                detail.expenditureAmount = BigDecimal(detail.expenditureAmount)
                                                    .subtract(BigDecimal(billAmount)).toString()
                                                jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                    .subtract(BigDecimal(billAmount)).toString()
                                            }
                                            userAccountBooks.remove(book)
                                            removed = true
                                            break
                                        }
                                        // A day left with no entries is dropped too, and the day
                                        // loop is left at once for the same iterator reason.
                                        if (userAccountBooks.size == 0) {
                                            dailyBillDetailList.remove(detail)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        BillCategoryStore.saveBillInfoList(billInfoList)
                        dataDirty = false
                        hasLocalChanges = false
                        refreshMonthBills()
                    }
                }
            }
        } else if (view.id == 2131231092) {
            // 编辑账单
            val billListItem = visibleBills[position]
            // Day header rows have no userAccountBook and open nothing.
            if (billListItem.userAccountBook != null) {
                val userAccountBook = billListItem.userAccountBook!!
                val intent = Intent(context, BillDetailActivity::class.java)
                intent.putExtra("billId", userAccountBook.id)
                intent.putExtra("accountType", "标准账本")
                intent.putExtra("dailyBillId", userAccountBook.dailyBillId)
                intent.putExtra("billTypeName", userAccountBook.billTypeName)
                intent.putExtra("billName", userAccountBook.billName)
                intent.putExtra("billAmount", userAccountBook.billAmount.toString())
                intent.putExtra("billDate", userAccountBook.billDate)
                intent.putExtra("remarks", userAccountBook.remarks)
                intent.putExtra("tagName", userAccountBook.tagName)
                intent.putExtra("billType", userAccountBook.billType)
                // chooseMonth uses the padded year-month key.
                intent.putExtra(
                    "chooseMonth",
                    "$selectedYear-${if (selectedMonth!! < 10) "0$selectedMonth" else selectedMonth}"
                )
                // Started with ADD_BILL_REQUEST_CODE so onActivityResult reloads when it returns.
                startActivityForResult(intent, ADD_BILL_REQUEST_CODE)
            }
        }
    }

    /**
     * Copies the active side's category list into typeItems, notifies the adapter and passes it
     * the active total text; typeAdapter must exist, so initView must have run.
     */
    fun refreshTypeStatistics() {
        typeItems?.clear()
        typeItems?.addAll((if (billType == BILL_TYPE_EXPENSE) expenseTypeStatistics else incomeTypeStatistics)!!)
        typeAdapter?.notifyDataSetChanged()

        val amountStr = requireView().findViewById<TextView>(
            if (billType == BILL_TYPE_EXPENSE) R.id.tv_amount_out else R.id.tv_amount_in
        ).text.toString()
        typeAdapter!!.setAmount(amountStr)
    }

    /**
     * Fetches statistics for map on lifecycleScope. On 200 it stores the income total, average,
     * non-zero category count, balance and income lists, then redraws whichever side billType
     * selects, so while the expense tab is shown the new income lists stay off the charts until a
     * tab switch. Login expiry logs out; other codes and exceptions are shown as toasts.
     */
    @SuppressLint("SetTextI18n")
    fun requestIntData(map: Map<String, Any>) {
        // lifecycleScope ties this work to the fragment's lifecycle.
        lifecycleScope.launch {
            try {
                val response = ApiClient(1).create().getAccountBookStatistics(
                    map
                )
                if (response.code == 200) {
                    incomeTypeCount = 0
                    val result : StatisticsResponse = response.data
                    requireView().findViewById<TextView>(R.id.tv_amount_in).text = result.totalAmount
                    incomeAverageAmount = result.averageAmount
                    // count the types whose total is not zero
                    if (result.typeStatisticsList!=null){
                        if (result.typeStatisticsList!!.size>0){
                            // A null or non-numeric total gives null from toBigDecimalOrNull,
                            // which is not 0, so it is counted: totals "0.00", "12.5" and null add
                            // 0, 1 and 1.
                            for (index in result.typeStatisticsList!!.indices){
                                // Compared as a number, so a total of "0.00" counts as zero.
                                if (result.typeStatisticsList!![index].totalAmount?.toBigDecimalOrNull()?.signum() != 0){
                                    incomeTypeCount += 1
                                }
                            }
                        }
                    }
                    // Balance uses the income text just set and the expense text already shown, so
                    // it is only current once the expense total has been set.
                    requireView().findViewById<TextView>(R.id.tv_balance).text = BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString()).subtract(
                        BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString())
                    ).toDouble().toString()
                    // The field gets a new list here; statisticsDataList must be non-null.
                    incomeStatistics = result.statisticsDataList!!

                    val finalStatisticsDataList = if (billType == BILL_TYPE_EXPENSE) {
                        expenseStatistics
                    } else {
                        incomeStatistics
                    }
                    drawLineChart(finalStatisticsDataList!!)

                    incomeTypeStatistics = result.typeStatisticsList
                    val finalTypeStatisticsList = if (billType == BILL_TYPE_EXPENSE) {
                        expenseTypeStatistics
                    } else {
                        incomeTypeStatistics
                    }
                    drawTypePieChart(finalTypeStatisticsList!!)
                    incomeTagStatistics = result.tagStatisticsList
                    refreshTypeStatistics()
                } else {
                    if (isLoginExpired(response.code, response.message)){
                        logout()
                    } else {
                        ToastUtil.showToast(response.message)
                    }
                }
            } catch (e: Exception) {
                // Rethrowing lets cancellation finish instead of showing it as an error toast.
                if (e is CancellationException) throw e
                ToastUtil.showToast(e.toString())
            }
        }
    }

    /**
     * Deletes a day on the server and, on 200, reloads the month through requestData, which then
     * fetches statistics again.
     */
    fun deleteDayBill(id: Long) {
        lifecycleScope.launch {
            try {
                val response = ApiClient(1).create().deleteDailyBill(id)
                if (response.code == 200) {
                    ToastUtil.showToast("删除成功")
                    dataDirty = false
                    hasLocalChanges = false
                    requestData()
                } else {
                    if (isLoginExpired(response.code, response.message)){
                        logout()
                    } else {
                        ToastUtil.showToast(response.message)
                    }
                }
            } catch (e: Exception) {
                // a failed deletion shows its exception text; a cancellation goes on up
                if (e is CancellationException) throw e
                ToastUtil.showToast(e.toString())
            }
        }
    }

    /**
     * BILL_TYPE_EXPENSE and STATISTICS_MODE_MONTH both equal 2 but are compared against different
     * fields.
     */
    companion object {
        private const val TAG_LOGGED_OUT = -1
        private const val TAG_LOGGED_IN = 1
        private const val ADD_BILL_REQUEST_CODE = 100
        private const val STATISTICS_MODE_CUSTOM = 0
        private const val STATISTICS_MODE_MONTH = 2
        private const val BILL_TYPE_EXPENSE = 2
        private const val BILL_TYPE_INCOME = 1
    }
}

/** The blocks the bill tab launches, running its members and the helpers beside it. */
fun RequestIntDataCoroutine(map: Map<String, Any>, fragment: HomeFragment): suspend CoroutineScope.() -> Unit =
    { fragment.requestIntData(map) }

/**
 * Wraps deleteDayBill as a coroutine block; that call only launches on lifecycleScope, so the job
 * the caller holds ends as soon as the launch is made.
 */
fun DeleteDayBillCoroutine(id: Long, fragment: HomeFragment): suspend CoroutineScope.() -> Unit =
    { fragment.deleteDayBill(id) }
