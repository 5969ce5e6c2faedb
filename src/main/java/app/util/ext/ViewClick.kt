package app.util.ext

import android.view.View

/** Runs block when the view is tapped. */
fun setOnClick(view: View?, block: () -> Unit) {
    // A null view is ignored, and block is not given the tapped view.
    view?.setOnClickListener { block() }
}

fun View.bindClick(block: () -> Unit) = setOnClickListener { block() }
