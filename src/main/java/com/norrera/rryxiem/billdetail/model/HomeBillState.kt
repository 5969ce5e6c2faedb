package com.norrera.rryxiem.billdetail.model

import java.io.Serializable

/**
 * Serializable so it can be passed whole; the nested bean is null until a bill is attached.
 */
class HomeBillState : Serializable {
    var JZHomeBillBean: HomeBillBean? = null
    var date = ""//日期
    var billType = 1//账单类型
}
