/*
 * Builds a call-settings screen where the user picks a delay from a two-column grid, a style
 * through a separate activity, the people and ring-count texts through option dialogs, and ring
 * and vibrate checkboxes. On confirm it posts Idle, stores the chosen delay in CallManager, then
 * posts a Start or Update event built from the current widget values, choosing which by
 * CallManager's current state. The fields timeItems, selectedDelay, styleId and adapter are shared
 * between the click handlers, onActivityResult and postSelection, and initView must run before any
 * tap so that timeItems is set. Registration on EventBus in initView is paired with unregistration
 * in onDestroyView.
 */
package com.norrera.rryxiem.callsettings

import android.content.Intent
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mh.battery.sydcgj.R
import com.app.main.base.BaseFragment

import app.common.ext.runClickAction
import app.common.ext.runConfirmAction
import app.ad.core.loadIntoContainer
import common.util.core.ClickUtil
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper
import common.data.core.model.TimeItem
import core.call.common.feature.CallState
import core.call.common.feature.CallManager
import core.call.common.feature.OptionDialog

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallSettingFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_call_setting
    }

    override fun initData() {

    }

    override fun initView() {
        // Setting this flag here means the next onResume loads the container once and clears it,
        // so one load follows each initView.
        PrefsUtil.put("isFirst4", true);
        val aty = requireActivity()
        ImmersiveHelper.fitStatusBar(aty, requireView().findViewById<RelativeLayout>(R.id.rl_mulcall_top))
        // 注册event
        EventBus.getDefault().register(this)
        // When shouldReset reports true, the manager is put back to Idle with delay 0 and disabled
        // before any handler can read it.
        if (CallManager.shouldReset()) {
            CallManager.setState(CallState.Idle)
            CallManager.setDelay(0)
            CallManager.setEnabled(false)
        }

        // 点击设置时间
        ClickUtil.setSingleClick(requireView().findViewById<LinearLayout>(R.id.rl_select_time),object :ClickUtil.OnSingleClickListener{
            override fun onSingleClick() {
                requireActivity().runClickAction {
                }
            }
        })
        // 点击设置风格

        ClickUtil.setSingleClick(requireView().findViewById<RelativeLayout>(R.id.rl_select_style),object :ClickUtil.OnSingleClickListener{
            override fun onSingleClick() {
                requireActivity().runClickAction {
                    // The style index is parsed back from the label currently shown, so the
                    // chooser opens on the shown style; the result comes back through
                    // onActivityResult under request code 101.
                    val resultIntent = Intent(this@CallSettingFragment.requireContext(), StyleSelectActivity::class.java)
                    resultIntent.putExtra("style",getStyleIndex(requireView().findViewById<TextView>(R.id.tv_style).text.toString()))
                    this@CallSettingFragment.startActivityForResult(resultIntent, 101)

                }
            }
        })
        // 点击设置人数
        val peopleView = requireView().findViewById<TextView>(R.id.rl_select_people)
        ClickUtil.setSingleClick(peopleView,object :ClickUtil.OnSingleClickListener{
            override fun onSingleClick() {
                requireActivity().runClickAction {
                    // The picked text is written into the same TextView that postSelection later
                    // reads, so the dialog's choice reaches the posted event only through that
                    // view's text.
                    val dialog = OptionDialog(requireActivity(), 0)
                    dialog.setOnSelectListener(object :
                        OptionDialog.OnSelectListener {
                        override fun onSelected(text: String?) {
                            requireActivity().runClickAction {
                                requireView().findViewById<TextView>(R.id.rl_select_people)
                                    .setText(text)
                            }
                        }

                    })
                    dialog.show()
                }

            }
        })

        // 选择响铃次数
        val numberView = requireView().findViewById<TextView>(R.id.rl_select_number)
        ClickUtil.setSingleClick(numberView,object :ClickUtil.OnSingleClickListener{
            override fun onSingleClick() {
                requireActivity().runClickAction {
                    val dialog = OptionDialog(requireActivity(), 1)
                    dialog.setOnSelectListener(object :
                        OptionDialog.OnSelectListener {
                        override fun onSelected(text: String?) {
                            requireActivity().runClickAction {
                                requireView().findViewById<TextView>(R.id.rl_select_number)
                                    .setText(text)
                            }
                        }
                    })
                    dialog.show()
                }
            }
        })

        // 点击修改信息的按钮
        ClickUtil.setSingleClick(requireView().findViewById<TextView>(R.id.tv_ml_click),object :ClickUtil.OnSingleClickListener{
            override fun onSingleClick() {
                // The order matters: setDelay runs before postSelection, so the Idle and Waiting
                // branches, which read CallManager.getDelay(), send the delay just chosen. For
                // example, tapping the 20 item and then confirming stores 20 and, from Idle, posts
                // Start with delay 20.
                requireActivity().runConfirmAction {
                    submit()
                    // selectedDelay starts at 5 to match the item preselected in timeItems, and
                    // every tap sets it to a non-null time, so the !! here holds after initView.
                    CallManager.setDelay(selectedDelay!!)
                    postSelection()

                }
            }
        })

        // 点击振动效果
        val shockCheckBox = requireView().findViewById<CheckBox>(R.id.cb_shock)
        shockCheckBox.onCheckedChange { _, _ ->
            requireActivity().runClickAction {
            }
        }
        // 点击铃声类型
        val ringCheckBox = requireView().findViewById<CheckBox>(R.id.cb_ring)
        ringCheckBox.onCheckedChange { _, _ ->
            requireActivity().runClickAction {
            }
        }

        // Exactly one item starts selected, the 5 matching selectedDelay's starting value.
        timeItems = arrayListOf(
            TimeItem(5, true),
            TimeItem(10, false),
            TimeItem(20, false),
            TimeItem(30, false),
            TimeItem(40, false)
        )
        // 初始化recyclewiew
        val layoutManager = object : GridLayoutManager(requireActivity(),2,RecyclerView.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_time_item).layoutManager = layoutManager
        adapter = TimeAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_time_item).adapter = adapter
        adapter?.setNewInstance(timeItems)
        adapter?.setOnItemClickListener { adapter, view, position ->
            timeItems!!.forEach { it.setSelected(false) }
            // Clearing every item first makes the grid single-select; the tapped item is then
            // toggled, so tapping the selected one again leaves nothing selected while
            // selectedDelay still takes that item's time.
            timeItems!![position].setSelected(!timeItems!![position].isSelected())
            this@CallSettingFragment.adapter?.notifyDataSetChanged()
            // For example, tapping position 3 clears all flags, marks the 30 item selected,
            // redraws the grid and sets selectedDelay to 30.
            selectedDelay = timeItems!![position].getTime()
        }
    }

    /**
     * A Finished event is answered by posting Waiting on the main thread. This fragment has no
     * Waiting handler, so it does not receive that event back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CallState.Finished) {
        EventBus.getDefault().post(CallState.Waiting)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CallState.Running) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CallState.Idle) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 with result code 103 is handled; every other pair is ignored.
        when (requestCode) {
            101 -> {
                when (resultCode) {
                    103 -> {
                        requireActivity().runConfirmAction {
                        }
                        // With no intent, styleId and the label become null and empty, and
                        // getStyleIndex then maps that empty label to 0. With an intent that lacks
                        // the extra, the value is 0 and the label names style 0.
                        styleId = data?.getIntExtra("selectStyle", 0)
                        val styleName = styleId?.let { getStyleName(it) }
                        requireView().findViewById<TextView>(R.id.tv_style).text = styleName?: ""
                    }
                }
            }
        }
    }

    /**
     * Posts Idle and sets the remaining count to 9999 before the confirm handler stores the delay.
     */
    private fun submit(){
        EventBus.getDefault().post(CallState.Idle)
        CallManager.setRemaining(9999)
    }

    /**
     * Builds the label from the fixed prefix plus the number, so getStyleName(2) yields the text
     * that getStyleIndex turns back into 2.
     */
    fun getStyleName(i:Int) :String{
        return "来电样式${i}"
    }

    /**
     * Reverses getStyleName only for 1 to 4; any other text, including an empty label or style 0,
     * returns 0.
     */
    fun getStyleIndex(id:String):Int{
        when(id){
            "来电样式1" ->{
                return 1
            }
            "来电样式2" ->{
                return 2
            }
            "来电样式3" ->{
                return 3
            }
            "来电样式4" ->{
                return 4
            }
            else -> return 0
        }
    }

     /**
      * Unregistering here matches the register call in initView, so events stop reaching this
      * fragment once its view is gone.
      */
     override fun onDestroyView() {
         super.onDestroyView()
        EventBus.getDefault().unregister(this)

    }


    override fun onResume() {
        super.onResume()
        if (PrefsUtil.getBoolean("isFirst4")){
            PrefsUtil.put("isFirst4", false);
            requireActivity().loadIntoContainer(requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }

    private var adapter : TimeAdapter?=null
    private var timeItems : ArrayList<TimeItem>? = null
    /**
     * Starts at 1 and changes only in onActivityResult; postSelection force-unwraps it in every
     * branch.
     */
    private var styleId :Int? = 1
    private var selectedDelay : Int? = 5
    /**
     * The branch is chosen from CallManager.getState(), not from the Idle event that submit just
     * posted. Idle and Waiting send Start with the manager's delay, Scheduled sends Start with the
     * state's own delay, and Running sends Update with the state's delay. The when has no else, so
     * any other state posts nothing.
     */
    private fun postSelection() {
        val state = CallManager.getState()
        when(state){
            is CallState.Idle-> {
                EventBus.getDefault()
                    .post( CallState.Start(CallManager.getDelay(),
                        requireView().findViewById<TextView>(R.id.rl_select_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.rl_select_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                        styleId!!
                    ));
            }
            is CallState.Scheduled-> {
                // Here the delay comes from the Scheduled state itself, so the value just passed
                // to setDelay is not the one sent.
                EventBus.getDefault()
                    .post( CallState.Start(state.getDelay(),
                        requireView().findViewById<TextView>(R.id.rl_select_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.rl_select_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                        styleId!!
                    ));
            }
            is  CallState.Running-> {
                // A Running state gets an Update rather than a Start, carrying the same people,
                // ring-count, checkbox and style values.
                EventBus.getDefault()
                    .post( CallState.Update(state.getDelay(),
                        requireView().findViewById<TextView>(R.id.rl_select_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.rl_select_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                        styleId!!
                    ));
            }
            is CallState.Waiting -> {
                EventBus.getDefault()
                    .post( CallState.Start(CallManager.getDelay(),
                        requireView().findViewById<TextView>(R.id.rl_select_people).text.toString(),
                        requireView().findViewById<TextView>(R.id.rl_select_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                        styleId!!
                    ));
            }
        }
    }

}
