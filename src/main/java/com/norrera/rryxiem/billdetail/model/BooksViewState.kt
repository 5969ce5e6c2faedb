/*
 * Plain mutable holder; defaults are type 0 and delete button hidden.
 */
package com.norrera.rryxiem.billdetail.model

class BooksViewState {
    var booksType = 0//账本类型
    var isshowDeleta = false//是否显示删除按钮
}
