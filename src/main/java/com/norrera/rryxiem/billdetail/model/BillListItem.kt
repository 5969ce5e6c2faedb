package com.norrera.rryxiem.billdetail.model

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the month bill list (DailyBillAdapter): a day's header, holding dailyBillDetail, or one
 * of that day's bills, holding userAccountBook.
 */
class BillListItem(override val isHeader: Boolean, var dailyBillDetail: HomeBillBean.DailyBillDetail?) : SectionEntity {
    var userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook? = null

    /**
     * Builds a bill row: isHeader is false and dailyBillDetail null. The primary constructor with
     * true builds a day header instead.
     */
    constructor(userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook) : this(false, null) {
        this.userAccountBook = userAccountBook
    }
}
