package lib.dialog.widget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.ui.dialog.BaseDialog
import com.mh.battery.sydcgj.R

/**
 * The update dialog: the new version, what it brings, and a button that opens its download link.
 * A version that must be installed (mustUpdate 1) cannot be dismissed: it has no cancel button,
 * and Back and taps outside do nothing.
 */
class UpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Int
) : BaseDialog(activity) {

    override val layoutId: Int
        get() = R.layout.dialog_update

    init {
        // Any value other than 1 makes the update optional and the dialog dismissible.
        setCancelable(mustUpdate != 1)
        setCanceledOnTouchOutside(mustUpdate != 1)
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_update_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_update_content).text = versionBody
        val cancel = findViewById<TextView>(R.id.tv_update_cancel)
        // For a forced update the cancel button is hidden rather than disabled, leaving only the
        // download button.
        cancel.visibility = if (mustUpdate == 1) View.GONE else View.VISIBLE
        cancel.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update_sure).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A forced update stays open after the link opens, so it is still showing when the
            // user comes back to the app.
            if (mustUpdate != 1) dismiss()
        }
    }
}
