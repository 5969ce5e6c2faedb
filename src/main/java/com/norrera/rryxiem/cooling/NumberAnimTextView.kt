package com.norrera.rryxiem.cooling

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text that counts from one whole number to another over a set time, followed by a postfix. */
class NumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var duration = 1000L
    private var postfix = ""
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    /** Counts from [from] to [to]; the postfix is read on every step, so it may be set after. */
    fun setRange(from: String, to: String) {
        // Cancel the count that is running first; otherwise two animators would take turns writing
        // the text.
        animator?.cancel()
        // toInt throws NumberFormatException on "" or "3.5". The duration is read here, so call
        // setDuration before this.
        animator = ValueAnimator.ofInt(from.toInt(), to.toInt()).setDuration(duration).apply {
            addUpdateListener { text = "${it.animatedValue}$postfix" }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the updates once the view has left the window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
