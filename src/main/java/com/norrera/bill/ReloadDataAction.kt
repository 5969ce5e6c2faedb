package com.norrera.bill

/**
 * Wraps loadData as a plain function value so it can be passed where a () -> Unit is expected.
 */
internal class ReloadDataAction(private val activity: BillStatisticsActivity) : () -> Unit {
    override fun invoke() {
        activity.loadData()
    }
}
