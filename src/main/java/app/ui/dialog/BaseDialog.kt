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
 * The base of the app's dialogs. A subclass gives its layout (layoutId, or getLayoutRes or
 * getItems), may change the width as a share of the screen (widthRatio) and the dim behind it
 * (getDimAmount), and builds its views in one of the hooks onCreate(), setupDialog(), onInit(),
 * setupViews() or getCode(). The views exist once the dialog is shown: the layout is set in
 * onCreate(Bundle), after the subclass's own fields. An enter or exit animator, under whichever
 * name the subclass gives it, plays on the dialog's content when it shows and before it goes.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    open val layoutId: Int
        get() = getLayoutRes()

    open fun getLayoutRes(): Int = getItems()

    open fun getItems(): Int = 0

    open val widthRatio: Float
        get() = 0.8f

    open fun getDimAmount(): Float = 0.5f

    open fun onCreate() {}
    open fun setupDialog() {}
    open fun onInit() {}
    open fun setupViews() {}
    open fun getCode() {}

    open val inAnimator: AnimatorSet? get() = null
    open val outAnimator: AnimatorSet? get() = null
    open val inAnimation: AnimatorSet? get() = null
    open val outAnimation: AnimatorSet? get() = null
    open fun getOpenAnimation(): AnimatorSet? = null
    open fun getCloseAnimation(): AnimatorSet? = null
    open fun getEnterAnimator(): AnimatorSet? = null
    open fun getExitAnimator(): AnimatorSet? = null
    open fun getShowAnimator(): AnimatorSet? = null
    open fun getDismissAnimator(): AnimatorSet? = null
    open fun createShowAnimation(): AnimatorSet? = null
    open fun createDismissAnimation(): AnimatorSet? = null
    open fun getTitle(): AnimatorSet? = null
    open fun getSubtitle(): AnimatorSet? = null

    private fun enterAnimator() = inAnimator ?: inAnimation ?: getOpenAnimation() ?: getEnterAnimator()
        ?: getShowAnimator() ?: createShowAnimation() ?: getTitle()

    private fun exitAnimator() = outAnimator ?: outAnimation ?: getCloseAnimation() ?: getExitAnimator()
        ?: getDismissAnimator() ?: createDismissAnimation() ?: getSubtitle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout((context.resources.displayMetrics.widthPixels * widthRatio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setDimAmount(getDimAmount())
        }
        onCreate()
        setupDialog()
        onInit()
        setupViews()
        getCode()
    }

    override fun onStart() {
        super.onStart()
        enterAnimator()?.let {
            it.setTarget(findViewById(android.R.id.content))
            it.start()
        }
    }

    override fun dismiss() {
        val exit = if (isShowing) exitAnimator() else null
        if (exit == null) {
            super.dismiss()
            return
        }
        exit.setTarget(findViewById(android.R.id.content))
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
