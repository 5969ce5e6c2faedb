package com.common.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece: a colour or a click set after append applies to the
 * piece just appended. create() (or show()) puts the text on the view.
 */
class AgreementText private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()
    /**
     * Start of the last appended piece; spans run from here to the current end.
     */
    private var start = 0

    fun append(part: CharSequence): AgreementText {
        start = text.length
        text.append(part)
        return this
    }

    fun setForegroundColor(color: Int): AgreementText = span(ForegroundColorSpan(color))

    fun setClickSpan(click: ClickableSpan): AgreementText {
        // A ClickableSpan gets taps only when the view uses LinkMovementMethod.
        view.movementMethod = LinkMovementMethod.getInstance()
        return span(click)
    }

    private fun span(what: Any): AgreementText {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of this span.
        text.setSpan(what, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Nothing appears on the view until create or show is called.
     */
    fun create() {
        view.text = text
    }

    fun show() = create()

    companion object {
        fun from(view: TextView) = AgreementText(view)

        fun create(view: TextView) = AgreementText(view)
    }
}
