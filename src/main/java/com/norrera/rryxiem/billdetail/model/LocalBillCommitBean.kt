package com.norrera.rryxiem.billdetail.model

import java.math.BigDecimal

/** The bills kept on the device while logged out, sent to the backend in one batch at login. */
class LocalBillCommitBean {
    /**
     * When null, Gson leaves the key out of the body; an empty list is sent as [].
     */
    var userAccountBooks: MutableList<UserAccount>? = null

    class UserAccount {
        var billAmount: BigDecimal = BigDecimal.ZERO
        var billDate: String = ""
        var billName: String = ""
        var booksType: Int = 0
        var billType: Int = 0
        var remarks: String = ""
        var tagName: String = ""
    }
}
