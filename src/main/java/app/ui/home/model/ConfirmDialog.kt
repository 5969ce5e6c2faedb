/*
 * Shows a confirm/cancel dialog with 0.8 background dimming and no enter or exit animation, and
 * loads a banner into a container inside it. Both buttons dismiss the dialog, but only the confirm
 * button first calls the optional listener, so cancelling invokes no callback.
 */
package app.ui.home.model

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.mh.battery.sydcgj.R

import app.ad.core.loadBanner
import app.common.ext.setOnClick

import app.ui.dialog.BaseDialog

class ConfirmDialog(private val mContext: Context) : BaseDialog(mContext) {
    var listener: OnConfirmListener? = null

    override val layoutId: Int
        get() = R.layout.dialog_confirm
    override fun getDimAmount(): Float = 0.8f
    override val inAnimator: AnimatorSet?
        get() = null
    override val outAnimator: AnimatorSet?
        get() = null

    /**
     * mContext is cast to Activity for the banner, so building this dialog with a non-Activity
     * context throws ClassCastException once onCreate runs.
     */
    override fun onCreate() {
        findViewById<TextView?>(R.id.tv_sure).setOnClick {
            // The listener runs before dismiss; when none is set, confirm just closes the dialog.
            listener?.onConfirm()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
        (mContext as Activity).loadBanner(findViewById<FrameLayout>(R.id.fl_g_a), 1)

    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
