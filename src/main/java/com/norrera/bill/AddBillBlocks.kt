package com.norrera.bill

import com.norrera.account.bill.AddBillConfirmListener
import com.norrera.account.bill.AddBillDateSetListener
import com.norrera.account.bill.createdBill
import com.norrera.account.bill.editBill
import com.norrera.rryxiem.billdetail.model.BillItem
import kotlinx.coroutines.CoroutineScope

/** AddBillActivity's names for its date and tag listeners (com.norrera.account.bill). */
typealias DateSetListener = AddBillDateSetListener
/**
 * These are aliases only: each name is the very same type, so either can be passed where the other
 * is expected.
 */
typealias LabelSelectListener = AddBillConfirmListener

/** The blocks AddBillActivity launches to save a bill on the backend: createdBill and editBill. */
fun AddBillToServerBlock(bill: BillItem, activity: AddBillActivity, type: Int): suspend CoroutineScope.() -> Unit =
    { activity.createdBill(bill, type) }

/**
 * This builds the block without running it; the edit is saved only when the returned block is
 * launched in a scope.
 */
fun UpdateBillBlock(bill: BillItem, activity: AddBillActivity, type: Int): suspend CoroutineScope.() -> Unit =
    { activity.editBill(bill, type) }
