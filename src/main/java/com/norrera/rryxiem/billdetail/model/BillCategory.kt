/*
 * Holds one bill category's name and its normal and selected icon resources.
 */
package com.norrera.rryxiem.billdetail.model

import com.norrera.rryxiem.R

data class BillCategory(
    var billIcon: Int = R.mipmap.svg_mine_rent,
    var billIconSelect: Int = R.mipmap.svg_mine_rent_pressed,
    var billName: String = "房租"
)
