/*
 * Pairs an integer tag with an untyped, initially null payload.
 */
package com.norrera.rryxiem.billdetail.model

class TaggedData(var tag: Int) {
    var data: Any? = null
}
