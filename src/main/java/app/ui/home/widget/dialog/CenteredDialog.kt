/*
 * Shows a fixed layout in a dialog styled with AdDialogStyle that neither the back key nor an
 * outside tap can cancel, so code has to close it.
 */
package app.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.mh.battery.sydcgj.R

class CenteredDialog(context: Context?) : Dialog(context!!, R.style.AdDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_centered_dialog)

        // 初始化 Dialog 布局和设置
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // 设置 Dialog 的布局参数，使其居中显示
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Runs after setContentView, so the layout's views already exist when it looks them up.
        initLayout()
    }

    fun initLayout() {
    }
}
