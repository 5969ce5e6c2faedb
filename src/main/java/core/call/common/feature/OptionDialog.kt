/*
 * Shows a titled list built from one of two string arrays and hands the tapped entry to the
 * listener; the listener must be set before the user taps, or the tap is dropped.
 */
package core.call.common.feature

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.mh.battery.sydcgj.R

/** A list to pick the fake call's caller name (type 0) or number (type 1) from. */
class OptionDialog(private val activity: Activity, private val type: Int) {
    interface OnSelectListener {
        fun onSelected(text: String?)
    }

    private var listener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    fun show() {
        // Only type 0 selects the names; any other value, not just 1, selects the numbers array
        // and its title.
        val options = activity.resources.getStringArray(if (type == 0) R.array.call_people else R.array.call_numbers)
        AlertDialog.Builder(activity)
            .setTitle(if (type == 0) R.string.call_select_people else R.string.call_select_number)
            .setItems(options) { _, which -> listener?.onSelected(options[which]) }
            .show()
    }
}
