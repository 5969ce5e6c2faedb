/*
 * Wraps one label's text; data-class equality compares only that text.
 */
package com.norrera.rryxiem.billdetail.model

data class BillLabel(
    var labelContent: String
)
