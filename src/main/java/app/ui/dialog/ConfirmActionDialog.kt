/*
 * Shows a generic yes/no dialog. onCreate passes the hosting Activity and the fl_a_container view
 * to loadIntoContainer, then wires both buttons. Each button reports to the optional listener and
 * then dismisses the dialog.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.mh.battery.sydcgj.R
import app.util.ext.setOnClick
import app.ad.core.loadIntoContainer

class ConfirmActionDialog(val mContext: Context) : BaseDialog(mContext) {
    
    interface OnClickListener {
        fun onConfirm()
        fun onCancel()
    }
    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }
    private var onClickListener: OnClickListener? = null
    override fun onCreate() {
        // The context must be an Activity, or this cast throws ClassCastException.
        loadIntoContainer(mContext as Activity,findViewById(R.id.fl_a_container),
            1)

        setOnClick(findViewById<TextView>(R.id.tv_sure)){
            // The callback runs while the dialog is still showing. A null listener means the tap
            // just dismisses.
            onClickListener?.onConfirm()
            dismiss()
        }
        setOnClick(findViewById<TextView>(R.id.tv_cancel)){
            onClickListener?.onCancel()
            dismiss()
        }
    }
    override val widthRatio: Float
        get() = 0.8f
    override val inAnimator: AnimatorSet?
        get() = null
    override val outAnimator: AnimatorSet?
        get() = null
    // layout resource id
    override val layoutId: Int
        get() = 2131427542
}
