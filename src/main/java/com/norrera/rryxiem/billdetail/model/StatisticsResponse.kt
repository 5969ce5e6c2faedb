/*
 * Holds a bill statistics result for one date range: totals as strings plus three optional lists,
 * per period, by type and by tag. Every top-level field is nullable and starts null, so readers
 * must check before use.
 */
package com.norrera.rryxiem.billdetail.model

class StatisticsResponse {

    var averageAmount: String? = null
    var billType: Int? = null
    var endDate: String? = null
    var startDate: String? = null
    var statisticsDataList: MutableList<StatisticsDataList>? = null
    var tagStatisticsList: MutableList<TagStatisticsList>? = null
    var totalAmount: String? = null
    var typeStatisticsList: MutableList<TypeStatisticsList>? = null

    class StatisticsDataList {
        var index: String? = null
        var indexEndDate: String? = null
        var indexStartDate: String? = null
        /**
         * Unlike the other fields here, starts empty rather than null.
         */
        var statisticsAmount: String = ""
    }

    class TypeStatisticsList {
        var billName: String? = null
        var percentage: String? = null
        var ratio: Double? = null
        var totalAmount: String? = null
    }

    class TagStatisticsList {
        var percentage: String? = null
        var ratio: Double? = null
        var tagName: String? = null
        var totalAmount: String? = null
    }
}
