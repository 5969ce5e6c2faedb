package com.norrera.rryxiem.billdetail.model

import java.io.Serializable

/**
 * A month of bills: its totals and its days, newest first. Amounts are decimal strings, "0" when
 * there is nothing; a day's billDate is "MM月dd日" and a bill's "yyyy-MM-dd HH:mm:ss".
 */
class HomeBillBean : Serializable {
    var totalIncomeAmount: String = "0"
    var totalExpenditureAmount: String = "0"
    /**
     * Null when the reply has no days, so treat it as empty.
     */
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null

    /**
     * The nested classes are Serializable too; otherwise writing a HomeBillBean would throw
     * NotSerializableException.
     */
    class DailyBillDetail : Serializable {
        var id: Long = 0
        var billDate: String = ""
        var weekFlag: String = ""
        var incomeAmount: String = "0"
        var expenditureAmount: String = "0"
        /**
         * Null when the day has no bills.
         */
        var userAccountBooks: MutableList<UserAccountBook>? = null

        class UserAccountBook : Serializable {
            var id: Long = 0
            var dailyBillId: Long = 0
            var billAmount: String = "0"
            var billDate: String = ""
            var billName: String = ""
            var billType: Int = 0
            var billTypeName: String = ""
            var booksType: Int = 0
            var remarks: String = ""
            var tagName: String = ""
        }
    }
}
