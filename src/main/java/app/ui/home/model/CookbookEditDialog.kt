/*
 * Lets the user create a new cookbook or edit the SectionData passed in, with its rows of
 * SelectableItem held in an ItemEditAdapter list. onCreate sets the layout and then calls
 * setupViews, which fills the title and list from the given cookbook or starts with one blank row
 * and a new id based on the "cookbook_id" value in PrefsUtil. The save click checks the title and
 * every row, then saves or replaces a SectionData through CookbookManager, calls the callback's
 * onConfirm and dismisses.
 */
package app.ui.home.model

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.cookbook.ItemEditAdapter

import app.common.ext.runAction
import app.common.ext.runSaveAction
import common.util.core.ClickUtil
import common.util.core.ToastUtil
import app.util.core.TimeUtil
import common.util.core.PrefsUtil

import kotlinx.android.synthetic.main.dialog_cookbook_edit.*

class CookbookEditDialog(private val activity: Activity,val cookbook: SectionData ?= null) : Dialog(activity,R.style.CustomDialog) {

    private var callback: Callback ?=null
    // Code the saved SectionData gets, set in setupViews to the edited cookbook's code or to the
    // next new id.
    private var cookbookId = 0
    private var adapter: ItemEditAdapter? = null

    interface Callback{
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cookbook_edit)
        // With both of these off, the dialog closes only through iv_close or a successful save.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window!!
        val attributes = window.attributes
        // Pins the dialog to the bottom edge at full screen width, with its height following its
        // content.
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        setupViews()
    }

    // Called only when a new cookbook is saved, so the stored value tracks the last id handed out.
    fun saveCookbookId(id: Int) {
        PrefsUtil.putInt("cookbook_id",id)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun loadCookbookId(): Int {
        return PrefsUtil.getInt("cookbook_id")
    }

    fun setupViews() {
        rv_cookbook.layoutManager = LinearLayoutManager(activity)
        adapter = ItemEditAdapter(activity)
        rv_cookbook.adapter = adapter
        if (cookbook == null){
            // A new cookbook takes the next id after the last saved one
            cookbookId = if (CookbookManager.loadAll().size == 0){
                1
            } else {
                loadCookbookId() + 1
            }
            // A new cookbook opens with one blank row ready to fill in.
            adapter?.addData(SelectableItem())
        }else{
            cookbookId = cookbook.code
            edt_title.setText(cookbook?.subtitle)
            // The counter only shows the length against 12; this code does not enforce that limit.
            tv_title_count.text = "${edt_title.text.toString().length}/12"
            adapter?.setList(cookbook?.items)
        }
        iv_close.setOnClickListener {
            dismiss()
        }
        edt_title.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Keeps the counter in step with typing, so "Soup" shows 4/12.
                tv_title_count.text = "${edt_title.text.toString().length}/12"
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {}
        })

        ClickUtil.setOnClick(iv_add, object : ClickUtil.OnClick {
            override fun onClick() {
                activity.runAction {
                    adapter?.addData(SelectableItem())
                }
            }
        })

        // The lambda's adapter parameter hides the field, so the field is reached through
        // this@CookbookEditDialog below.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SelectableItem
            when(view.id){
                R.id.cb_select -> {
                    activity.runAction {
                        item.selected = !item.selected
                        // Writes the toggled row back at the same position so that row is redrawn.
                        this@CookbookEditDialog.adapter?.setData(position,item)
                    }
                }
                R.id.iv_delete -> {
                    activity.runAction {
                        this@CookbookEditDialog.adapter?.remove(item)
                    }
                }
            }
        }

        ClickUtil.setOnClick(tv_save, object : ClickUtil.OnClick {
            override fun onClick() {
                // The title is trimmed, so one made only of spaces counts as empty.
                if (edt_title.text.toString().trim().length == 0){
                    ToastUtil.show("请输入标题")
                    return
                }
                // A new list holding the same row objects that the adapter shows.
                val items = mutableListOf<SelectableItem>()
                items.addAll(adapter!!.data)
                if (items.isEmpty()){
                    ToastUtil.show("请完整输入内容")
                    return
                }
                for (i in items) {
                    // Name and count are not trimmed, so a row holding only a space passes this
                    // check.
                    if (i.name.length == 0 || i.count.length == 0) {
                        ToastUtil.show("请完整输入内容")
                        return
                    }
                }
                activity.runSaveAction {
                    val item = SectionData()
                    // Only a new cookbook moves the last used id on, so a later new one never
                    // takes the code of a saved one.
                    if (cookbook == null) saveCookbookId(cookbookId)
                    item.code = cookbookId
                    // An edit keeps the original title; a new cookbook takes the current time
                    // as its title.
                    if (cookbook != null)
                    item.title = cookbook?.title
                    else  item.title = TimeUtil.getCurrentTime()
                    item.subtitle = edt_title.text.toString().trim()
                    item.items = items
                    // An edit replaces the entry with the same code; a new cookbook is added.
                    if (cookbook != null)
                    CookbookManager.replaceItem(item)
                    else
                    CookbookManager.saveItem(item)
                    // The callback is optional and runs before the dialog is dismissed.
                    callback?.onConfirm()
                    dismiss()
                }
            }
        })

    }


}
