/*
 * Asks for confirmation. Cancel only closes the dialog, while delete invokes the registered
 * OnDeleteListener and then closes it.
 */
package app.ui.core.view.dialog

import android.app.Activity
import android.widget.TextView
import com.mh.battery.sydcgj.R
import app.ui.dialog.BaseDialog

class DeleteDialog(activity: Activity) : BaseDialog(activity) {
    // raw layout resource id of the dialog
    override val layoutId: Int get() {
        return 2131427392
    }

    private var deleteListener: OnDeleteListener? = null
    override fun onCreate() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // The callback runs before dismiss. With no listener set, the delete button just
            // closes the dialog.
            deleteListener?.delete()
            dismiss()
        }
    }

    override val inAnimator: Nothing? get() {
        return null
    }

    override val outAnimator: Nothing? get() {
        return null
    }

    override val widthRatio: Float get() {
        return 0.8f
    }

    interface OnDeleteListener {
        fun delete()
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnDeleteListener(onDeleteClickListence: OnDeleteListener) {
        this.deleteListener = onDeleteClickListence
    }

}
