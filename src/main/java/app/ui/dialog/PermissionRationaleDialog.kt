/*
 * Shows a permission-rationale dialog whose body text is chosen by type: 1 for camera, 2 for
 * storage and 3 for location. Any other value keeps the text defined in the layout. Only the
 * confirm button notifies the listener. Cancel just dismisses, and both buttons close the dialog.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.mh.battery.sydcgj.R
import app.util.ext.setOnClick
import app.ad.core.loadIntoContainer

class PermissionRationaleDialog(val mContext: Context,val type:Int) : BaseDialog(mContext) {
    
    fun setOnClickListener(onClickListen: OnClickListener) {
        onClickListener = onClickListen
    }

    private var onClickListener: OnClickListener? = null
    override fun onCreate() {
        setOnClick(findViewById<TextView>(R.id.tv_sure)){
            onClickListener?.onConfirm()
            dismiss()
        }


        setOnClick(findViewById<TextView>(R.id.tv_cancel)){
            dismiss()
        }

        // The ?. calls skip the assignment if the layout has no tv_content view.
        if(type==1){
            findViewById<TextView>(R.id.tv_content)?.text="需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
        }else if(type==2){
            findViewById<TextView>(R.id.tv_content)?.text="需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
        }else if(type==3){
            findViewById<TextView>(R.id.tv_content)?.text="需要访问您的“定位权限”，基于您的位置信息提供附近WiFi信息，请开启权限"
        }


        // This requires an Activity context. Any other Context makes the cast throw
        // ClassCastException.
        loadIntoContainer(mContext as Activity,findViewById(R.id.fl_g_a),
            1)


    }
    override val widthRatio: Float
        get() = 0.8f
    override val inAnimator: AnimatorSet?
        get() = null
    override val outAnimator: AnimatorSet?
        get() = null
    // layout resource id
    override val layoutId: Int
        get() = 2131427404

    interface OnClickListener {
        fun onConfirm()

    }
}
