/*
 * Shows the cookbook entries held by CookbookManager in a RecyclerView, and switches to an empty
 * view when there are none. initData builds the list and wires the row edit and delete buttons and
 * the add button. Each of these opens a dialog inside a withPermission block, and confirming a
 * dialog calls updateEmptyState so the view re-reads the store. initData also sets the
 * "is_cook_book" preference, which onResume reads and clears before passing the fy_cook_book frame
 * to showPanel.
 */
package com.norrera.rryxiem.cookbook

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseFragment
import app.ad.core.showPanel
import app.common.ext.withPermission
import common.util.core.ClickUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import app.util.core.TimeUtil
import app.ui.home.model.ConfirmDialog
import app.ui.home.model.CookbookEditDialog
import app.ui.home.model.CookbookManager
import app.ui.home.model.SectionData

/**
 * Lists saved cookbook entries and lets the user add, edit or delete them; every edit reloads from
 * CookbookManager rather than patching the adapter.
 */
class CookBookFragment : BaseFragment() {
    /**
     * This is null until initData creates it, and the safe calls allow for that, so an earlier
     * updateEmptyState only changes which view is visible.
     */
    private var cookbookAdapter: GroupAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.mg_fragment_cookbook
    }

    /**
     * Visibility follows whatever CookbookManager holds now; call this after any change to the store
     * so the list and the empty view stay in step.
     */
    private fun updateEmptyState() {
        // The store is loaded twice, once for this check and once for setList. When the store is
        // empty, setList is skipped, so the adapter keeps its previous rows while the RecyclerView
        // is hidden.
        if (CookbookManager.loadAll().isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_cookbook).visibility = View.VISIBLE
            cookbookAdapter?.setList(CookbookManager.loadAll())
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_cookbook).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is set in initData, so the panel is shown once per view setup
        if (PrefsUtil.getBoolean("is_cook_book")) {
            PrefsUtil.putBoolean("is_cook_book", false)
            requireActivity().showPanel(
                requireView().findViewById<FrameLayout>(R.id.fy_cook_book)
            )
        }
    }

    override fun initView() {
    }

    override fun initData() {
        PrefsUtil.putBoolean("is_cook_book", true)
        ImmersiveHelper.applyTop(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.rl_top))
        ImmersiveHelper.setLightMode(requireActivity(),false)
        // The label is written once during setup, so it shows the time at initData rather than a
        // running clock.
        requireView().findViewById<TextView>(R.id.tv_time).text = "时间：" + TimeUtil.getCurrentTime()

        requireView().findViewById<RecyclerView>(R.id.rv_cookbook).layoutManager =
            LinearLayoutManager(requireActivity())

        // The adapter is created before the first updateEmptyState so that setList has an adapter
        // to fill.
        cookbookAdapter = GroupAdapter(requireActivity())

        requireView().findViewById<RecyclerView>(R.id.rv_cookbook).adapter = cookbookAdapter

        updateEmptyState()
        cookbookAdapter?.setOnItemChildClickListener { adapter, view, position ->
            updateEmptyState()
            // The row is read after the refresh above, so position indexes the list as just
            // reloaded from CookbookManager.
            val bean = adapter.getItem(position) as SectionData
            when (view.id) {
                // The tapped row's SectionData goes to the dialog. On confirm, the whole list is
                // reloaded from the store rather than just this row being patched.
                R.id.iv_edit -> {//修改
                    requireActivity().withPermission {
                        CookbookEditDialog(requireActivity(), bean).apply {
                            setCallback(object : CookbookEditDialog.Callback {
                                override fun onConfirm() {
                                    updateEmptyState()
                                }
                            })
                        }.show()
                    }
                }

                R.id.iv_delete -> {//删除
                    requireActivity().withPermission {
                        ConfirmDialog(requireActivity()).apply {
                            listener = (object : ConfirmDialog.OnConfirmListener {
                                override fun onConfirm() {
                                   // This removes the bean captured when the row was tapped, which
                                   // was read from the list after that tap's refresh.
                                   CookbookManager.remove(bean)
                                    updateEmptyState()
                                }
                            })
                        }.show()
                    }
                }
            }
        }

        // Adding opens the same edit dialog without a SectionData, and confirming it refreshes the
        // list in the same way as an edit.
        ClickUtil.setDebouncedClick(requireView().findViewById(R.id.iv_add), object : ClickUtil.Listener {
            override fun onClick() {
                requireActivity().withPermission {
                    CookbookEditDialog(requireActivity()).apply {
                        setCallback(object : CookbookEditDialog.Callback {
                            override fun onConfirm() {
                                updateEmptyState()
                            }
                        })
                    }.show()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
