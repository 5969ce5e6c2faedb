/*
 * Shows a spinner with a message in a dialog. showProgress stores the message and the cancel
 * setting and then shows the fragment, and onCreateView puts the stored message on the layout.
 */
package com.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mh.battery.sydcgj.R

/** A small modal spinner with a message, shown while a screen waits for the backend. */
class ProgressDialogFragment : DialogFragment() {
    /**
     * Defaults to R.string.loading; showProgress sets it before show() so onCreateView reads the
     * new value.
     */
    @StringRes
    private var messageResId = R.string.loading

    companion object {
        fun newInstance(): ProgressDialogFragment = ProgressDialogFragment()
    }

    fun showProgress(fragmentManager: FragmentManager, @StringRes messageResId: Int, cancelable: Boolean) {
        this.messageResId = messageResId
        // With false, back presses and taps outside do not close the dialog.
        isCancelable = cancelable
        // Added under the tag "progress".
        show(fragmentManager, "progress")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)
        view.findViewById<TextView>(R.id.tv_progress_message).setText(messageResId)
        return view
    }
}
