/*
 * Lists cookbook entries from CookbookManager and lets the user add, edit or delete them through
 * dialogs, each opened only after requestPermission. initView sets a stored flag that onResume
 * reads and clears, so the entry animation plays once per initView. refreshList reloads the data
 * and switches between the empty view and the list. It runs on setup, on every child click and
 * after each confirmed dialog.
 */
package com.norrera.rryxiem.cookbook

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity
import kotlinx.android.synthetic.main.activity_cookbook.*
import app.ad.core.animateIn
import app.common.ext.requestPermission
import common.util.core.ClickUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import app.util.core.TimeUtil
import app.ui.home.model.SectionData
import app.ui.home.model.CookbookEditDialog
import app.ui.home.model.CookbookManager
import app.ui.home.model.ConfirmDialog

class CookbookActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_cookbook
    }

    /**
     * Set in initView before the first refreshList; the safe calls skip list updates while it is
     * null.
     */
    var adapter: GroupAdapter? = null

    override fun initBundleData(mBundle: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        PrefsUtil.put("is_cook_book",true)
        ImmersiveHelper.applyTopOffset(this, rl_top)
        ImmersiveHelper.setDarkMode(this,false)
        // The time is set once during setup and is not refreshed afterwards.
        tv_time.text = "时间：" + TimeUtil.getCurrentTime()
        rv_cookbook.layoutManager = LinearLayoutManager(this)
        adapter = GroupAdapter(this)
        rv_cookbook.adapter = adapter
        refreshList()
        // The list is reloaded before getItem, so position is read against freshly loaded data.
        adapter?.setOnItemChildClickListener { baseAdapter, v, position ->
            refreshList()
            // The cast assumes every adapter item is a SectionData.
            val bean = baseAdapter.getItem(position) as SectionData
            when (v.id) {
                R.id.iv_edit -> {
                    requestPermission(this){
                        // The edit dialog receives the tapped bean, and the list is reloaded only
                        // when the dialog confirms.
                        val dialog = CookbookEditDialog(this, bean)
                        dialog.setCallback(object : CookbookEditDialog.Callback {
                            override fun onConfirm() {
                                refreshList()
                            }
                        })
                        dialog.show()
                    }
                }
                R.id.iv_delete -> {
                    requestPermission(this){
                        val dialog = ConfirmDialog(this)
                        dialog.listener = (object : ConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                                // The entry is removed only after the user confirms, and then the
                                // list is rebuilt from the manager.
                                CookbookManager.remove(bean)
                                refreshList()
                            }
                        })
                        dialog.show()
                    }
                }
            }
        }

        ClickUtil.bindClick(iv_add, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requestPermission(this@CookbookActivity){
                    // Built without a bean, the dialog is used here to add a new entry.
                    val dialog = CookbookEditDialog(this@CookbookActivity)
                    dialog.setCallback(object : CookbookEditDialog.Callback {
                        override fun onConfirm() {
                            refreshList()
                        }
                    })
                    dialog.show()
                }

            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Entry animation runs once after initView sets the flag
        if (PrefsUtil.getBoolean("is_cook_book")) {
            // The flag is cleared before animating, so later resumes, such as returning from a
            // dialog, skip the animation.
            PrefsUtil.put("is_cook_book",false)
            animateIn(fy_cook_book)
        }
    }

    private fun refreshList() {
        // loadAll runs twice when entries exist: once for the size check and once for the adapter
        // data. When the list is empty, the list is only hidden and the adapter keeps its old
        // rows.
        if (CookbookManager.loadAll().size > 0) {
            ll_empty.visibility = View.GONE;
            rv_cookbook.visibility = View.VISIBLE
            adapter?.setNewData(CookbookManager.loadAll())
        } else {
            ll_empty.visibility = View.VISIBLE
            rv_cookbook.visibility = View.GONE;
        }
    }


}
