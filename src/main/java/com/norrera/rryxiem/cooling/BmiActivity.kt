/*
 * A screen that computes BMI from a height in centimetres and a weight in kilograms each time the
 * calculate button is tapped. It shows a toast instead of a result when either value is missing or
 * not positive.
 */
package com.norrera.rryxiem.cooling

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.mh.battery.sydcgj.R
import common.util.core.ImmersiveHelper
import common.util.core.ToastUtil
import java.util.Locale

/** BMI: the weight (kg) over the square of the height (m), shown with one decimal. */
class BmiActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_bmi

    override fun initBundleData(savedInstanceState: Bundle?) {
        ImmersiveHelper.setTitleBar(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_calc).setOnClickListener {
            // Text that does not parse, such as "" or "abc", becomes 0.0 and is then refused
            // below.
            val height = findViewById<EditText>(R.id.et_height).text.toString().toDoubleOrNull() ?: 0.0
            val weight = findViewById<EditText>(R.id.et_weight).text.toString().toDoubleOrNull() ?: 0.0
            // Zero or negative values get the toast instead of a result, so the division below
            // never has a zero height.
            if (height <= 0 || weight <= 0) {
                ToastUtil.show("请输入身高和体重")
            } else {
                // The height is typed in centimetres: 170 becomes 1.7 m, and with 65 kg that gives
                // 65 / 2.89 ≈ 22.49, shown as "22.5".
                val meters = height / 100
                // Locale.US keeps a dot as the decimal mark in any device language.
                findViewById<TextView>(R.id.tv_bmi).text = String.format(Locale.US, "%.1f", weight / (meters * meters))
            }
        }
    }

    override fun initView() {
    }
}
