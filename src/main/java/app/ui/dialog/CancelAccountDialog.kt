/*
 * Shows an account-cancellation dialog whose title, body and confirm label depend on type: 1 gives
 * the final-confirmation wording with "确定", and any other value gives the warning wording with
 * "注销". onCreate fills these texts, passes the hosting Activity and the fl_g_a view to
 * loadIntoContainer, then wires the two buttons. Only the confirm button notifies the listener.
 * Both buttons dismiss the dialog.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.mh.battery.sydcgj.R
import app.util.ext.setOnClick
import app.ad.core.loadIntoContainer

/**
 * 注销账号确认
 */
class CancelAccountDialog(mContext: Context, var type: Int) : BaseDialog(mContext) {
    /**
     * Set from the constructor argument in init. onCreate casts it to Activity, so a non-Activity
     * context throws ClassCastException when the dialog is created.
     */
    var mContext: Context? = null

    fun setOnClickListener(onClickListen: OnClickListener) {
        onClickListener = onClickListen
    }

    private var onClickListener: OnClickListener? = null

    init {
        this.mContext = mContext
    }

    override fun onCreate() {

        if (type == 1) {
            findViewById<TextView>(R.id.tv_sure).setText("确定")

            findViewById<TextView>(R.id.tv_title).text="确认注销"
            // Html.fromHtml renders the font tag, so only the wrapped phrase shows in red.
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")

        } else {
            findViewById<TextView>(R.id.tv_sure).setText("注销")

            findViewById<TextView>(R.id.tv_title).text="注销提示"
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")

        }

        loadIntoContainer(mContext as Activity,findViewById(R.id.fl_g_a),
            1)


        setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            // The listener runs before dismiss. If none was set, the tap only closes the dialog.
            onClickListener?.onConfirm()
            dismiss()
        }

        setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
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
        get() = 2131427434

    interface OnClickListener {
        fun onConfirm()
    }

}
