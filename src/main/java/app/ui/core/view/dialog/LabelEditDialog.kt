/*
 * Shows a dialog for editing a remark and an optional label, then hands both strings to a Listener
 * on confirm. onCreate runs initViews, which pushes the stored remark and label into the views
 * through setData and then wires the click handlers. The labelEnabled flag is shared state: the
 * label switch, a prefilled label, a picked stored label and the RemarkDialog callback all set or
 * read it. Confirm uses it to decide whether a label is required and sent. Stored labels from
 * BillCategoryStore fill a list, and picking one copies its text into the label field.
 */
package app.ui.core.view.dialog

import android.animation.AnimatorSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.yrvhq.adapter.LabelColorAdapter
import com.norrera.rryxiem.billdetail.model.BillLabel

import app.ui.dialog.BaseDialog
import common.util.core.ToastUtil
import app.bill.util.category.BillCategoryStore

class LabelEditDialog(
    var activity: FragmentActivity,
    var remark: String?,
    var label: String?
) : BaseDialog(activity) {

    private var listener: Listener? = null
    /**
     * True while the label section is open; when false, confirm sends an empty label.
     */
    private var labelEnabled = false
    private var labelList: MutableList<BillLabel> = ArrayList()

    /**
     * 标签对象
     */
    private var labelAdapter: LabelColorAdapter? = null

    override val layoutId: Int get() {
        return 2131427396
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun onCreate() {
        initViews()
    }


    override val inAnimator: AnimatorSet? get() {
        return null
    }

    override val outAnimator: AnimatorSet? get() {
        return null
    }

    /**
     * Created on the first tap of the label field and reused on later taps.
     */
    private var remarkDialog: RemarkDialog? = null
    fun initViews() {
        setCancelable(true)
        // Reapplies the constructor's values now that the views exist.
        setData(remark, label)
        findViewById<TextView>(R.id.tv_label).setOnClickListener {
            // Turning the switch off also clears the label text, so a hidden label is not carried
            // into a later confirm.
            labelEnabled = !labelEnabled
            if (labelEnabled) {
                //选中
                findViewById<ImageView>(R.id.iv_label).setImageResource(2131493175)
                findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
            } else {
                //非选中
                findViewById<ImageView>(R.id.iv_label).setImageResource(2131493174)
                findViewById<TextView>(R.id.et_label_content).setText("")
                findViewById<LinearLayout>(R.id.ly_label).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.et_label_content).setOnClickListener { }

        findViewById<ImageView>(R.id.iv_colse_label).setOnClickListener {
            findViewById<TextView>(R.id.et_label_content).setText("")
        }

        findViewById<TextView>(R.id.et_label_content).setOnClickListener {
            if (remarkDialog == null) {
                remarkDialog = RemarkDialog(activity)
            }
            // A new listener is set on every tap. Text confirmed while the switch is off is
            // dropped.
            remarkDialog!!.setOnConfirmListener(object : RemarkDialog.OnConfirmListener {
                override fun onConfirm(content: String?) {
                    if (labelEnabled) {
                        //选中
                        findViewById<ImageView>(R.id.iv_colse_label).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.et_label_content).setText(content)
                    }
                }
            })
            remarkDialog!!.show()
        }

        findViewById<TextView>(R.id.tv_canlel).setOnClickListener {
            dismiss()
        }

        //确认
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With the label on, a blank label such as "   " trims to "", shows a toast and
            // returns without calling the listener or dismissing.
            if (labelEnabled) {
                //选中
                val labelContent: String = findViewById<TextView>(R.id.et_label_content).text.toString().trim()
                if (labelContent.isNullOrEmpty()) {
                    ToastUtil.show("标签不能为空")
                    return@setOnClickListener
                }
            }
            // Both values are trimmed, so a remark of " lunch " arrives as "lunch". The label is
            // "" whenever the switch is off, whatever text the field holds.
            listener?.onConfirm(
                findViewById<EditText>(R.id.et_remark).text.toString().trim(),
                if (labelEnabled) findViewById<TextView>(R.id.et_label_content).text.toString().trim() else ""
            )
            dismiss()
        }
    }

    /**
     * Without a listener, confirm only dismisses the dialog.
     */
    fun setListener(onClickListen: Listener) {
        this.listener = onClickListen
    }

    interface Listener {
        fun onConfirm(remark: String, labelContent: String)
    }

    fun setData(remark: String?, label: String?) {
        this.remark = remark
        this.label = label
        // View changes run only when ly_top_title is found; remark and label are stored either
        // way.
        if (findViewById<LinearLayout>(R.id.ly_top_title) != null) {
            if (!this.remark.isNullOrEmpty()) {
                findViewById<EditText>(R.id.et_remark).setText(this.remark)
            }
            // A non-empty label turns the label switch on and fills the label text, the same as
            // tapping tv_label. An empty or null label leaves the switch as it was.
            if (!this.label.isNullOrEmpty()) {
                //选中
                findViewById<ImageView>(R.id.iv_label).setImageResource(2131493175)
                labelEnabled = true
                findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.et_label_content).setText(label)
            }
            // Reloaded on each call, which replaces the previous list and adapter.
            labelList = BillCategoryStore.getBillLabels()
            if (labelList != null && labelList.size > 0) {
                labelAdapter = LabelColorAdapter(activity)
                findViewById<RecyclerView>(R.id.ry_label)?.adapter = labelAdapter
                labelAdapter!!.setList(labelList)
                // Picking an item turns the switch on and overwrites any label already entered.
                labelAdapter!!.setOnItemClickListener { adapter, view, position ->
                    //选中
                    val label = labelList[position]
                    findViewById<ImageView>(R.id.iv_label).setImageResource(2131493175)
                    findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
                    labelEnabled =true
                    findViewById<TextView>(R.id.et_label_content).setText(label.labelContent)
                }
            } else {
                // With no stored labels, the top title area is hidden.
                findViewById<LinearLayout>(R.id.ly_top_title).visibility = View.GONE
            }
        }

    }
}
