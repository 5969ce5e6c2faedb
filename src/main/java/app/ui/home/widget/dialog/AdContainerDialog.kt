/*
 * Shows an ad in a dialog that uses 0.8 as its width ratio and has no enter or exit animation; a
 * cancel button dismisses it.
 */
package app.ui.home.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.core.AdManager
import app.ui.dialog.BaseDialog
import com.mh.battery.sydcgj.R

class AdContainerDialog (context: Context) : BaseDialog(context) {
    override val layoutId = R.layout.layout_ad_container
    var mContext: Context? = context

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        val container = findViewById<FrameLayout>(R.id.fl_container)
        // The context given to the constructor must be an Activity: any other context fails the
        // cast, and a null one fails the !! check.
        AdManager.loadAd((mContext as Activity?)!!, container, 1)

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { dismiss() }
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
}
