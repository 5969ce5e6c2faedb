/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. onCreate
 * wires the confirm button to call the registered OnConfirmListener and then dismiss, and the
 * cancel button to dismiss only. It also loads a banner and builds the explanatory text.
 * setListener must be called before the user taps confirm; with no listener set, confirming just
 * closes the dialog.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.mh.battery.sydcgj.R
import com.common.span.AgreementText
import com.umeng.umzid.R.string
import app.util.ext.bindClick
import app.ad.core.loadBanner

class RevokeConsentDialog(mContext: Context) : BaseDialog(mContext) {

    private var listener: OnConfirmListener? = null
    override val layoutId: Int
        get() = 2131427435
    var mContext: Context = mContext
    fun setListener(onClickListen: OnConfirmListener) {
        listener = onClickListen
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_sure).bindClick {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).bindClick {
            dismiss()
        }
        (mContext as Activity).loadBanner(findViewById<FrameLayout>(R.id.fl_g_a), 1)
        // The text is built in pieces so that the app name from resources can be inserted three
        // times, and nothing is shown until show() is called at the end.
        val text = AgreementText.create(findViewById(R.id.tv_content))
        text.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        text.append(context.getString(string.app_name))
        text.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        text.append(context.getString(string.app_name))
        text.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        text.append(context.getString(string.app_name))
        text.append("的服务。确定撤销?")

        text.show()
    }

    val currentListener: OnConfirmListener?
        get() = listener

    override val widthRatio: Float
        get() = 0.8f

    override val inAnimator: AnimatorSet? get() {
        return null
    }

    override val outAnimator: AnimatorSet? get() {
        return null
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
