/*
 * Collects a non-empty, trimmed remark from a text field and hands it to an OnConfirmListener.
 */
package app.ui.core.view.dialog

import android.animation.AnimatorSet
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mh.battery.sydcgj.R
import app.ui.dialog.BaseDialog
import common.util.core.ToastUtil

class RemarkDialog(mactivity: FragmentActivity) : BaseDialog(mactivity) {
    // raw layout resource id of the dialog
    override val layoutId: Int get() {
        return 2131427395
    }

    override fun onCreate() {
        // Cancel closes the dialog without calling the listener.
        findViewById<TextView>(R.id.tv_canlel).setOnClickListener {
            dismiss()
        }
        // Blank or whitespace-only input shows a toast and keeps the dialog open. Otherwise, the
        // trimmed text is read again and passed on.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val remark = findViewById<EditText>(R.id.et_remark).text.toString().trim()
            if (remark.isEmpty()) {
                ToastUtil.show("标签不能为空")
                return@setOnClickListener
            }
            // The dialog closes only when a listener is set; without one, the confirm click does
            // nothing further.
            confirmListener?.run {
                confirmListener!!.onConfirm(findViewById<EditText>(R.id.et_remark).text.toString().trim())
                dismiss()
            }


        }
    }

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        this.confirmListener = onClickListen
    }

    private var confirmListener: OnConfirmListener? = null
    override val inAnimator: AnimatorSet? get() {
        return null
    }

    override val outAnimator: AnimatorSet? get() {
        return null
    }

    override val widthRatio: Float get() {
        return 0.8f
    }

    interface OnConfirmListener {
        /**
         * Content passed from this dialog is always trimmed and non-empty.
         */
        fun onConfirm(content: String?)
    }

}
