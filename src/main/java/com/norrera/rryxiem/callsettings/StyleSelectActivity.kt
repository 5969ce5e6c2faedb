/*
 * Lets the user pick one of four call-screen styles from a thumbnail grid and returns the chosen
 * style's id to the caller. initBundleData builds the list, marks the style passed in the "style"
 * extra as selected, and points selectedIndex at that entry. Each tap in onStyleItemClick moves
 * the single selection and redraws the grid. onSaveClick sends the id at selectedIndex back under
 * "selectStyle" with result code 103, while back only finishes without setting a result. initView
 * puts an ad into its container.
 */
package com.norrera.rryxiem.callsettings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity

import app.ad.core.showAd
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper
import common.data.core.model.StyleData

class StyleSelectActivity : BaseActivity() {
    /**
     * Four entries with ids 1 to 4 in order, so an entry's id is its position plus one.
     */
    private lateinit var styleList: ArrayList<StyleData>
    private var styleAdapter: StyleThumbAdapter? = null
    /**
     * A list position, not a style id, and it always lies between 0 and 3.
     */
    private var selectedIndex: Int = 0

    private fun onStyleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectedIndex = position
        // Clearing every flag first means the toggle below always sets the tapped entry to true,
        // so exactly one thumbnail is selected after any tap.
        for (f in styleList) {
            f.isSelected = false
        }
        styleList[position].isSelected = !styleList[position].isSelected
        // A full refresh is used because both the previously selected cell and the newly tapped
        // cell change.
        styleAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        val ad = findViewById<FrameLayout>(R.id.fl_acc)
        showAd(ad)
    }

    fun onBackClick(v: View?) {
        finish()
    }

    fun onSaveClick(v: View?) {
        val returnIntent = Intent()
        // For example, after tapping position 2, selectedIndex is 2 and the caller receives style
        // id 3.
        returnIntent.putExtra("selectStyle", styleList[selectedIndex].id)
        setResult(103, returnIntent)
        finish()
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        // Both preference flags are set to true every time this screen opens.
        PrefsUtil.put("isFirst4", true)
        PrefsUtil.put("isFirst", true)
        ImmersiveHelper.adjustTop(this, findViewById<RelativeLayout>(R.id.rl_style_top))
        ImmersiveHelper.setLightStatusBar(this, true)

        // A missing or unknown style (the default 0) leaves every entry unselected; indexOfFirst
        // then gives -1, which is raised to 0, so Save returns id 1.
        val selectedStyle = intent.getIntExtra("style", 0)
        styleList = arrayListOf(
            StyleData(
                1,
                R.drawable.call_color_style_thumb_01,
                selectedStyle == 1
            ),
            StyleData(
                2,
                R.drawable.call_color_style_thumb_02,
                selectedStyle == 2
            ),
            StyleData(
                3,
                R.drawable.call_color_style_thumb_03,
                selectedStyle == 3
            ),
            StyleData(
                4,
                R.drawable.call_color_style_thumb_04,
                selectedStyle == 4
            )
        )
        // Saving without a new tap returns the style that is shown as selected
        selectedIndex = styleList.indexOfFirst { it.isSelected }.coerceAtLeast(0)
        // Fixed two-column grid without scrolling
        val styleLayoutManager: GridLayoutManager = object : GridLayoutManager(
            this,
            2,
            LinearLayoutManager.VERTICAL,
            false
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val styleRecyclerView = findViewById<RecyclerView>(R.id.rcv_style)
        styleRecyclerView.layoutManager = styleLayoutManager
        styleAdapter = StyleThumbAdapter()
        styleRecyclerView.adapter = styleAdapter
        styleAdapter?.setNewInstance(styleList)
        styleAdapter?.setOnItemClickListener { adapter, view, position ->
            onStyleItemClick(adapter, view, position)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v ->
            onBackClick(v)
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { v ->
            onSaveClick(v)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_call_style
    }
}
