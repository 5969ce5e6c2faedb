package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import com.mh.battery.sydcgj.R

/**
 * The base of the app's dialogs. A subclass gives its layout (layoutId), may change the width as a
 * share of the screen (widthRatio) and the dim behind it (getDimAmount), and builds its views in
 * onCreate(). The views exist once the dialog is shown: the layout is set in onCreate(Bundle),
 * after the subclass's own fields. An enter or exit animator (inAnimator, outAnimator) plays on
 * the dialog's content when it shows and before it goes.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    /**
     * Subclasses must override this: setContentView cannot inflate 0.
     */
    open val layoutId: Int get() = 0

    open val widthRatio: Float
        get() = 0.8f

    open fun getDimAmount(): Float = 0.5f

    open fun onCreate() {}

    open val inAnimator: AnimatorSet? get() = null
    open val outAnimator: AnimatorSet? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // On a 1080-pixel-wide screen, 0.8 gives 864 pixels; the height wraps the content.
            it.setLayout((context.resources.displayMetrics.widthPixels * widthRatio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setDimAmount(getDimAmount())
        }
        // Runs after setContentView, so a subclass can find its views here.
        onCreate()
    }

    override fun onStart() {
        super.onStart()
        inAnimator?.let {
            it.setTarget(findViewById(android.R.id.content))
            it.start()
        }
    }

    override fun dismiss() {
        // When the dialog is not showing, dismiss goes straight through with no animation.
        val exit = if (isShowing) outAnimator else null
        if (exit == null) {
            super.dismiss()
            return
        }
        exit.setTarget(findViewById(android.R.id.content))
        // The real dismiss waits for the animator's end, so isShowing stays true while it plays.
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
